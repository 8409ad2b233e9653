/*
 * Moves and copies through SelectTargetNetdiskPathActivity. Multi-select is switched on and rows
 * are ticked, NetDiskRun.pick presses header_move or header_copy and chooses a folder in the
 * picker, paste sends the operation from the picker, and deliver hands the picker back to the list
 * before rows are checked. Results are checked both in the stub's tree and in the list. Because
 * pick and paste are separate calls, the second test changes the stub between them to reach the
 * refusals for a name taken and a folder removed after the picker listed it.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.directorylist.SelectTargetNetdiskPathActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Move and copy [15]: selected items go into a folder picked in SelectTargetNetdiskPathActivity. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskMoveCopyTest {

    private static final long MODIFIED = 1577934245000L;

    @Test
    public void movesAndCopiesIntoThePickedFolder() throws Exception {
        String account = "disk1-move1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410601", 0);
        NetDiskRun.put(account, "/Netdisk/m.txt", 1, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/c.txt", 2, MODIFIED);
        // target and sub are made as empty folders; sub is moved along with m.txt, so a folder and
        // a file move in one operation.
        NetDiskRun.dir(account, "/Netdisk/target");
        NetDiskRun.dir(account, "/Netdisk/sub");
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "m.txt");

        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "m.txt");
        NetDiskRun.tap(list, "sub");
        // paste returns the picker that pick returned, so it can be kept for deliver once the stub
        // has done the move.
        SelectTargetNetdiskPathActivity picker = NetDiskRun.paste(NetDiskRun.pick(list, R.id.header_move, "target"));
        NetDiskRun.waitToast("移动成功");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/target/m.txt").isFile());
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/target/sub").isDirectory());
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/m.txt").exists());
        // The stub's tree changed already; the list is checked for m.txt only after deliver has
        // passed it the picker.
        NetDiskRun.deliver(list, picker);
        NetDiskRun.waitGone(list, "m.txt");

        // A system folder can be ticked, but the stub refuses to move it (103): it stays, and the app says so.
        list.findViewById(R.id.netdisk_title_select).performClick();
        // 照片 is never put by the test, so it is one of the folders the stub provides.
        NetDiskRun.tap(list, "照片");
        NetDiskRun.paste(NetDiskRun.pick(list, R.id.header_move, "target"));
        // The toast is the same as for the removed target folder further down, both coming from
        // the stub's 103.
        NetDiskRun.waitToast("获取目录失败");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/照片").isDirectory());
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/target/照片").exists());

        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "c.txt");
        picker = NetDiskRun.paste(NetDiskRun.pick(list, R.id.header_copy, "target"));
        NetDiskRun.waitToast("复制成功");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/target/c.txt").isFile());
        // Copy leaves the source in place, unlike the move above.
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/c.txt").isFile());
        NetDiskRun.deliver(list, picker);
        NetDiskRun.tap(list, "target");
        NetDiskRun.waitListed(list, "c.txt");
        // The exact string fixes the rows shown in target and their order: the folder sub, then
        // c.txt and m.txt.
        assertEquals("[sub, c.txt, m.txt]", NetDiskRun.names(list).toString());
    }

    @Test
    public void refusesNamesThatExistAndAFolderThatVanished() throws Exception {
        String account = "disk1-move2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410602", 0);
        NetDiskRun.put(account, "/Netdisk/m.txt", 1, MODIFIED);
        // target already holds an m.txt of 9 bytes, so moving /Netdisk/m.txt there clashes by
        // name.
        NetDiskRun.put(account, "/Netdisk/target/m.txt", 9, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/n.txt", 2, MODIFIED);
        NetDiskRun.put(account, "/Netdisk/p.txt", 3, MODIFIED);
        NetDiskRun.dir(account, "/Netdisk/other");
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "p.txt");

        // The picked folder lists the name already: the picker skips it and sends nothing.
        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "m.txt");
        NetDiskRun.paste(NetDiskRun.pick(list, R.id.header_move, "target"));
        // The toast says every selected file clashed; nothing was sent, so the source is still
        // there.
        NetDiskRun.waitToast("所有的文件都重名移动失败！");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/m.txt").isFile());

        // Another client put the name there after the picker listed the folder: the stub refuses (301).
        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "n.txt");
        SelectTargetNetdiskPathActivity picker = NetDiskRun.pick(list, R.id.header_copy, "target");
        // The clashing n.txt reaches the stub only after pick listed target, so the picker's own
        // name check passes and the stub must refuse.
        NetDiskRun.put(account, "/Netdisk/target/n.txt", 8, MODIFIED);
        NetDiskRun.paste(picker);
        NetDiskRun.waitToast("目标位置已有同名文件");
        // Its length stays 8, the size just put, so the copy did not overwrite the clashing file.
        assertEquals(8, AppRun.stub().fileOf(account, "/Netdisk/target/n.txt").length());

        // The picked folder was removed meanwhile: the stub refuses (103) and the file stays.
        list.findViewById(R.id.netdisk_title_select).performClick();
        NetDiskRun.tap(list, "p.txt");
        picker = NetDiskRun.pick(list, R.id.header_move, "other");
        // other is removed between pick and paste, so the picker sends the move to a path that no
        // longer exists.
        NetDiskRun.remove(account, "/Netdisk/other");
        NetDiskRun.paste(picker);
        NetDiskRun.waitToast("获取目录失败");
        assertTrue(AppRun.stub().fileOf(account, "/Netdisk/p.txt").isFile());
        // The failure also shows in the picker's result intent, whose success extra is the string
        // "false", not a boolean.
        assertEquals("false", shadowOf(picker).getResultIntent().getStringExtra("success"));
    }
}
