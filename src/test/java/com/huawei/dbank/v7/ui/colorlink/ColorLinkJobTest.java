/*
 * Drives the colour-link screens end to end under Robolectric. Each test puts an account and files
 * on a StubServer and logs in through AppRun. It reaches ColorLinkEditActivity from the home tile,
 * a shared-in intent, the cloud list's file menu or the picture viewer. It then adds contacts and
 * a file, taps send and checks what SentTexts recorded. The @Before method resets statics that
 * outlive a test, gives SmsManager a fresh SentTexts shadow and registers PhoneBook as the
 * contacts provider. The helpers replay the user's steps: start a chooser for a result, pause the
 * editor, build the chooser, feed its result back, then resume the editor.
 */
package com.huawei.dbank.v7.ui.colorlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.TransferRun;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.view.SortOption;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.mynetdisk.SinglePictureViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import stub.StubServer;

/**
 * Every sendTextMessage call lands in SentTexts.SENT, so tests can count and read all the texts
 * sent, not only the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class ColorLinkJobTest {

    /**
     * The order matters: statics are cleared before the SMS shadow is rebound, and the contacts
     * provider must be registered before any test starts the picker.
     */
    @Before
    public void phone() {
        AppState.loggedOut();
        // SmsManager.getDefault() outlives the test, so install both empties SENT and swaps in a
        // new shadow; otherwise texts from an earlier test would be counted.
        SentTexts.install();
        AppRun.network("WIFI");
        // The picker result URIs use ContactsContract.AUTHORITY, so registering PhoneBook under it
        // makes every contacts query the editor runs reach PhoneBook's single row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /**
     * There are two recipients: the picked contact gives 13700000001 and the typed number gives
     * 13700000002. SENT keeps them in that order, and the two texts must carry different links.
     */
    @Test
    public void homeTileSendsALinkToEachContact() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl1@stub.example", "pass1234", "13900000081", 0);
        cloudFile(stub, "cl1@stub.example", "/Netdisk/我的文件/report.txt", "quarterly numbers");
        ActivityController<? extends ColorLinkEditActivity> ctl = fromHome("cl1@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();

        // pickContact must come before typeNumber, because the assertions below expect the
        // contact's text first in SENT.
        pickContact(ctl);
        typeNumber(edit, "13700000002");
        pickCloudFile(ctl, "我的文件", "report.txt");
        edit.findViewById(R.id.color_link_send).performClick();

        AppRun.waitFor("two texts sent", () -> SentTexts.SENT.size() == 2);
        assertEquals("13700000001", SentTexts.SENT.get(0).getDestinationAddress());
        assertEquals("13700000002", SentTexts.SENT.get(1).getDestinationAddress());
        assertTrue(SentTexts.SENT.get(0).getText(),
                SentTexts.SENT.get(0).getText().matches("给你分享了report.txt，点击链接查看 http://dl.storage.example/\\w+"));
        assertTrue(!SentTexts.SENT.get(0).getText().equals(SentTexts.SENT.get(1).getText()));

        for (TextSmsParams sms : SentTexts.SENT) {
            sms.getSentIntent().send(edit, Activity.RESULT_OK, null);
        }
        List<ContentValues> rows = smsRecords(edit);
        assertEquals(2, rows.size());
        assertEquals("13700000001", rows.get(0).getAsString("address"));
        assertEquals(SentTexts.SENT.get(1).getText(), rows.get(1).getAsString("body"));
    }

    @Test
    public void aFileSharedInIsUploadedFirstThenLinked() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl2@stub.example", "pass1234", "13900000082", 0);
        AppRun.logIn("cl2@stub.example", "pass1234");
        // 600000 bytes seeded by their size, so the upload can be compared byte for byte with the
        // stored copy.
        File photo = localFile("holiday.jpg", 600000);

        Intent send = new Intent(Intent.ACTION_SEND)
                .setClassName(RuntimeEnvironment.getApplication(), ColorLinkShareActivity.class.getName())
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ActivityController<? extends ColorLinkEditActivity> ctl = loaded(
                Robolectric.buildActivity(ColorLinkShareActivity.class, send).setup());
        ColorLinkEditActivity edit = ctl.get();
        typeNumber(edit, "13700000003");
        // The send button stays disabled until the upload ends, so waiting for it to enable also
        // waits for the file to reach the server.
        AppRun.waitFor("the upload, then the send button", () -> edit.findViewById(R.id.color_link_send).isEnabled());
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(stub.fileOf("cl2@stub.example", "/Netdisk/我的文件/holiday.jpg").toPath()));

        edit.findViewById(R.id.color_link_send).performClick();
        AppRun.waitFor("the text sent", () -> SentTexts.SENT.size() == 1);
        assertEquals("13700000003", SentTexts.SENT.get(0).getDestinationAddress());
        assertTrue(SentTexts.SENT.get(0).getText(), SentTexts.SENT.get(0).getText()
                .matches("给你分享了holiday.jpg，点击链接查看 http://dl.storage.example/\\w+"));
    }

    /**
     * Send stays disabled until there is at least one contact and one file, and removing the
     * contact disables it again.
     */
    @Test
    public void sendingNeedsAContactAndAFile() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl3@stub.example", "pass1234", "13900000083", 0);
        cloudFile(stub, "cl3@stub.example", "/Netdisk/我的文件/plan.txt", "plan");
        ActivityController<? extends ColorLinkEditActivity> ctl = fromHome("cl3@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();
        View send = edit.findViewById(R.id.color_link_send);
        assertFalse(send.isEnabled());
        assertTrue(AppRun.texts(edit).contains("请选择要发送的文件"));

        pickContact(ctl);
        assertFalse("a contact but no file", send.isEnabled());

        // the file selector refuses to return nothing
        edit.findViewById(R.id.color_link_file_select).performClick();
        // The selector is started for a result. The editor is paused while the selector runs, and
        // the selector's result code and intent are fed back by hand.
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        ctl.pause();
        ColorLinkFileSelectActivity select = Robolectric.buildActivity(ColorLinkFileSelectActivity.class, open)
                .setup().get();
        select.findViewById(R.id.chooseButton).performClick();
        // Choosing with nothing selected only toasts; the selector does not finish, so leaving
        // takes the back button.
        assertEquals("您没有选择任何文件", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        select.findViewById(R.id.directory_back_button).performClick();
        shadowOf(edit).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ctl.resume();
        pickCloudFile(ctl, "我的文件", "plan.txt");
        assertTrue(send.isEnabled());
        // tapping the contact twice takes it off the list
        View contact = ((ViewGroup) edit.findViewById(R.id.contact_container)).getChildAt(0);
        contact.performClick();
        contact.performClick();
        assertFalse("a file but no contact", send.isEnabled());
        // With no contact left, the number field shows its empty hint again.
        assertEquals("输入手机号码", ((TextView) edit.findViewById(R.id.edit_text_number)).getHint().toString());
        assertEquals(0, SentTexts.SENT.size());
    }

    /**
     * A file and 21 typed numbers exceed the monthly link quota, so the quota dialog appears and
     * nothing is sent.
     */
    @Test
    public void theEndOfTheQuotaIsShown() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl4@stub.example", "pass1234", "13900000084", 0);
        cloudFile(stub, "cl4@stub.example", "/Netdisk/我的文件/menu.txt", "menu");
        ActivityController<? extends ColorLinkEditActivity> ctl = fromHome("cl4@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();
        pickCloudFile(ctl, "我的文件", "menu.txt");
        // 20 links a month; 21 contacts ask for one more than are left
        for (int i = 10; i <= 30; i++) {
            typeNumber(edit, "137000000" + i);
        }
        edit.findViewById(R.id.color_link_send).performClick();

        // The dialog's text is found by walking its decor view with texts(), because the message
        // is not reachable by an id here.
        AppRun.waitFor("the quota dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联系人已达上限"));
        assertEquals(0, SentTexts.SENT.size());
    }

    @Test
    public void withoutNetworkNoLinkIsAsked() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl5@stub.example", "pass1234", "13900000085", 0);
        cloudFile(stub, "cl5@stub.example", "/Netdisk/我的文件/list.txt", "list");
        ActivityController<? extends ColorLinkEditActivity> ctl = fromHome("cl5@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();
        pickContact(ctl);
        pickCloudFile(ctl, "我的文件", "list.txt");
        // The network is dropped only after the contact and file are picked. Only the send request
        // meets the missing connection.
        AppRun.network(null);
        edit.findViewById(R.id.color_link_send).performClick();

        AppRun.waitFor("the failure message", () -> "升级检查失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, SentTexts.SENT.size());
    }

    @Test
    public void aLocalFileTheServerHasNoRoomForIsNotLinked() throws Exception {
        StubServer stub = AppRun.stub();
        // A quota of 1 << 20 = 1048576 bytes for this account, smaller than the 1500000-byte clip
        // below, so the clip's upload cannot fit.
        stub.addAccount("cl6@stub.example", "pass1234", "13900000086", 1 << 20);
        File video = localFile("clip.mp4", 1500000);
        ActivityController<? extends ColorLinkEditActivity> ctl = fromHome("cl6@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();
        pickContact(ctl);

        edit.findViewById(R.id.color_link_file_select).performClick();
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        ctl.pause();
        ColorLinkFileSelectActivity select = Robolectric.buildActivity(ColorLinkFileSelectActivity.class, open)
                .setup().get();
        // The shortcut popup is opened only once shortcutList holds more than one storage kind.
        AppRun.waitFor("the storage kinds", () -> select.shortcutList.size() > 1);
        select.findViewById(R.id.directory_shortcut_button).performClick();
        // local ends as the index of the last entry whose kind is 3. If none matches it stays -1,
        // and rows[local] below throws ArrayIndexOutOfBoundsException.
        int local = -1;
        for (int i = 0; i < select.shortcutList.size(); i++) {
            if (((SortOption) select.shortcutList.get(i)).kind == 3) {
                local = i;
            }
        }
        // The popup holds three rows, and the test maps shortcutList position i to rows[i], so it
        // handles at most three storage kinds.
        int[] rows = {R.id.componenet_detail_1, R.id.componenet_detail_2, R.id.componenet_detail_3};
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(rows[local]).performClick();
        ListView list = (ListView) select.findViewById(R.id.tranlist);
        // The local list is walked from the colorlink-in folder created by localFile down to the
        // clip itself.
        tapLocal(list, video.getParentFile().getName());
        tapLocal(list, video.getName());
        select.findViewById(R.id.chooseButton).performClick();
        shadowOf(edit).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ctl.resume();

        // The send button stays disabled after the failure, and no copy of the clip exists on the
        // server.
        AppRun.waitFor("the upload's end", () -> AppRun.texts(edit).contains("加载失败"));
        assertFalse(edit.findViewById(R.id.color_link_send).isEnabled());
        assertFalse(stub.fileOf("cl6@stub.example", "/Netdisk/我的文件/clip.mp4").exists());
    }

    @Test
    public void aFilesMenuInTheCloudListLinksThatFile() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl7@stub.example", "pass1234", "13900000087", 0);
        cloudFile(stub, "cl7@stub.example", "/Netdisk/我的文件/talk.txt", "talk");
        // Opens the cloud list from the home screen and goes down to talk.txt's folder. Its row's
        // image opens the file menu, and sub_button_2 there starts the colour-link share.
        home("cl7@stub.example", "pass1234").findViewById(R.id.net_disk_layout).performClick();
        MyNetDiskListActivity disk = AppRun.next(MyNetDiskListActivity.class);
        ListView list = (ListView) disk.findViewById(R.id.photo_list);
        tap(list, "Netdisk");
        tap(list, "我的文件");
        View row = row(list, "talk.txt");
        // row() builds a new row view from the adapter; a click on its image still reaches the
        // adapter's listener.
        row.findViewById(R.id.dbank_directorylist_img).performClick();
        // The main looper is run 300 ms ahead so the menu's delayed display happens before the
        // popup is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the menu waits for the list to scroll
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sub_button_2).performClick();

        ActivityController<? extends ColorLinkEditActivity> ctl =
                loaded(TransferRun.started(ColorLinkShareActivity.class));
        ColorLinkEditActivity edit = ctl.get();
        assertTrue(AppRun.texts(edit).contains("talk.txt"));
        typeNumber(edit, "13700000004");
        edit.findViewById(R.id.color_link_send).performClick();
        AppRun.waitFor("the text sent", () -> SentTexts.SENT.size() == 1);
        assertTrue(SentTexts.SENT.get(0).getText(), SentTexts.SENT.get(0).getText()
                .matches("给你分享了talk.txt，点击链接查看 http://dl.storage.example/\\w+"));
    }

    @Test
    public void thePictureViewerLinksItsPicture() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl8@stub.example", "pass1234", "13900000088", 0);
        // A 64x48 RGB image written as JPEG into the account's photo folder, so the viewer has a
        // real picture to decode.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", stub.fileOf("cl8@stub.example", "/Netdisk/照片/sea.jpg"));
        home("cl8@stub.example", "pass1234").findViewById(R.id.net_disk_layout).performClick();
        MyNetDiskListActivity disk = AppRun.next(MyNetDiskListActivity.class);
        ListView list = (ListView) disk.findViewById(R.id.photo_list);
        tap(list, "Netdisk");
        tap(list, "照片");
        tap(list, "sea.jpg");
        SinglePictureViewActivity viewer = AppRun.next(SinglePictureViewActivity.class);
        // The viewer's middle button starts the colour-link share for the picture shown.
        viewer.findViewById(R.id.middle_button).performClick();

        ActivityController<? extends ColorLinkEditActivity> ctl =
                loaded(TransferRun.started(ColorLinkShareActivity.class));
        ColorLinkEditActivity edit = ctl.get();
        assertTrue(AppRun.texts(edit).contains("sea.jpg"));
        typeNumber(edit, "13700000005");
        edit.findViewById(R.id.color_link_send).performClick();
        AppRun.waitFor("the text sent", () -> SentTexts.SENT.size() == 1);
        assertTrue(SentTexts.SENT.get(0).getText(), SentTexts.SENT.get(0).getText()
                .matches("给你分享了sea.jpg，点击链接查看 http://dl.storage.example/\\w+"));
    }

    // ---------------------------------------------------------------- the user's steps

    /** Logs in, skips the guide and taps the colour-link tile of the home screen. */
    private static ActivityController<? extends ColorLinkEditActivity> fromHome(String account, String password) {
        home(account, password).findViewById(R.id.color_link_layout).performClick();
        // The tile starts the editor through TransferRun.started. loaded then holds the test until
        // the editor is ready to use.
        return loaded(TransferRun.started(ColorLinkEditActivity.class));
    }

    /** Logs in and skips the guide to the home screen. */
    static LauncherActivity home(String account, String password) {
        // The cast assumes logIn lands on the first-help guide; any other first screen makes it
        // throw ClassCastException.
        FisrtHelpActivity guide = (FisrtHelpActivity) AppRun.logIn(account, password);
        guide.findViewById(R.id.activity_first_help_skip).performClick();
        return AppRun.next(LauncherActivity.class);
    }

    /** Waits until the editor has the colour-link quota (its loading dialog then closes). */
    static <T extends ColorLinkEditActivity> ActivityController<T> loaded(ActivityController<T> ctl) {
        // The condition waited on is the static TransferManager.paused flag, not a field of the
        // editor.
        AppRun.waitFor("the colour-link quota", () -> com.huawei.dbank.v7.logic.transfer.TransferManager.paused);
        return ctl;
    }

    /** The contacts button, and the picker's result for 李雷 as the system returns it. */
    static void pickContact(ActivityController<? extends ColorLinkEditActivity> ctl) {
        ColorLinkEditActivity edit = ctl.get();
        // The contacts button must start an ACTION_PICK for a result. The editor is paused across
        // the result, as when the system picker covers it.
        edit.findViewById(R.id.color_link_contats).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ctl.pause();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        ctl.resume();
    }

    /**
     * Each call replaces the field's whole text with the number followed by one space.
     */
    static void typeNumber(ColorLinkEditActivity edit, String number) {
        ((TextView) edit.findViewById(R.id.edit_text_number)).setText(number + " ");
    }

    /** The file button, then folder and file in ColorLinkFileSelectActivity, then its choose button. */
    static void pickCloudFile(ActivityController<? extends ColorLinkEditActivity> ctl, String folder, String name) {
        ColorLinkEditActivity edit = ctl.get();
        edit.findViewById(R.id.color_link_file_select).performClick();
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        ctl.pause();
        ColorLinkFileSelectActivity select = Robolectric.buildActivity(ColorLinkFileSelectActivity.class, open)
                .setup().get();
        ListView list = (ListView) select.findViewById(R.id.tranlist);
        tap(list, folder);
        tap(list, name);
        select.findViewById(R.id.chooseButton).performClick();
        // isFinishing confirms that the choice was accepted; with nothing chosen the selector
        // stays open.
        assertTrue(select.isFinishing());
        shadowOf(edit).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ctl.resume();
    }

    /** Taps the row of that name once the list shows it. */
    static void tap(ListView list, String name) {
        // listed finds the item's position. getView with no recycled view builds a fresh row for
        // performItemClick, which gets that position as both position and id.
        int at = listed(list, name, item -> item instanceof PhotoItem && name.equals(((PhotoItem) item).name));
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** The rows the app wrote to the phone's SMS store (content://sms). */
    static List<ContentValues> smsRecords(Activity activity) {
        // Idling the main looper lets inserts posted while the sent intents were handled run
        // before the insert list is read.
        ShadowLooper.idleMainLooper();
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (row.getUri().toString().equals("content://sms")) {
                rows.add(row.getContentValues());
            }
        }
        return rows;
    }

    /** The row of that name once the list shows it, as the list draws it. */
    static View row(ListView list, String name) {
        int at = listed(list, name, item -> item instanceof PhotoItem && name.equals(((PhotoItem) item).name));
        return list.getAdapter().getView(at, null, list);
    }

    /** Taps the local file or folder of that name once the list shows it. */
    static void tapLocal(ListView list, String name) {
        int at = listed(list, name, item -> item instanceof FileItem && name.equals(((FileItem) item).name));
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** The position of the first item that matches, once the list shows it. */
    private static int listed(ListView list, String name, Predicate<Object> match) {
        // A one-element array lets the lambda hand back the index it found. The whole adapter is
        // rescanned on each check because the list fills asynchronously.
        final int[] at = {-1};
        AppRun.waitFor(name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (match.test(list.getAdapter().getItem(i))) {
                    // The first matching position wins, so duplicate names resolve to the upper
                    // row.
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    static File localFile(String name, int size) throws Exception {
        // The folder name is what tapLocal looks for when it walks local storage. mkdirs' result
        // is not checked, and the folder may already exist.
        File dir = new File(Environment.getExternalStorageDirectory(), "colorlink-in");
        dir.mkdirs();
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes the same for a given size on every run, for
        // example always the same 600000 bytes.
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Depth-first: a view's own non-empty text comes before its children's. Views that are neither
     * a TextView nor a ViewGroup add nothing.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static void cloudFile(StubServer stub, String account, String path, String text) throws Exception {
        // The StubServer maps an account and a cloud path to a local file; writing it as UTF-8
        // makes the file appear in that account's listing.
        File f = stub.fileOf(account, path);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
