/*
 * Deletes through the list in two ways. itemMenu opens a row's menu and presses sub_button_5,
 * confirm accepts the prompt, and the outcome shows as a toast and a row that goes. For several
 * items the title button switches on multi-select, rows are ticked by tapping and
 * adapter_netdisk_item_merge sends the deletion. Results are checked in the stub's tree, the list
 * and the file info; the second test covers a system folder and a file removed at the stub after
 * the list showed it.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete [14]: one item from its menu, several in multi-select; each leaves the stub's tree and the list; system folders stay. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskDeleteTest {

    private static final long MODIFIED = 1577934245000L;

    @Test
    public void deletesOneItemAndSeveralSelected() throws Exception {
        String account = "disk1-delete1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410501", 0);
        NetDiskRun.put(account, "/Netdisk/one.txt", 1, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/two.txt", 2, MODIFIED);
        // dir/three.txt makes dir a non-empty folder, so the multi-select deletion must remove a
        // folder with content.
        NetDiskRun.put(account, "/Netdisk/dir/three.txt", 3, MODIFIED);
        // keep.txt is never ticked and must survive, showing that only ticked rows are deleted.
        NetDiskRun.put(account, "/Netdisk/keep.txt", 4, MODIFIED);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "one.txt");

        NetDiskRun.itemMenu(list, "one.txt", R.id.sub_button_5);
        NetDiskRun.confirm();
        NetDiskRun.waitToast("删除成功");
        NetDiskRun.waitGone(list, "one.txt");
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/one.txt").exists());
        // fileinfo gives null once the deleted path is gone from the app's stored file info, not
        // only from the screen.
        assertNull(NetDiskRun.fileinfo("/Netdisk/one.txt"));

        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "two.txt");
        // A file and a folder are ticked together, so one confirmation deletes both kinds.
        NetDiskRun.tap(list, "dir");
        list.findViewById(R.id.adapter_netdisk_item_merge).performClick();
        NetDiskRun.confirm();
        NetDiskRun.waitGone(list, "two.txt");
        NetDiskRun.waitGone(list, "dir");
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/two.txt").exists());
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/dir").exists());
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/keep.txt").exists());
        assertTrue(NetDiskRun.names(list).contains("keep.txt"));
    }

    @Test
    public void refusesASystemFolderAndReportsAnItemThatVanished() throws Exception {
        String account = "disk1-delete2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410502", 0);
        NetDiskRun.put(account, "/Netdisk/gone.txt", 1, MODIFIED);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "gone.txt");

        // a system folder, marked so in the listing, is not deleted
        NetDiskRun.itemMenu(list, "我的文件", R.id.sub_button_5);
        // No confirm is given here: the refusal toast comes straight from the menu.
        NetDiskRun.waitToast("该目录不能执行此操作");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/我的文件").isDirectory());

        // gone.txt is removed at the stub while the list still shows it, so the confirmed deletion
        // finds no file and the toast reports that.
        NetDiskRun.remove(account, "/Netdisk/gone.txt");
        NetDiskRun.itemMenu(list, "gone.txt", R.id.sub_button_5);
        NetDiskRun.confirm();
        NetDiskRun.waitToast("要删除的文件不存在");
    }
}
