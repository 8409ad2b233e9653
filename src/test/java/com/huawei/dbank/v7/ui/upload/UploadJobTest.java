package com.huawei.dbank.v7.ui.upload;

import static org.junit.Assert.assertArrayEquals;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.TransferRun;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    @After
    public void logOut() {
        AppUtil.logoutClearAll();
    }

    @Test
    public void chosenFileArrivesInCurrentFolder() throws Exception {
        AppRun.stub().addAccount("up1@stub.example", "pass1234", "13900000201", 0);
        TransferRun.network("WIFI");
        TransferRun.freeSpace(1L << 30);
        byte[] data = localFile("notes.bin", 700000);
        MyNetDiskListActivity list = TransferRun.netdisk("up1@stub.example", "pass1234").get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        list.findViewById(R.id.netdisk_title_upload).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.linkButton_dpbank).performClick();
        UploadSelectFileActivity select = AppRun.next(UploadSelectFileActivity.class);
        ListView files = (ListView) select.findViewById(R.id.File_list_for_select);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((FileItem) files.getAdapter().getItem(i)).path.endsWith("/notes.bin")) {
                View row = files.getAdapter().getView(i, null, files);
                files.performItemClick(row, i, i);
            }
        }
        select.findViewById(R.id.UploadStart).performClick();
        File stored = AppRun.stub().fileOf("up1@stub.example", "/Netdisk/notes.bin");
        AppRun.waitFor("the upload", () -> stored.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
        AppRun.waitFor("the list showing it", () -> TransferRun.item(list, "notes.bin") != null);
    }

    private static byte[] localFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return data;
    }
}
