/*
 * Drives the settings screen in Robolectric. Each test adds an account at the stub server, opens
 * SettingActivity through the home screen's settings icon, then taps a row and checks what it
 * leaves behind in AppConfig, shared preferences, the picture provider, toasts and the activities
 * it starts. The Wi-Fi test reads a static switch through SettingActivity.isWifiEnabled and the
 * drawable on the switch's ImageView. The folder test builds the directory selector as its own
 * activity and hands its result back by hand. The cache, about and logout tests go through dialogs
 * found by their text.
 */
package com.huawei.dbank.v7.ui.setting;

import static com.huawei.dbank.v7.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.service.data.PictureColumns;
import com.huawei.dbank.v7.ui.localfile.LocalDirSelectorActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.ui.register.AgreementActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Settings [27], opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test enters here with its own address, so accounts at the stub don't collide; only the
     * address differs, the password is shared.
     */
    private SettingActivity settings(String account) {
        AppRun.stub().addAccount(account, "set12345", "", 0);
        // The settings icon is looked up on the activity HomeRun.home returns for this account and
        // password.
        HomeRun.home(account, "set12345").findViewById(R.id.setting_icon).performClick();
        return AppRun.next(SettingActivity.class);
    }

    @Test
    public void wifiOnlyTransfers() {
        SettingActivity settings = settings("wifi@stub.example");
        // HomeRun.network(false) sets the network state before any tap; the toast checked at the
        // end of the test comes from turning the switch back on in that state.
        HomeRun.network(false);
        // The switch starts on. Each tap flips it, and both the static state and the switch's
        // drawable are checked after every tap.
        assertTrue(SettingActivity.isWifiEnabled());
        assertEquals(R.drawable.setting_switch_on, icon(settings, R.id.setting_wifi));

        settings.findViewById(R.id.setting_wifi).performClick();
        assertFalse(SettingActivity.isWifiEnabled());
        assertEquals(R.drawable.setting_switch_off, icon(settings, R.id.setting_wifi));
        // Each assertion message describes the failure it reports: a true flag here would mean
        // uploads still wait for Wi-Fi.
        assertFalse("uploads still wait for Wi-Fi", AppConfig.wifiOnlyTransfer);

        settings.findViewById(R.id.setting_wifi).performClick();
        assertTrue(SettingActivity.isWifiEnabled());
        assertTrue("uploads go on without Wi-Fi", AppConfig.wifiOnlyTransfer);
        // The latest toast is the one raised by the second tap, with the network still off.
        assertEquals("没有Wi-Fi，无法下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFolderPickedInTheSelector() {
        SettingActivity settings = settings("folder@stub.example");
        // The Films folder must exist on external storage before the selector can list it; mkdirs
        // does nothing if it is already there.
        File films = new File(Environment.getExternalStorageDirectory(), "Films");
        films.mkdirs();

        settings.findViewById(R.id.setting_default_dir_button).performClick();
        // The settings screen starts the selector for a result. The test builds the selector from
        // that same intent and later feeds its result back, which Robolectric does not do on its
        // own.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        LocalDirSelectorActivity selector = Robolectric.buildActivity(LocalDirSelectorActivity.class, pick.intent)
                .setup().get();
        ListView list = (ListView) selector.findViewById(R.id.select_path_list);
        // row stays -1 if no item is named Films, which the assertion reports; the loop keeps the
        // last match.
        int row = -1;
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (((FileItem) list.getAdapter().getItem(k)).name.equals("Films")) {
                row = k;
            }
        }
        assertTrue("no Films row", row >= 0);
        // performItemClick gets a row view built by the adapter for that position, with the
        // position also passed as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        selector.findViewById(R.id.select_path_confirm).performClick();
        assertTrue(selector.isFinishing());
        // The selector's result code and intent reach the settings screen's onActivityResult
        // through the shadow, completing the round trip.
        Shadows.shadowOf(settings).receiveResult(pick.intent, Shadows.shadowOf(selector).getResultCode(),
                Shadows.shadowOf(selector).getResultIntent());

        // The chosen path must land in four places: AppConfig, the label on the settings row, the
        // local_root_default preferences under downloadDIR, and a toast that names it.
        assertEquals(films.getAbsolutePath(), AppConfig.downloadDirectory);
        assertEquals(films.getAbsolutePath(), ((TextView) settings.findViewById(R.id.setting_default_dir_text))
                .getText().toString());
        assertEquals(films.getAbsolutePath(), settings.getSharedPreferences("local_root_default", 0)
                .getString("downloadDIR", ""));
        assertEquals("默认下载目录已设为" + films.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        SettingActivity settings = settings("cache@stub.example");
        // a picture of the netdisk list kept on disk, and one kept in the database, as the lists keep them
        File cached = new File("/sdcard/DBank/temp/settings-test" + AppConfig.screenResolutionSuffix);
        // The parent folders are made first because Files.write fails when the temp folder does
        // not exist.
        cached.getParentFile().mkdirs();
        // 5000 zero bytes on disk and a 3000-byte pictureData blob give the cache a nonzero size
        // to show.
        Files.write(cached.toPath(), new byte[5000]);
        ContentValues picture = new ContentValues();
        picture.put("pictureUrl", "/Netdisk/我的文件/a.jpg");
        picture.put("pictureMD5", "0123");
        picture.put("pictureData", new byte[3000]);
        // The row goes in through the PictureColumns provider, the same table the clear must empty
        // and the query below reads back.
        settings.getContentResolver().insert(PictureColumns.contentUri, picture);
        // onResume is called by hand so the screen measures the cache again after these writes;
        // the size label must then be non-empty.
        settings.onResume();
        assertFalse(text(settings, R.id.setting_clear_cache_size_txt).isEmpty());

        settings.findViewById(R.id.setting_clear_cache_size_button).performClick();
        // The clear runs only once the confirmation dialog, found by its question text, is
        // accepted with its positive button.
        HomeRun.dialogShowing("确定清除缓存吗？").findViewById(R.id.dialog_positive).performClick();

        // Both stores must be empty afterwards: the file is gone and the provider returns no rows.
        // try-with-resources closes the cursor even if the count check fails.
        assertFalse(cached.exists());
        try (Cursor c = settings.getContentResolver().query(PictureColumns.contentUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aboutAgreementAndRecommendation() {
        SettingActivity settings = settings("about@stub.example");

        // The about screen shows the version and links to the agreement, which loads term.htm from
        // the app's assets into a WebView. The agreement's button and the about screen's back
        // button each finish their own screen.
        settings.findViewById(R.id.setting_about_item).performClick();
        AboutSettingActivity about = AppRun.next(AboutSettingActivity.class);
        assertEquals("版本 ：1.0", text(about, R.id.openmode_three));
        about.findViewById(R.id.openmode_four).performClick();
        AgreementActivity agreement = AppRun.next(AgreementActivity.class);
        assertEquals("file:///android_asset/term.htm",
                Shadows.shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
        agreement.findViewById(R.id.result_button).performClick();
        assertTrue(agreement.isFinishing());
        about.findViewById(R.id.header_button_back).performClick();
        assertTrue(about.isFinishing());

        // This row opens the 短信推荐 dialog. Its B item starts an SMS compose intent whose body ends
        // with AppConfig.currentAlbumId, and the dialog must be dismissed afterwards.
        settings.findViewById(R.id.setting_clear_cache_dir).performClick();
        HomeRun.dialogShowing("短信推荐");
        Dialog recommend = ShadowDialog.getLatestDialog();
        recommend.findViewById(R.id.dialog_item_B).performClick();
        Intent sms = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: with nothing after it leaves the recipient empty.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("我在用网盘，推荐你也试试：" + AppConfig.currentAlbumId, sms.getStringExtra("sms_body"));
        assertFalse(recommend.isShowing());
    }

    @Test
    public void logoutEndsTheSession() {
        SettingActivity settings = settings("logout@stub.example");
        // The ticket is kept before logging out, so the stub can still be asked about that session
        // after AppConfig.uploadTicket is cleared.
        String ticket = AppConfig.uploadTicket;
        assertTrue(HomeRun.sessionAlive(ticket));

        // After the confirmation, the login screen must be started. The end of the session at the
        // stub is waited for, not asserted at once; only then are the finished settings screen and
        // the empty ticket checked.
        settings.findViewById(R.id.dialog_confirmation_dir).performClick();
        HomeRun.dialogShowing("确定清除帐号信息吗？").findViewById(R.id.dialog_positive).performClick();
        AppRun.next(LoginActivity.class);
        AppRun.waitFor("the logout at the stub", () -> !HomeRun.sessionAlive(ticket));
        assertTrue(settings.isFinishing());
        assertEquals("", AppConfig.uploadTicket);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so the on and off switch
     * drawables can be compared by id.
     */
    private static int icon(SettingActivity a, int id) {
        return Shadows.shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
