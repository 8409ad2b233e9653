/*
 * Renames through the item menu's sub_button_4: NetDiskRun.itemMenu opens the prompt, answer types
 * the new name, and a toast reports the result, which is checked in the stub's tree, in the list
 * and in the file info. A file keeps its extension when only the stem is typed, while a folder
 * takes the whole typed name even when it holds a dot. Refusals cover a system folder, a taken
 * name, an illegal character and a file removed at the stub after listing. The last test renames
 * folder A while its sibling AB has stored rows and checks that only A's rows move.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rename [13]: the item menu's rename renames the file at the stub (keeping its extension; a folder's name is
 * taken whole) and in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskRenameTest {

    private static final long MODIFIED = 1577934245000L;

    @Test
    public void renamesAFile() throws Exception {
        String account = "disk1-rename1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410401", 0);
        NetDiskRun.put(account, "/Netdisk/旧.txt", 7, MODIFIED);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "旧.txt");

        NetDiskRun.itemMenu(list, "旧.txt", R.id.sub_button_4);
        // Only the stem is typed; the .txt comes back on the new name, as the stub's 新.txt shows.
        NetDiskRun.answer("新");
        NetDiskRun.waitToast("重命名成功");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/新.txt").isFile());
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/旧.txt").exists());
        assertTrue(NetDiskRun.names(list).toString(), NetDiskRun.names(list).contains("新.txt"));
        assertFalse(NetDiskRun.names(list).contains("旧.txt"));
        // The file info follows the rename: new name, the same 7 bytes and the same parent.
        assertArrayEquals(new String[] { "新.txt", "7", "/Netdisk/" }, NetDiskRun.fileinfo("/Netdisk/新.txt"));
    }

    @Test
    public void refusesASystemFolderATakenOrIllegalNameAndReportsAVanishedFile() throws Exception {
        String account = "disk1-rename2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410402", 0);
        NetDiskRun.put(account, "/Netdisk/a.txt", 1, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/b.txt", 2, MODIFIED);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "b.txt");

        // a system folder, marked so in the listing: no rename dialog
        NetDiskRun.itemMenu(list, "照片", R.id.sub_button_4);
        // No answer is given: the toast comes straight from the menu, with no rename prompt.
        NetDiskRun.waitToast("该目录不能执行此操作");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/照片").isDirectory());

        NetDiskRun.itemMenu(list, "a.txt", R.id.sub_button_4);
        // b with the kept .txt gives b.txt, which exists, so the clash toast is expected.
        NetDiskRun.answer("b");
        NetDiskRun.waitToast("网盘中已存在同名文件或文件夹");

        NetDiskRun.itemMenu(list, "a.txt", R.id.sub_button_4);
        NetDiskRun.answer("a|b");
        NetDiskRun.waitToast("名称不能包含特殊字符");
        // After both refusals a.txt is still at the stub under its own name.
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/a.txt").isFile());

        // Removed by another client meanwhile: the stub refuses and the list keeps its row.
        NetDiskRun.remove(account, "/Netdisk/a.txt");
        NetDiskRun.itemMenu(list, "a.txt", R.id.sub_button_4);
        NetDiskRun.answer("c");
        // a.txt is gone at the stub but still listed, so the prompt opens and the refusal comes
        // back as the general failure toast.
        NetDiskRun.waitToast("重命名失败");
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/c.txt").exists());
    }

    @Test
    public void aFolderIsRenamedToTheWholeNameTyped() throws Exception {
        String account = "disk1-rename3@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410403", 0);
        // The dot in v1.0 lets the test tell a split at the dot from taking the folder's whole
        // name.
        NetDiskRun.dir(account, "/Netdisk/v1.0");
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "v1.0");

        NetDiskRun.itemMenu(list, "v1.0", R.id.sub_button_4);
        // The prompt is prefilled with the whole folder name, dot included, not only a stem.
        assertEquals("v1.0", NetDiskRun.question().getText().toString());
        NetDiskRun.answer("v2");
        NetDiskRun.waitToast("重命名成功");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/v2").isDirectory());
        // No v2.0 exists, so the typed v2 was not given the old .0 as an extension.
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/v2.0").exists());
    }

    @Test
    public void renamingAFolderLeavesTheCachedRowsOfASiblingThatStartsWithItsName() throws Exception {
        String account = "disk1-rename4@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410404", 0);
        NetDiskRun.put(account, "/Netdisk/A/x.txt", 1, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/AB/y.txt", 2, MODIFIED);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "AB");
        // Each folder is opened and left again, so rows for both A and AB are stored before the
        // rename; the AB check right after relies on this.
        for (String[] folder : new String[][] { { "A", "x.txt" }, { "AB", "y.txt" } }) {
            NetDiskRun.tap(list, folder[0]);
            NetDiskRun.waitListed(list, folder[1]);
            NetDiskRun.back(list);
            NetDiskRun.waitListed(list, "AB");
        }
        assertArrayEquals(new String[] { "y.txt", "2", "/Netdisk/AB/" }, NetDiskRun.fileinfo("/Netdisk/AB/y.txt"));

        // A is a string prefix of AB, so the rename must rewrite rows under /Netdisk/A/ and leave
        // those under /Netdisk/AB/ alone.
        NetDiskRun.itemMenu(list, "A", R.id.sub_button_4);
        NetDiskRun.answer("C");
        NetDiskRun.waitToast("重命名成功");
        assertArrayEquals(new String[] { "x.txt", "1", "/Netdisk/C/" }, NetDiskRun.fileinfo("/Netdisk/C/x.txt"));
        // Taken with the line before, x.txt now sits under /Netdisk/C/ while y.txt keeps
        // /Netdisk/AB/ despite the shared leading A.
        assertArrayEquals(new String[] { "y.txt", "2", "/Netdisk/AB/" }, NetDiskRun.fileinfo("/Netdisk/AB/y.txt"));
    }
}
