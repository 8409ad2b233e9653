/*
 * Exercises downloads started from the cloud list, its header selection, the picture viewer and
 * the recent-upload list. Each test checks bytes saved under AppConfig.downloadDirectory, the rows
 * of DownloadManagerActivity, the notification and the StubServer log. @Before clears statics that
 * survive between tests, restores free space and calls TransferRun.catchCrashes. @After stops
 * download pacing, clears state again and calls rethrowCrash. Tests follow progress through
 * DownloadManager.getInstance().tasks with task(), and the helpers find manager rows by item name
 * and click dialog buttons and list items.
 */
package com.huawei.dbank.v7.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.TransferRun;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.mynetdisk.SinglePictureViewActivity;
import com.huawei.dbank.v7.ui.recentlyUpload.RecentlyUploadActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    /**
     * Every account in this class is created with this one password, so login calls pass it
     * unchanged.
     */
    private static final String PASSWORD = "pass1234";

    @Before
    public void freshNotifier() {
        // transfers an earlier test class left in the managers' singletons would hold the queues
        AppUtil.logoutClearAll();
        // the notifier keeps the first test's context in statics; each test has its own application
        ReflectionHelpers.setStaticField(DownloadNotification.class, "context", null);
        ReflectionHelpers.setStaticField(DownloadNotification.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "progressNotifier", null);
        // 1L << 30 = 1073741824 bytes of free space, put back each time because
        // noSpaceFailsTheDownload lowers it to 100000.
        TransferRun.freeSpace(1L << 30);
        TransferRun.catchCrashes();
    }

    @After
    public void logOut() {
        // Pacing is reset so that a test which slowed downloads does not slow the next one.
        AppRun.stub().paceDownloads(0);
        AppUtil.logoutClearAll();
        TransferRun.rethrowCrash();
    }

    /**
     * 300000 bytes in a .qqq file; the test waits until the saved file has full length and the
     * task's status is 2.
     */
    @Test
    public void fileMenuDownloadArrivesWholeAndOpens() throws Exception {
        String account = account("down1");
        byte[] data = TransferRun.putFile(account, "/Netdisk/report.qqq", 300000);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "report.qqq");
        TransferRun.itemMenu(list, "report.qqq").findViewById(R.id.sub_button_1).performClick();
        File saved = new File(AppConfig.downloadDirectory, "report.qqq");
        AppRun.waitFor("the download", () -> saved.length() == data.length && task("report.qqq").status == 2);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

        DownloadManagerActivity manager = manager(list);
        View row = row(manager, "report.qqq");
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_item_finish_area).getVisibility());
        assertEquals(AppUtil.formatFileSize(data.length),
                ((TextView) row.findViewById(R.id.download_item_finish_size_text)).getText().toString());
        // a type the system does not know: the screen asks which kind of file it is
        tapRow(manager, "report.qqq");
        clickDialogItem("文本");
        Intent view = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/*", view.getType());
        assertEquals(Uri.fromFile(saved), view.getData());
    }

    /**
     * Two downloads finish, then the menu of the row at list position 0 opens that row's file.
     * This holds whichever of the two files sorts first.
     */
    @Test
    public void openAsFromARowMenuOpensThatRow() throws Exception {
        String account = account("down8");
        TransferRun.putFile(account, "/Netdisk/one.qqq", 1000);
        TransferRun.putFile(account, "/Netdisk/two.qqq", 2000);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "two.qqq");
        TransferRun.itemMenu(list, "one.qqq").findViewById(R.id.sub_button_1).performClick();
        TransferRun.itemMenu(list, "two.qqq").findViewById(R.id.sub_button_1).performClick();
        // task() returns null until a download is queued, so each null check comes before its
        // status read.
        AppRun.waitFor("both downloads", () -> task("one.qqq") != null && task("one.qqq").status == 2
                && task("two.qqq") != null && task("two.qqq").status == 2);
        DownloadManagerActivity manager = manager(list);
        // the list has bound both rows; the first row's menu opens its file as audio
        ListView rows = list(manager);
        // getChildAt needs rows the ListView has laid out, so the test waits until two child views
        // exist, not just two adapter items.
        AppRun.waitFor("both rows", () -> rows.getChildCount() == 2);
        String first = ((DownloadItem) rows.getAdapter().getItem(0)).itemName;
        rows.getChildAt(0).findViewById(R.id.item_more_menu_button).performClick();
        TransferRun.latestPopup().findViewById(R.id.upload_menu_open).performClick();
        clickDialogItem("音频");
        Intent view = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(new File(AppConfig.downloadDirectory, first)), view.getData());
    }

    @Test
    public void pauseAndResumeFromWhereItStopped() throws Exception {
        String account = account("down2");
        // 2000000 bytes paced at 400000 by the stub, so the download is still running when the row
        // is tapped.
        byte[] data = TransferRun.putFile(account, "/Netdisk/big.bin", 2000000);
        AppRun.network("WIFI");
        AppRun.stub().paceDownloads(400000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "big.bin");
        TransferRun.itemMenu(list, "big.bin").findViewById(R.id.sub_button_1).performClick();
        DownloadManagerActivity manager = manager(list);
        // the list and the notification show how far it has come
        AppRun.waitFor("progress in the list and the notification", () -> percent(manager, "big.bin") > 0
                && notificationTitle().matches("正在下载\\([1-9]\\d*%\\)"));
        assertEquals("正在下载", text(manager, "big.bin", R.id.download_status_text));

        // Tapping a running row pauses it, and its status text changes as soon as the click
        // returns.
        tapRow(manager, "big.bin");
        assertEquals("已暂停", text(manager, "big.bin", R.id.download_status_text));
        File saved = new File(AppConfig.downloadDirectory, "big.bin");
        // The partial length must settle before it is compared; it has to be above 0 and below
        // 2000000.
        long stopped = stableLength(saved);
        assertTrue(stopped + " bytes", stopped > 0 && stopped < data.length);

        AppRun.stub().paceDownloads(0);
        tapRow(manager, "big.bin");
        AppRun.waitFor("the rest", () -> task("big.bin").status == 2);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // The resumed request must start at the paused length. For example, if stopped is 800000
        // the log holds bytes=800000-1999999, the inclusive last byte being data.length - 1. uid()
        // gives the account's folder name on the stub.
        assertTrue(stubLog().contains("download /Netdisk/big.bin (uid " + uid(account) + ") bytes=" + stopped + "-"
                + (data.length - 1)));
    }

    @Test
    public void headerSelectionStopAllStartAllAndClearFinished() throws Exception {
        String account = account("down3");
        byte[] a = TransferRun.putFile(account, "/Netdisk/a.bin", 1000000);
        byte[] b = TransferRun.putFile(account, "/Netdisk/b.bin", 1200000);
        AppRun.network("WIFI");
        AppRun.stub().paceDownloads(150000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "b.bin");
        // Select mode from the title bar, two items ticked, then the header's download button
        // queues both at once.
        list.findViewById(R.id.netdisk_title_select).performClick();
        TransferRun.tapItem(list, "a.bin");
        TransferRun.tapItem(list, "b.bin");
        list.findViewById(R.id.header_download).performClick();
        DownloadManagerActivity manager = manager(list);
        // bytes are flowing for both, as a user sees before pausing them
        File savedA = new File(AppConfig.downloadDirectory, "a.bin");
        File savedB = new File(AppConfig.downloadDirectory, "b.bin");
        // Both files must be running with bytes on disk before pause-all is pressed.
        AppRun.waitFor("both running", () -> task("a.bin").status == 1 && task("b.bin").status == 1
                && savedA.length() > 0 && savedB.length() > 0);

        // transfer_start_all toggles between pausing and starting all, so its label is awaited
        // before each press.
        AppRun.waitFor("the pause-all button", () -> "全部暂停".equals(
                ((TextView) manager.findViewById(R.id.transfer_start_all_text)).getText().toString()));
        manager.findViewById(R.id.transfer_start_all).performClick();
        AppRun.waitFor("all paused", () -> "已暂停".equals(text(manager, "a.bin", R.id.download_status_text))
                && "已暂停".equals(text(manager, "b.bin", R.id.download_status_text)));
        stableLength(savedA);
        stableLength(savedB);

        AppRun.stub().paceDownloads(0);
        AppRun.waitFor("the start-all button", () -> "全部开始".equals(
                ((TextView) manager.findViewById(R.id.transfer_start_all_text)).getText().toString()));
        manager.findViewById(R.id.transfer_start_all).performClick();
        AppRun.waitFor("all done", () -> task("a.bin").status == 2 && task("b.bin").status == 2);
        assertArrayEquals(a, Files.readAllBytes(savedA.toPath()));
        assertArrayEquals(b, Files.readAllBytes(savedB.toPath()));

        // Clearing finished tasks empties the list but keeps both downloaded files on disk.
        manager.findViewById(R.id.transfer_delete_all).performClick();
        clickDialogButton(R.id.dialog_positive);
        AppRun.waitFor("an empty list", () -> list(manager).getAdapter().getCount() == 0);
        assertTrue(savedA.isFile() && savedB.isFile());
    }

    @Test
    public void deleteOneAndCancelAll() throws Exception {
        String account = account("down4");
        TransferRun.putFile(account, "/Netdisk/c.bin", 1000000);
        TransferRun.putFile(account, "/Netdisk/d.bin", 1000000);
        AppRun.network("WIFI");
        AppRun.stub().paceDownloads(100000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "d.bin");
        TransferRun.itemMenu(list, "c.bin").findViewById(R.id.sub_button_1).performClick();
        TransferRun.itemMenu(list, "d.bin").findViewById(R.id.sub_button_1).performClick();
        DownloadManagerActivity manager = manager(list);
        File savedC = new File(AppConfig.downloadDirectory, "c.bin");
        File savedD = new File(AppConfig.downloadDirectory, "d.bin");
        AppRun.waitFor("both running", () -> savedC.length() > 0 && savedD.length() > 0);

        // Removing one running task through its row menu and confirming drops the row and deletes
        // its partial file.
        row(manager, "c.bin").findViewById(R.id.item_more_menu_button).performClick();
        View menu = TransferRun.latestPopup();
        menu.findViewById(R.id.upload_menu_remove).performClick();
        clickDialogButton(R.id.dialog_positive);
        assertEquals("任务已被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, position(manager, "c.bin"));
        assertFalse(savedC.exists());

        // transfer_pause_all with a confirmed dialog removes every remaining task and deletes
        // d.bin's partial file.
        manager.findViewById(R.id.transfer_pause_all).performClick();
        clickDialogButton(R.id.dialog_positive);
        AppRun.waitFor("an empty list", () -> list(manager).getAdapter().getCount() == 0);
        assertFalse(savedD.exists());
    }

    @Test
    public void pictureViewerAndRecentListDownload() throws Exception {
        String account = account("down5");
        byte[] picture = TransferRun.putPicture(account, "/Netdisk/pic.jpg");
        byte[] recent = TransferRun.putFile(account, "/Netdisk/recent.bin", 250000);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "pic.jpg");

        TransferRun.tapItem(list, "pic.jpg");
        SinglePictureViewActivity viewer = AppRun.next(SinglePictureViewActivity.class);
        // The viewer's right button queues the picture shown; the saved bytes must equal what
        // putPicture stored.
        viewer.findViewById(R.id.right_button).performClick();
        File savedPicture = new File(AppConfig.downloadDirectory, "pic.jpg");
        AppRun.waitFor("the picture", () -> task("pic.jpg") != null && task("pic.jpg").status == 2);
        assertArrayEquals(picture, Files.readAllBytes(savedPicture.toPath()));

        // another device uploaded recent.bin, so the recent list names it
        TransferRun.recordUpload("/Netdisk/recent.bin");
        list.findViewById(R.id.netdisk_title_recent_upload).performClick();
        RecentlyUploadActivity recentList = AppRun.next(RecentlyUploadActivity.class);
        ListView rows = (ListView) recentList.findViewById(R.id.editable_list);
        AppRun.waitFor("the recent list", () -> rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.image_check).performClick();
        TransferRun.latestPopup().findViewById(R.id.popup_download).performClick();
        File savedRecent = new File(AppConfig.downloadDirectory, "recent.bin");
        AppRun.waitFor("the recent file", () -> task("recent.bin") != null && task("recent.bin").status == 2);
        assertArrayEquals(recent, Files.readAllBytes(savedRecent.toPath()));
    }

    @Test
    public void noSpaceFailsTheDownload() throws Exception {
        String account = account("down6");
        TransferRun.putFile(account, "/Netdisk/huge.bin", 400000);
        AppRun.network("WIFI");
        // Only 100000 bytes free for a 400000-byte file: the task ends with status 5 and shows a
        // toast.
        TransferRun.freeSpace(100000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "huge.bin");
        TransferRun.itemMenu(list, "huge.bin").findViewById(R.id.sub_button_1).performClick();
        AppRun.waitFor("the failure", () -> task("huge.bin") != null && task("huge.bin").status == 5);
        assertEquals("没有写入权限", ShadowToast.getTextOfLatestToast());
        DownloadManagerActivity manager = manager(list);
        assertEquals("下载失败", text(manager, "huge.bin", R.id.download_status_text));
        // File.length is 0 both for an empty file and a missing one, so either passes here.
        assertEquals(0, new File(AppConfig.downloadDirectory, "huge.bin").length());
    }

    @Test
    public void downloadsWaitWithoutNetworkOrWithoutWifiWhenWifiOnly() throws Exception {
        String account = account("down7");
        byte[] first = TransferRun.putFile(account, "/Netdisk/first.bin", 200000);
        byte[] second = TransferRun.putFile(account, "/Netdisk/second.bin", 200000);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "second.bin");

        // Wi-Fi only, as Settings has it untouched, on mobile data: the list asks, and "network settings" leaves
        // the task waiting
        list.getSharedPreferences("MyPrefsFile", 0).edit().remove("setting_wifi").commit();
        AppRun.network("MOBILE");
        TransferRun.itemMenu(list, "second.bin").findViewById(R.id.sub_button_1).performClick();
        assertEquals("网络连接失败，请检查网络设置",
                ((TextView) ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_message)).getText()
                        .toString());
        // The dialog's negative button opens the system wireless settings, and the task is left
        // waiting.
        clickDialogButton(R.id.dialog_negative);
        assertEquals("android.settings.WIRELESS_SETTINGS",
                Shadows.shadowOf(list).getNextStartedActivity().getAction());
        // no network at all, with Wi-Fi only turned off: the task waits
        list.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("setting_wifi", false).commit();
        // With setting_wifi false and no network at all, first.bin is queued but cannot start.
        AppRun.network(null);
        TransferRun.itemMenu(list, "first.bin").findViewById(R.id.sub_button_1).performClick();
        DownloadManagerActivity manager = manager(list);
        // A fixed sleep is used because the check is that nothing happens, which a wait on a
        // condition cannot show.
        Thread.sleep(1000);
        assertEquals("等待下载", text(manager, "first.bin", R.id.download_status_text));
        assertEquals("等待下载", text(manager, "second.bin", R.id.download_status_text));
        assertFalse(stubLog().contains("download /Netdisk/first.bin"));
        assertFalse(stubLog().contains("download /Netdisk/second.bin"));

        // Wi-Fi comes: both go
        AppRun.network("WIFI");
        // After AppRun.network switches to Wi-Fi, a CONNECTIVITY_ACTION broadcast tells the app
        // the network changed; both waiting tasks then run to the end.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor("both downloads", () -> task("first.bin").status == 2 && task("second.bin").status == 2);
        assertArrayEquals(first, Files.readAllBytes(new File(AppConfig.downloadDirectory, "first.bin").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(AppConfig.downloadDirectory, "second.bin").toPath()));
    }

    // ------------------------------------------------------------------ steps

    private static String account(String name) {
        String account = name + "@stub.example";
        // Each test gets its own account, with an empty phone number and 0 as the last addAccount
        // argument.
        AppRun.stub().addAccount(account, PASSWORD, "", 0);
        return account;
    }

    private static String uid(String account) {
        // The name of the account's root folder on the stub is the uid that the stub's log lines
        // show.
        return AppRun.stub().fileOf(account, "/").getName();
    }

    /**
     * A linear scan of the manager's task list, casting each entry to DownloadItem; it returns
     * null when no task has that name.
     */
    private static DownloadItem task(String name) {
        for (Object o : DownloadManager.getInstance().tasks) {
            if (name.equals(((DownloadItem) o).itemName)) {
                return (DownloadItem) o;
            }
        }
        return null;
    }

    private static DownloadManagerActivity manager(MyNetDiskListActivity list) {
        // The transter button of the cloud list opens the download manager screen.
        list.findViewById(R.id.transter).performClick();
        return AppRun.next(DownloadManagerActivity.class);
    }

    private static ListView list(DownloadManagerActivity manager) {
        return (ListView) manager.findViewById(R.id.download_list);
    }

    /**
     * Returns -1 when the adapter has no item of that name, which deleteOneAndCancelAll relies on.
     */
    private static int position(DownloadManagerActivity manager, String name) {
        ListView rows = list(manager);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((DownloadItem) rows.getAdapter().getItem(i)).itemName)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(DownloadManagerActivity manager, String name) {
        int pos = position(manager, name);
        // Fails with the item's name rather than an index error when the row is absent.
        assertTrue(name + " in the list", pos >= 0);
        return list(manager).getAdapter().getView(pos, null, list(manager));
    }

    private static String text(DownloadManagerActivity manager, String name, int id) {
        return ((TextView) row(manager, name).findViewById(id)).getText().toString();
    }

    private static int percent(DownloadManagerActivity manager, String name) {
        String p = text(manager, name, R.id.download_percent_text);
        // Drops the last character of the percent text, so "37%" gives 37. An empty text makes
        // substring throw.
        return Integer.parseInt(p.substring(0, p.length() - 1));
    }

    private static void tapRow(DownloadManagerActivity manager, String name) {
        int pos = position(manager, name);
        // The row view passed is a fresh one from the adapter; position and id are both the
        // adapter position.
        list(manager).performItemClick(row(manager, name), pos, pos);
    }

    private static String notificationTitle() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails with a named message when no notification is posted under id 10101.
        Notification n = Shadows.shadowOf(nm).getNotification(10101);
        assertNotNull("the download notification", n);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the fileName
        // TextView can be read as drawn.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.fileName)).getText().toString();
    }

    private static void clickDialogButton(int id) {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id).performClick();
        // The wait's condition is already true. It serves as a pause so that work posted by the
        // click runs before the test reads state.
        AppRun.waitFor("the dialog action", () -> true);
    }

    private static void clickDialogItem(String label) {
        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        // The dialog's item list is the first child of its dialog_content view. Items are matched
        // by their String.valueOf text.
        ListView items = (ListView) ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // An AssertionError names the missing label instead of letting the test go on without a
        // click.
        throw new AssertionError("no item " + label);
    }

    /** Waits until the file stops growing and returns its length. */
    private static long stableLength(File f) throws InterruptedException {
        // last starts at -1, so at least two reads 700 ms apart are taken. For example, reads of
        // 400000, 600000 and 600000 return 600000.
        long last = -1;
        while (true) {
            AppRun.waitFor("a moment", () -> true);
            Thread.sleep(700);
            long now = f.length();
            if (now == last) {
                return now;
            }
            last = now;
        }
    }

    private static String stubLog() throws Exception {
        // The stub's log is read whole as UTF-8 from target/stub-data, a path relative to the
        // test's working directory.
        return new String(Files.readAllBytes(new File("target/stub-data/stub.log").toPath()), "UTF-8");
    }
}
