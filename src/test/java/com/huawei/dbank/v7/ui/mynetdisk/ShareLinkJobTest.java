/*
 * Drives the net disk's share-link flow under Robolectric against the server stub reached through
 * DiskRun and AppRun. Each test stores files for its account, opens the disk list and browses to
 * the folder. It then reaches the share screen either from a row's menu or from the selection
 * header. The helpers chain in order: myFiles returns the list, row and shareScreen turn a name
 * into the share screen, and create turns that into the link screen. The tests then check the
 * stub's stored link record, the clipboard, the SMS and browser intents, the failure toast, and
 * the file picker's path.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.share.ShareLinkViewActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 22: a share link (外链) for files of the net disk, from an item's menu or the selection header. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkJobTest {

    /**
     * JUnit 4 creates a new instance for each test method, so this call runs once per test, always
     * with the same label.
     */
    private final String account = DiskRun.account("share");

    /**
     * Files must be stored before the disk is opened, so the first listing already holds them; at
     * least one name is needed, or names[names.length - 1] throws ArrayIndexOutOfBoundsException.
     */
    private MyNetDiskListActivity myFiles(String... names) throws Exception {
        for (String n : names) {
            // Each file's content includes its own name, so no two files have the same bytes.
            DiskRun.put(account, "/Netdisk/我的文件/" + n, ("bytes of " + n).getBytes(StandardCharsets.UTF_8));
        }
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        DiskRun.browse(list, "Netdisk", "我的文件");
        // Waits only on the last name's row; the earlier names are stored before it and are
        // expected to be listed with it.
        DiskRun.rowOf((ListView) list.findViewById(R.id.photo_list), names[names.length - 1]);
        return list;
    }

    /** The row view of that name in the list. */
    private static View row(MyNetDiskListActivity list, String name) {
        ListView rows = (ListView) list.findViewById(R.id.photo_list);
        // getChildCount counts only the rows currently laid out, so a row scrolled out of view is
        // not found and the AssertionError below is thrown.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without the name view give null and are skipped rather than failing.
            TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.tv_file_list_dir_name);
            if (t != null && name.equals(t.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The share screen the row's menu opens with its share-link entry. */
    private static NetdiskSendShareLinkActivity shareScreen(MyNetDiskListActivity list, String name) {
        // The tap on the row's image creates the popup, so the field read next holds that row's
        // menu only after this click.
        row(list, name).findViewById(R.id.dbank_directorylist_img).performClick();
        // The popup is read from the list activity's private field by reflection, since the test
        // has no other handle on it.
        PopupWindow menu = ReflectionHelpers.getField(list, "itemMenuPopup");
        menu.getContentView().findViewById(R.id.sub_button_3).performClick();
        return AppRun.next(NetdiskSendShareLinkActivity.class);
    }

    /** Taps the share screen's create button and returns the link screen the app opens with the reply. */
    private static ShareLinkViewActivity create(NetdiskSendShareLinkActivity s) {
        s.findViewById(R.id.SendShareLink_AddView).performClick();
        // Robolectric records started intents instead of launching them, so the recorded intent
        // for the link screen is found by its component class name and started by hand.
        return AppRun.start(AppRun.started("the link screen", i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ShareLinkViewActivity.class.getName())));
    }

    @Test
    public void itemMenuCreatesTheLinkAndTheLinkScreenCopiesSendsAndOpensIt() throws Exception {
        MyNetDiskListActivity list = myFiles("doc.txt");
        NetdiskSendShareLinkActivity s = shareScreen(list, "doc.txt");
        // The share screen must list the chosen file and the count text with 1; the message shows
        // all texts if it fails.
        assertTrue(AppRun.texts(s).toString(), AppRun.texts(s).containsAll(Arrays.asList("doc.txt", "您已添加了1个文件")));

        ShareLinkViewActivity link = create(s);
        String url = DiskRun.linkUrl(link);
        // The link id is whatever follows the last '/': for a URL ending in /abc, the id passed to
        // DiskRun.link is abc.
        JSONObject stored = DiskRun.link(url.substring(url.lastIndexOf('/') + 1));
        assertEquals("/Netdisk/我的文件/doc.txt", stored.getJSONArray("files").getString(0));
        assertEquals(1, stored.getJSONArray("files").length());
        assertEquals("doc.txt", stored.getString("title"));
        // No password is entered on the share screen, so the stored record holds an empty string.
        assertEquals("", stored.getString("password"));
        assertTrue(AppRun.texts(link).contains("doc.txt"));

        link.findViewById(R.id.share_link_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        link.findViewById(R.id.share_link_share).performClick();
        Intent chooser = AppRun.started("the SMS chooser", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body must hold the URL followed by a space, not merely the URL as a prefix of
        // longer text.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(url + " "));

        link.findViewById(R.id.share_link_open).performClick();
        Intent open = AppRun.started("the browser", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(url, open.getDataString());
    }

    @Test
    public void selectionHeaderSharesSeveralFiles() throws Exception {
        MyNetDiskListActivity list = myFiles("one.txt", "two.txt");
        // Selection mode is switched on first, so the taps below select the rows instead of
        // opening them.
        list.findViewById(R.id.netdisk_title_select).performClick();
        DiskRun.tap(list, "one.txt");
        DiskRun.tap(list, "two.txt");
        list.findViewById(R.id.header_link).performClick();
        NetdiskSendShareLinkActivity s = AppRun.next(NetdiskSendShareLinkActivity.class);
        assertTrue(AppRun.texts(s).toString(), AppRun.texts(s).containsAll(Arrays.asList("one.txt", "two.txt", "您已添加了2个文件")));

        ShareLinkViewActivity link = create(s);
        String url = DiskRun.linkUrl(link);
        JSONObject stored = DiskRun.link(url.substring(url.lastIndexOf('/') + 1));
        // org.json escapes '/' as "\/" in toString, so the escapes are undone before comparing;
        // the order must be one.txt then two.txt.
        assertEquals("[\"/Netdisk/我的文件/one.txt\",\"/Netdisk/我的文件/two.txt\"]",
                stored.getJSONArray("files").toString().replace("\\/", "/"));
        // With several files, the title is taken from the first selected name.
        assertEquals("one.txt", stored.getString("title"));
    }

    @Test
    public void aFileGoneFromTheServerIsReported() throws Exception {
        MyNetDiskListActivity list = myFiles("gone.txt");
        NetdiskSendShareLinkActivity s = shareScreen(list, "gone.txt");
        // The file is deleted only after the share screen opened, so the screen still shows it
        // while the server no longer has it.
        AppRun.stub().fileOf(account, "/Netdisk/我的文件/gone.txt").delete();
        s.findViewById(R.id.SendShareLink_AddView).performClick();
        // Waits for any toast, then checks its exact text, so an unrelated toast would still fail
        // the comparison.
        AppRun.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(s.getString(R.string.netdisk_toast_remote), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void theAddButtonsPickerOpensFoldersAndListsTheirFiles() throws Exception {
        NetdiskSendShareLinkActivity s = shareScreen(myFiles("doc.txt"), "doc.txt");
        // The button is driven with AppRun.touch rather than performClick.
        AppRun.touch(s.findViewById(R.id.SendShareLink_SendBtn));
        NetdiskSelectFilesActivity picker = AppRun.next(NetdiskSelectFilesActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.ListView_file);
        DiskRun.touch(rows, "Netdisk");
        DiskRun.touch(rows, "我的文件");
        DiskRun.rowOf(rows, "doc.txt");
        // After entering the two folders, the picker's path ends with a '/'.
        assertEquals("/Netdisk/我的文件/", picker.currentPath);
    }
}
