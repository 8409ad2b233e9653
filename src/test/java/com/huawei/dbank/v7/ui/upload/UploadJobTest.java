/*
 * Drives uploads from the netdisk list through each way in: the local file picker, album pictures
 * and the camera, plus the target folder picker's result. Every test gets its own account at the
 * stub and opens MyNetDiskListActivity on a chosen network. It then starts an upload and waits on
 * FileManager's pending queue, where status 2 marks a finished task, before comparing the stub's
 * bytes with the local ones. The transfer manager screen is read row by row through its adapter to
 * check labels, progress and status. Before each test the managers are cleared and the notifier
 * singleton reset; after it, the stub's pacing is undone and any crash caught during the test is
 * rethrown.
 */
package com.huawei.dbank.v7.ui.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.TransferRun;
import com.huawei.dbank.v7.logic.filemanager.FileInfo;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.filemanager.UploadNotifier;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /**
     * All accounts share this password; only the address differs between tests.
     */
    private static final String PASSWORD = "pass1234";

    @Before
    public void freshNotifier() {
        // transfers an earlier test class left in the managers' singletons would hold the queues
        AppUtil.logoutClearAll();
        // the notifier keeps the first test's context; each test has its own application
        ReflectionHelpers.setStaticField(UploadNotifier.class, "instance", null);
        // TransferRun.freeSpace gets 1L << 30, that is 1073741824 bytes. catchCrashes pairs with
        // rethrowCrash in the @After method.
        TransferRun.freeSpace(1L << 30);
        TransferRun.catchCrashes();
    }

    @After
    public void logOut() {
        // paceUploads(0) undoes the pacing some tests set, before logoutClearAll empties the
        // managers. rethrowCrash comes last, so a caught crash fails the test that caused it.
        AppRun.stub().paceUploads(0);
        AppUtil.logoutClearAll();
        TransferRun.rethrowCrash();
    }

    @Test
    public void chosenFilesArriveAndTheListRefreshes() throws Exception {
        String account = account("up1", 0);
        // localFile returns the bytes it wrote, 700000 and 300000 here, so they can be compared
        // with what the stub stores.
        byte[] notes = TransferRun.localFile("upload/notes.bin", 700000);
        byte[] plan = TransferRun.localFile("upload/plan.bin", 300000);
        AppRun.network("WIFI");
        ActivityController<MyNetDiskListActivity> screen = TransferRun.netdisk(account, PASSWORD);
        MyNetDiskListActivity list = screen.get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");

        UploadSelectFileActivity select = pickFiles(list, "upload", "notes.bin", "plan.bin");
        // The list is paused and stopped while the picker runs, so the list contents checked below
        // come after restart.
        screen.pause().stop();
        select.findViewById(R.id.UploadStart).performClick();
        // The toast and the picker finishing follow the tap directly; the uploads themselves are
        // awaited through the pending queue.
        assertEquals("文件已添加到传输列表", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        File storedNotes = AppRun.stub().fileOf(account, "/Netdisk/notes.bin");
        File storedPlan = AppRun.stub().fileOf(account, "/Netdisk/plan.bin");
        AppRun.waitFor("both uploads", () -> done("notes.bin") && done("plan.bin"));
        assertArrayEquals(notes, Files.readAllBytes(storedNotes.toPath()));
        assertArrayEquals(plan, Files.readAllBytes(storedPlan.toPath()));

        // back on the list, it shows them
        screen.restart().resume();
        // After restart and resume the list must show both names. The manager then labels a
        // finished row 上传时间: and hides its progress area.
        AppRun.waitFor("the list showing them",
                () -> TransferRun.item(list, "notes.bin") != null && TransferRun.item(list, "plan.bin") != null);
        UploadManagerActivity manager = uploadManager(list);
        assertEquals("上传时间:", text(manager, "notes.bin", R.id.upload_item_state_label));
        assertEquals(View.GONE, row(manager, "plan.bin").findViewById(R.id.upload_item_progress_area).getVisibility());
    }

    @Test
    public void albumPhotosArriveInTheCurrentFolder() throws Exception {
        String account = account("up2", 0);
        byte[] first = TransferRun.localPicture("DCIM/Holiday/sea.jpg");
        byte[] second = TransferRun.localPicture("DCIM/Holiday/hill.jpg");
        // Uploads land in the folder the list has open. Opening only Netdisk puts them in
        // /Netdisk; opening 我的文件 as well, with readme.txt there to wait for, puts them in
        // /Netdisk/我的文件.
        TransferRun.putFile(account, "/Netdisk/我的文件/readme.txt", 10);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        TransferRun.openFolder(list, "我的文件", "readme.txt");

        // The upload button opens a dialog. In these tests linkButton_txt leads to the albums,
        // linkButton_dpbank to the file picker and linkButton_album to the camera.
        list.findViewById(R.id.netdisk_title_upload).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.linkButton_txt).performClick();
        UploadAlbumListActivity albums = AppRun.next(UploadAlbumListActivity.class);
        GridView grid = (GridView) albums.findViewById(R.id.grid);
        AppRun.waitFor("the albums", () -> grid.getAdapter().getCount() > 0);
        // The first album is opened. It must hold exactly the two pictures made under
        // DCIM/Holiday, and select_all marks both.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UploadImageListActivity images = AppRun.next(UploadImageListActivity.class);
        GridView pictures = (GridView) images.findViewById(R.id.grid);
        AppRun.waitFor("the album's pictures", () -> pictures.getAdapter().getCount() == 2);
        images.findViewById(R.id.select_all).performClick();
        assertEquals("已经选择了2个相片文件",
                ((TextView) images.findViewById(R.id.selected_count)).getText().toString());
        images.findViewById(R.id.upload_button).performClick();
        AppRun.waitFor("both pictures", () -> done("sea.jpg") && done("hill.jpg"));
        assertArrayEquals(first,
                Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/我的文件/sea.jpg").toPath()));
        assertArrayEquals(second,
                Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/我的文件/hill.jpg").toPath()));

        // a second visit lists the albums that the first one scanned
        list.findViewById(R.id.netdisk_title_upload).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.linkButton_txt).performClick();
        GridView again = (GridView) AppRun.next(UploadAlbumListActivity.class).findViewById(R.id.grid);
        AppRun.waitFor("the albums again", () -> again.getAdapter().getCount() > 0);
    }

    @Test
    public void cameraPhotoArrives() throws Exception {
        String account = account("up3", 0);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        // CameraMediaStore.install registers its provider before the camera is asked for, so the
        // media scan the camera start needs gets an answer.
        CameraMediaStore.install();
        list.findViewById(R.id.netdisk_title_upload).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.linkButton_album).performClick();
        Intent camera;
        // Started activities are drained until the image capture intent turns up; if none does,
        // camera ends null and the assertion reports it.
        do {
            camera = Shadows.shadowOf(list).getNextStartedActivity();
        } while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        assertNotNull("the camera asked for", camera);
        // the camera writes its picture where it was asked to, and answers OK
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output != null && "file".equals(output.getScheme()) ? output.getPath()
                : CameraMediaStore.scannedFile);
        byte[] data = TransferRun.picture();
        Files.write(photo.toPath(), data);
        // RESULT_OK delivered to the list starts the upload of the written file. It is expected
        // straight under /Netdisk, since only Netdisk was opened.
        Shadows.shadowOf(list).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppRun.waitFor("the photo", () -> done(photo.getName()));
        assertArrayEquals(data,
                Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/" + photo.getName()).toPath()));
    }

    @Test
    public void aNameThatExistsIsSkippedOrOverwrittenAsChosen() throws Exception {
        String account = account("up4", 0);
        // The stub already holds a 1000-byte dup.bin and the local one is 2000 bytes, so the
        // stored bytes show which one survived.
        byte[] old = TransferRun.putFile(account, "/Netdisk/dup.bin", 1000);
        byte[] mine = TransferRun.localFile("upload/dup.bin", 2000);
        byte[] fresh = TransferRun.localFile("upload/fresh.bin", 3000);
        AppRun.network("WIFI");
        ActivityController<MyNetDiskListActivity> screen = TransferRun.netdisk(account, PASSWORD);
        MyNetDiskListActivity list = screen.get();
        TransferRun.openFolder(list, "Netdisk", "dup.bin");

        pickFiles(list, "upload", "dup.bin", "fresh.bin").findViewById(R.id.UploadStart).performClick();
        // Of the two picked files, one name clashes. 跳过 uploads only fresh.bin and leaves the old
        // dup.bin as it was.
        Dialog asked = nameDialog();
        assertEquals("有1个同名文件已经存在，是否覆盖？",
                ((TextView) asked.findViewById(R.id.filename)).getText().toString());
        clickLabelled(asked, "跳过");
        AppRun.waitFor("the new file", () -> done("fresh.bin"));
        assertArrayEquals(fresh, Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/fresh.bin").toPath()));
        assertArrayEquals(old, Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/dup.bin").toPath()));

        // Picking dup.bin alone and choosing 覆盖 replaces it. The wait compares the stored length
        // with the 2000-byte local file before the bytes are compared.
        pickFiles(list, "upload", "dup.bin").findViewById(R.id.UploadStart).performClick();
        clickLabelled(nameDialog(), "覆盖");
        File stored = AppRun.stub().fileOf(account, "/Netdisk/dup.bin");
        AppRun.waitFor("the replaced file", () -> stored.length() == mine.length);
        assertArrayEquals(mine, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void managerShowsProgressPausesDeletesTogglesWifiStartsAndClears() throws Exception {
        // The files are 1500000, 600000 and 300000 bytes, and the stub is paced with 400000, so
        // the uploads are still under way when the manager is read.
        String account = account("up5", 0);
        byte[] one = TransferRun.localFile("upload/one.bin", 1500000);
        byte[] two = TransferRun.localFile("upload/two.bin", 600000);
        TransferRun.localFile("upload/three.bin", 300000);
        AppRun.network("WIFI");
        AppRun.stub().paceUploads(400000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        UploadSelectFileActivity select = pickFiles(list, "upload", "one.bin", "two.bin", "three.bin");
        select.findViewById(R.id.UploadStart).performClick();
        // status returns -1 until a pending task's name ends with /three.bin.
        AppRun.waitFor("the uploads listed", () -> status("three.bin") > 0);
        UploadManagerActivity manager = uploadManager(list);

        // progress: one file goes at a time, the others wait
        AppRun.waitFor("an upload under way", () -> uploading(manager) != null && percent(manager, uploading(manager)) > 0);
        String running = uploading(manager);
        for (String name : new String[] { "one.bin", "two.bin", "three.bin" }) {
            if (!name.equals(running)) {
                assertEquals("等待上传", text(manager, name, R.id.upload_item_status_text));
            }
        }
        // the start button pauses while uploads run
        AppRun.waitFor("the pause-all button", () -> "全部暂停".equals(
                ((TextView) manager.findViewById(R.id.transfer_start_all_text)).getText().toString()));
        // The start button reads 全部暂停 while uploads run; tapping it brings all three rows to 已暂停.
        manager.findViewById(R.id.transfer_start_all).performClick();
        AppRun.waitFor("all paused", () -> "已暂停".equals(text(manager, "one.bin", R.id.upload_item_status_text))
                && "已暂停".equals(text(manager, "two.bin", R.id.upload_item_status_text))
                && "已暂停".equals(text(manager, "three.bin", R.id.upload_item_status_text)));

        // delete one from its menu
        row(manager, "three.bin").findViewById(R.id.upload_item_menu_button).performClick();
        // Removing three.bin goes through its row's popup menu and a confirmation. position falls
        // to -1 once the adapter no longer holds it.
        TransferRun.latestPopup().findViewById(R.id.upload_menu_remove).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        AppRun.waitFor("three.bin gone", () -> position(manager, "three.bin") < 0);

        // Wi-Fi only, on mobile data: starting is refused until the setting is turned off
        AppRun.network("MOBILE");
        // This sleep also spaces the next start tap from the pause-all tap above.
        Thread.sleep(600);
        manager.findViewById(R.id.transfer_start_all).performClick();
        // With Wi-Fi only on and the network set to MOBILE, starting is refused with a toast. The
        // manager's Wi-Fi row turns the setting off, stored as false under setting_wifi in
        // MyPrefsFile.
        assertEquals("您设置了仅在wifi下传输", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.transfer_wifi_setting).performClick();
        assertFalse(list.getSharedPreferences("MyPrefsFile", 0).getBoolean("setting_wifi", true));
        // Pacing is dropped before restarting so the two remaining uploads finish quickly;
        // three.bin must never reach the stub.
        AppRun.stub().paceUploads(0);
        // the button takes one tap in 500 ms
        Thread.sleep(600);
        manager.findViewById(R.id.transfer_start_all).performClick();
        AppRun.waitFor("both uploads", () -> done("one.bin") && done("two.bin"));
        assertArrayEquals(one, Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/one.bin").toPath()));
        assertArrayEquals(two, Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/two.bin").toPath()));
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/three.bin").exists());

        // clear the finished ones
        manager.findViewById(R.id.transfer_delete_all).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        // transfer_delete_all, once confirmed, must leave the manager's adapter empty after both
        // uploads have finished.
        AppRun.waitFor("an empty list", () -> list(manager).getAdapter().getCount() == 0);
    }

    @Test
    public void noNetworkWifiOnlyOnMobileAndFullCapacity() throws Exception {
        // The account's capacity is 1024 * 1024 = 1048576 bytes, less than the 1500000-byte file,
        // so the upload must fail at the stub.
        String account = account("up6", 1024 * 1024);
        TransferRun.localFile("upload/large.bin", 1500000);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        UploadSelectFileActivity select = pickFiles(list, "upload", "large.bin");

        AppRun.network(null);
        select.findViewById(R.id.UploadStart).performClick();
        assertEquals("网络未连接，无法上传", ShadowToast.getTextOfLatestToast());

        // Wi-Fi only (the setting's default) on mobile data: asked first; declining opens the Wi-Fi settings
        AppRun.network("MOBILE");
        select.findViewById(R.id.UploadStart).performClick();
        Dialog asked = (Dialog) ShadowDialog.getLatestDialog();
        // Declining over mobile data starts the system Wi-Fi settings and leaves FileManager's
        // pending list empty.
        asked.findViewById(R.id.dialog_negative).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", Shadows.shadowOf(select).getNextStartedActivity().getAction());
        assertTrue(FileManager.getInstance().getPending().isEmpty());

        // going on over mobile data: the server's capacity is too small
        select.findViewById(R.id.UploadStart).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        // Accepting the mobile-data question queues the upload. Status 5 shows in the manager as
        // 上传失败:, with no file and 0 bytes used at the stub.
        AppRun.waitFor("the failure", () -> status("large.bin") == 5);
        UploadManagerActivity manager = uploadManager(list);
        assertEquals("上传失败:", text(manager, "large.bin", R.id.upload_item_state_label));
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/large.bin").exists());
        assertEquals(0, AppRun.stub().usedSpace(account));
    }

    /** A change to Wi-Fi while an upload runs lets it go on, not drop it from the list. */
    @Test
    public void anUploadGoesOnAfterTheNetworkChangesToWifi() throws Exception {
        String account = account("up8", 0);
        byte[] one = TransferRun.localFile("upload/one.bin", 1500000);
        AppRun.network("WIFI");
        // Pacing keeps the upload running until it is listed. The pacing is then dropped and a
        // CONNECTIVITY_ACTION broadcast is sent while the task is still live.
        AppRun.stub().paceUploads(400000);
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");
        pickFiles(list, "upload", "one.bin").findViewById(R.id.UploadStart).performClick();
        AppRun.waitFor("the upload listed", () -> status("one.bin") > 0);
        AppRun.stub().paceUploads(0);
        list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor("the upload", () -> done("one.bin"));
        assertArrayEquals(one, Files.readAllBytes(AppRun.stub().fileOf(account, "/Netdisk/one.bin").toPath()));
    }

    @Test
    public void targetPathPickerReturnsTheChosenFolder() {
        String account = account("up7", 0);
        AppRun.network("WIFI");
        MyNetDiskListActivity list = TransferRun.netdisk(account, PASSWORD).get();
        TransferRun.openFolder(list, "Netdisk", "我的文件");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadSelectTargetPathActivity.class);
        // resolveActivity must find the picker from the manifest before it is built from the same
        // intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        UploadSelectTargetPathActivity picker = Robolectric.buildActivity(UploadSelectTargetPathActivity.class, intent)
                .setup().get();
        ListView folders = (ListView) picker.findViewById(R.id.File_list_for_select);
        int at = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("我的文件".equals(((PhotoItem) folders.getAdapter().getItem(i)).name)) {
                at = i;
            }
        }
        assertTrue("我的文件 listed", at >= 0);
        View row = folders.getAdapter().getView(at, null, folders);
        // The row's icon must be a BitmapDrawable with a bitmap; any other drawable type fails the
        // cast.
        assertNotNull("a folder icon", ((BitmapDrawable) ((ImageView) row.findViewById(R.id.path_iconview)).getDrawable()).getBitmap());
        folders.performItemClick(row, at, at);
        // After tapping 我的文件, the path label and the Upload target path extra must both read
        // /Netdisk/我的文件, with RESULT_OK.
        assertEquals("/Netdisk/我的文件", ((TextView) picker.findViewById(R.id.Go_up_dir_Path)).getText().toString());
        picker.findViewById(R.id.UploadToThisPath).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("/Netdisk/我的文件", Shadows.shadowOf(picker).getResultIntent().getStringExtra("Upload target path"));
    }

    // ------------------------------------------------------------------ steps

    private static String account(String name, long capacity) {
        // The address is the prefix at stub.example. Capacity is passed through as given: 0 in
        // most tests, 1048576 for up6.
        String account = name + "@stub.example";
        AppRun.stub().addAccount(account, PASSWORD, "", capacity);
        return account;
    }

    /** From the list's upload menu to the local file picker, in the folder, with the named files marked. */
    private static UploadSelectFileActivity pickFiles(MyNetDiskListActivity list, String folder, String... names) {
        list.findViewById(R.id.netdisk_title_upload).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.linkButton_dpbank).performClick();
        UploadSelectFileActivity select = AppRun.next(UploadSelectFileActivity.class);
        ListView files = (ListView) select.findViewById(R.id.File_list_for_select);
        // the picker opens in the folder of the last upload
        if (!select.currentPath.endsWith("/" + folder)) {
            tapFile(files, folder);
        }
        for (String name : names) {
            tapFile(files, name);
        }
        // The count label must equal the number of names, so each tap must mark a file and none
        // may unmark one.
        assertEquals("已经选择了" + names.length + "个文件",
                ((TextView) select.findViewById(R.id.Upload_selectedfiledCount)).getText().toString());
        return select;
    }

    /**
     * Taps the first row whose FileItem name equals name, using a row view built by the adapter.
     * An absent name throws an AssertionError rather than passing silently.
     */
    private static void tapFile(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((FileItem) files.getAdapter().getItem(i)).name)) {
                files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the file picker");
    }

    private static Dialog nameDialog() {
        // Waits until the latest dialog has a filename view and is showing, which tells the name
        // dialog apart from the upload menu dialog shown before it.
        AppRun.waitFor("the name question", () -> ShadowDialog.getLatestDialog() != null
                && ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.filename) != null
                && ((Dialog) ShadowDialog.getLatestDialog()).isShowing());
        return (Dialog) ShadowDialog.getLatestDialog();
    }

    private static void clickLabelled(Dialog dialog, String label) {
        // The three layout buttons are matched by their text, not their id; if no label matches,
        // an AssertionError is thrown.
        for (int id : new int[] { R.id.btnLayoutReplace, R.id.btnLayoutApply, R.id.btnLayoutSkip }) {
            TextView b = (TextView) dialog.findViewById(id);
            if (label.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static FileInfo task(String name) {
        // Returns the first task in FileManager's pending list whose name ends with /name, or null
        // if there is none.
        for (Object o : FileManager.getInstance().getPending()) {
            if (((FileInfo) o).name.endsWith("/" + name)) {
                return (FileInfo) o;
            }
        }
        return null;
    }

    private static int status(String name) {
        FileInfo f = task(name);
        // -1 means no task. The tests treat 2 as done and 5 as failed.
        return f == null ? -1 : f.status;
    }

    private static boolean done(String name) {
        return status(name) == 2;
    }

    private static UploadManagerActivity uploadManager(MyNetDiskListActivity list) {
        // The transter button on the list opens the manager screen.
        list.findViewById(R.id.transter).performClick();
        return AppRun.next(UploadManagerActivity.class);
    }

    private static ListView list(UploadManagerActivity manager) {
        return (ListView) manager.findViewById(R.id.upload_list);
    }

    private static int position(UploadManagerActivity manager, String name) {
        ListView rows = list(manager);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((FileInfo) rows.getAdapter().getItem(i)).name.endsWith("/" + name)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(UploadManagerActivity manager, String name) {
        int pos = position(manager, name);
        assertTrue(name + " in the list", pos >= 0);
        // Builds a fresh row view from the adapter for that position, so texts follow the
        // adapter's current data.
        return list(manager).getAdapter().getView(pos, null, list(manager));
    }

    private static String text(UploadManagerActivity manager, String name, int id) {
        return ((TextView) row(manager, name).findViewById(id)).getText().toString();
    }

    private static String uploading(UploadManagerActivity manager) {
        // Only the manager test's three names are checked. A name without a row is skipped, so the
        // removal of three.bin does not break the search.
        for (String name : new String[] { "one.bin", "two.bin", "three.bin" }) {
            if (position(manager, name) >= 0 && "正在上传".equals(text(manager, name, R.id.upload_item_status_text))) {
                return name;
            }
        }
        return null;
    }

    private static int percent(UploadManagerActivity manager, String name) {
        String p = text(manager, name, R.id.upload_item_percent);
        // Drops the label's last character before parsing; a label of 42% gives 42, for example.
        return Integer.parseInt(p.substring(0, p.length() - 1));
    }
}
