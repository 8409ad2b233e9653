package com.huawei.dbank.v7.ui.colorlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class ColorLinkJobTest {

    @Before
    public void phone() {
        SentTexts.SENT.clear();
        Networks.wifi();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void homeTileSendsALinkToEachContact() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("cl1@stub.example", "pass1234", "13900000081", 0);
        cloudFile(stub, "cl1@stub.example", "/Netdisk/我的文件/report.txt", "quarterly numbers");
        ActivityController<ColorLinkEditActivity> ctl = fromHome("cl1@stub.example", "pass1234");
        ColorLinkEditActivity edit = ctl.get();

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

    // ---------------------------------------------------------------- the user's steps

    /** Logs in, skips the guide and taps the colour-link tile of the home screen. */
    private static ActivityController<ColorLinkEditActivity> fromHome(String account, String password) {
        FisrtHelpActivity guide = (FisrtHelpActivity) AppRun.logIn(account, password);
        guide.findViewById(R.id.activity_first_help_skip).performClick();
        LauncherActivity home = AppRun.next(LauncherActivity.class);
        home.findViewById(R.id.color_link_layout).performClick();
        return loaded(controller(ColorLinkEditActivity.class));
    }

    /** Waits until the editor has the colour-link quota (its loading dialog then closes). */
    static ActivityController<ColorLinkEditActivity> loaded(ActivityController<ColorLinkEditActivity> ctl) {
        AppRun.waitFor("the colour-link quota", () -> com.huawei.dbank.v7.logic.transfer.TransferManager.paused);
        return ctl;
    }

    /** The contacts button, and the picker's result for 李雷 as the system returns it. */
    static void pickContact(ActivityController<ColorLinkEditActivity> ctl) {
        ColorLinkEditActivity edit = ctl.get();
        edit.findViewById(R.id.color_link_contats).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ctl.pause();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        ctl.resume();
    }

    static void typeNumber(ColorLinkEditActivity edit, String number) {
        ((TextView) edit.findViewById(R.id.edit_text_number)).setText(number + " ");
    }

    /** The file button, then folder and file in ColorLinkFileSelectActivity, then its choose button. */
    static void pickCloudFile(ActivityController<ColorLinkEditActivity> ctl, String folder, String name) {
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
        assertTrue(select.isFinishing());
        shadowOf(edit).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ctl.resume();
    }

    /** Taps the row of that name once the list shows it. */
    static void tap(ListView list, String name) {
        final int[] at = {-1};
        AppRun.waitFor(name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PhotoItem && name.equals(((PhotoItem) item).name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(Class<T> cls) {
        final Intent[] found = new Intent[1];
        AppRun.waitFor("an intent for " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    /** The rows the app wrote to the phone's SMS store (content://sms). */
    static List<ContentValues> smsRecords(Activity activity) {
        ShadowLooper.idleMainLooper();
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (row.getUri().toString().equals("content://sms")) {
                rows.add(row.getContentValues());
            }
        }
        return rows;
    }

    static void cloudFile(StubServer stub, String account, String path, String text) throws Exception {
        File f = stub.fileOf(account, path);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
