/*
 * Checks folder creation from the list's title button. openNetdisk waits for the root row 我的文件,
 * the button opens a name prompt that NetDiskRun.answer fills, and a toast reports the outcome.
 * The first test confirms the folder in the stub's tree, the list and the file info; the second
 * tries a listed name, a name made at the stub after the list loaded, one with a special character
 * and one of blanks, each with its own toast.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create folder [12]: the list's "new" button makes the folder at the stub and lists it. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskCreateFolderTest {

    @Test
    public void createsAFolder() throws Exception {
        String account = "disk1-mkdir1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410301", 0);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "我的文件");

        list.findViewById(R.id.netdisk_title_new_folder).performClick();
        NetDiskRun.answer("报告");
        NetDiskRun.waitToast("新建文件夹成功");
        // fileOf maps the cloud path into the stub's tree, so isDirectory shows the stub made a
        // folder, not a file.
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/报告").isDirectory());
        assertTrue(NetDiskRun.names(list).contains("报告"));
        assertNotNull(NetDiskRun.fileinfo("/Netdisk/报告"));
    }

    @Test
    public void refusesNamesThatExistOrAreIllegal() throws Exception {
        String account = "disk1-mkdir2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410302", 0);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "我的文件");

        // A name the list shows: refused before any request.
        list.findViewById(R.id.netdisk_title_new_folder).performClick();
        NetDiskRun.answer("我的文件");
        NetDiskRun.waitToast("文件或文件夹已存在");

        // A name another client took meanwhile: the stub refuses it and the list stays as it was.
        NetDiskRun.dir(account, "/Netdisk/别处");
        list.findViewById(R.id.netdisk_title_new_folder).performClick();
        NetDiskRun.answer("别处");
        NetDiskRun.waitToast("目标位置已有同名文件夹");
        assertFalse(NetDiskRun.names(list).contains("别处"));

        // Illegal names never reach the stub.
        list.findViewById(R.id.netdisk_title_new_folder).performClick();
        NetDiskRun.answer("a*b");
        NetDiskRun.waitToast("名称不能包含特殊字符");
        list.findViewById(R.id.netdisk_title_new_folder).performClick();
        // A name of only spaces gets the empty-name toast, not the special-character one.
        NetDiskRun.answer("   ");
        NetDiskRun.waitToast("文件夹名不能为空");
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/a*b").exists());
        // The count covers 别处 made by dir and the folders the stub already had, so any folder made
        // from a*b or the blank name would raise it.
        assertEquals(4, AppRun.stub().fileOf(account, "/Netdisk").list().length);
    }
}
