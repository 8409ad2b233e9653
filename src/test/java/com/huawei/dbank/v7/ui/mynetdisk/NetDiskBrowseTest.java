/*
 * Drives the cloud-disk list against the stub. Files are put into an account's cloud tree before
 * login, NetDiskRun.open logs in and opens the list, and openNetdisk waits until a named row
 * shows. The first test checks the row texts and the stored file info, walks into a folder and
 * back by currentPath, and picks up a file added later by pulling. The second removes an opened
 * folder at the stub and expects the list to fall back to its parent.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse [9]: the cloud-files tile lists the cloud folders from the stub; folders open, Back goes up, pull reloads. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskBrowseTest {

    /** 2020-01-02 03:04:05 GMT, the stub's date form. */
    private static final long MODIFIED = 1577934245000L;

    @Test
    public void listsFoldersAndFilesOpensGoesBackAndReloads() throws Exception {
        String account = "disk1-browse1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410101", 0);
        // a.txt is 2048 bytes, so its size line can be checked against AppUtil.formatSize(2048);
        // docs/inner.txt makes docs a folder with one entry to open.
        NetDiskRun.put(account, "/Netdisk/a.txt", 2048, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/docs/inner.txt", 10, MODIFIED);

        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "a.txt");
        // The listing also shows 我的文件, which the test never puts; containsAll ignores order and
        // any extra rows.
        assertTrue(NetDiskRun.names(list).toString(),
                NetDiskRun.names(list).containsAll(Arrays.asList("docs", "我的文件", "a.txt")));
        // The second row text joins the formatted size, two spaces and the modified time in the
        // stub's form, so a change to either format breaks this assertion.
        assertEquals(Arrays.asList("a.txt", AppUtil.formatSize(2048) + "  2020-01-02 03:04:05"),
                NetDiskRun.rowTexts(list, "a.txt"));
        // fileinfo gives name, size as text and parent path with a trailing slash.
        assertArrayEquals(new String[] { "a.txt", "2048", "/Netdisk/" }, NetDiskRun.fileinfo("/Netdisk/a.txt"));

        NetDiskRun.tap(list, "docs");
        NetDiskRun.waitListed(list, "inner.txt");
        // currentPath ends with a slash, both for the root /Netdisk/ and for the opened docs
        // folder.
        assertEquals("/Netdisk/docs/", list.currentPath);

        NetDiskRun.back(list);
        NetDiskRun.waitListed(list, "a.txt");
        assertEquals("/Netdisk/", list.currentPath);

        // b.txt is added after the list has loaded, so only the pull's reload can show it.
        NetDiskRun.put(account, "/Netdisk/b.txt", 5, MODIFIED);
        NetDiskRun.pull(list);
        NetDiskRun.waitListed(list, "b.txt");
    }

    @Test
    public void folderRemovedOnTheServerLeadsUpWithItsMessage() throws Exception {
        String account = "disk1-browse2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410102", 0);
        NetDiskRun.put(account, "/Netdisk/gone/x.txt", 10, MODIFIED);

        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "gone");
        NetDiskRun.tap(list, "gone");
        NetDiskRun.waitListed(list, "x.txt");

        // The folder goes from the stub while the list still shows it; the pull then reloads a
        // path that no longer exists.
        NetDiskRun.remove(account, "/Netdisk/gone");
        NetDiskRun.pull(list);
        NetDiskRun.waitToast("目标路径不存在");
        // Both conditions are waited for together: the row 我的文件 shows the parent was loaded, and
        // gone must be missing from it.
        AppRun.waitFor("the parent's listing without the folder", () -> NetDiskRun.names(list).contains("我的文件")
                && !NetDiskRun.names(list).contains("gone"));
        assertEquals("/Netdisk/", list.currentPath);
    }
}
