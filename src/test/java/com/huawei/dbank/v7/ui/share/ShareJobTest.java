package com.huawei.dbank.v7.ui.share;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.colorlink.Networks;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void sharedFilesArriveInThePickedFolder() throws Exception {
        Networks.wifi();
        StubServer stub = AppRun.stub();
        stub.addAccount("share1@stub.example", "pass1234", "13900000071", 0);
        AppRun.logIn("share1@stub.example", "pass1234");
        File a = localFile("a.txt", 3000);
        File b = localFile("b.bin", 700000);

        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName());
        send.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(a));
        uris.add(Uri.fromFile(b));
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ShareActivity share = AppRun.start(send);

        openFolder(share, "我的文件");
        share.findViewById(R.id.select_path_upload).performClick();

        AppRun.waitFor("both files at the stub", () -> arrived(stub, "share1@stub.example", "/Netdisk/我的文件/a.txt", a)
                && arrived(stub, "share1@stub.example", "/Netdisk/我的文件/b.bin", b));
        assertArrayEquals(Files.readAllBytes(b.toPath()),
                Files.readAllBytes(stub.fileOf("share1@stub.example", "/Netdisk/我的文件/b.bin").toPath()));
    }

    private static void openFolder(ShareActivity share, String name) {
        ListView list = (ListView) share.findViewById(R.id.select_path_list);
        final int[] at = {-1};
        AppRun.waitFor("folder " + name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((PhotoItem) list.getAdapter().getItem(i)).name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        String path = share.currentPath;
        list.performItemClick(null, at[0], at[0]);
        AppRun.waitFor("folder " + name + " opened", () -> !share.currentPath.equals(path));
    }

    private static boolean arrived(StubServer stub, String account, String path, File local) {
        File f = stub.fileOf(account, path);
        return f != null && f.isFile() && f.length() == local.length();
    }

    private static File localFile(String name, int size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "share-in");
        dir.mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }
}
