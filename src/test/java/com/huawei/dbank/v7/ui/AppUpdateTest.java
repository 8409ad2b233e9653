/*
 * Drives the app's update check against the stub server from end to end. homeWithUpdate sets the
 * system property that makes the stub offer version 9.9, gives the emulated storage free space,
 * and logs a new account in to the home screen, whose check opens the offer dialog. The flow under
 * test must then end in a view intent for the apk: either the user accepts the offer, or the user
 * declines it and uses the settings row later. assertInstalled polls for that intent and checks
 * its path, its MIME type and the apk's MD5 against the stub's apk. The property lives for the
 * whole JVM, so the @After method clears it before the next test.
 */
package com.huawei.dbank.v7.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app update [28]: update.xml from the stub (which offers a newer version while the system property
 * stub.update.version names one), the offer, the apk download, its MD5 and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * The download is saved here. Tests first write a file at this path to set up what the update
     * finds, and assertInstalled compares its MD5 with the stub's apk.
     */
    private static final File APK = new File("/sdcard/dbank/update/dbank_upload.apk");

    @After
    public void noUpdateOffered() {
        // Without this the stub would go on offering 9.9 to later tests, such as
        // theCurrentVersionHasNone.
        System.clearProperty("stub.update.version");
        HomeRun.freshProcess();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        LauncherActivity home = homeWithUpdate("update1@stub.example");
        // an earlier download that is damaged: it is fetched again
        Files.write(APK.toPath(), new byte[] { 1, 2, 3 });

        Dialog offer = HomeRun.dialogShowing("发现新版本");
        // The message holds the offered version, 9.9, then the stub's release notes, each line
        // ended by a newline.
        assertEquals("9.9修正若干问题\n提升上传速度\n",
                ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        // Accepting starts the download. The three bytes written above differ from the stub's apk,
        // so assertInstalled's MD5 check passes only if the file was fetched again.
        offer.findViewById(R.id.dialog_positive).performClick();
        assertInstalled();
        assertTrue("the app goes on running", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void settingsInstallsTheUpdateFoundAtHome() throws Exception {
        LauncherActivity home = homeWithUpdate("update2@stub.example");
        // Declining leaves the found update for the settings screen to act on.
        HomeRun.dialogShowing("发现新版本").findViewById(R.id.dialog_negative).performClick(); // later
        // downloaded earlier, whole: it is installed without another download
        Files.copy(new File("stubs/data/dbank-update.apk").toPath(), APK.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        home.findViewById(R.id.setting_icon).performClick();
        SettingActivity settings = AppRun.next(SettingActivity.class);
        // This button is shown here and GONE in theCurrentVersionHasNone, so it marks that an
        // update was found.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_clear_cache_close_btn).getVisibility());
        settings.findViewById(R.id.setting_clear_cache_label).performClick();
        assertInstalled();
    }

    @Test
    public void theCurrentVersionHasNone() {
        // The update property is not set, so the stub offers nothing; settle gives the home
        // screen's check time to answer before the dialogs are read.
        AppRun.stub().addAccount("update3@stub.example", "upd12345", "13900000903", 0);
        LauncherActivity home = HomeRun.home("update3@stub.example", "upd12345");
        HomeRun.settle(3000);
        assertFalse(HomeRun.dialogsShowing().contains("发现新版本"));

        home.findViewById(R.id.setting_icon).performClick();
        SettingActivity settings = AppRun.next(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.setting_clear_cache_close_btn).getVisibility());
        // The count is taken before the click, so an equal count after it shows the check opened
        // no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.setting_clear_cache_label).performClick(); // the row of the update check
        HomeRun.settle(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(Shadows.shadowOf(settings).getNextStartedActivity());
    }

    private static LauncherActivity homeWithUpdate(String account) {
        System.setProperty("stub.update.version", "9.9");
        // Robolectric's StatFs reports no free space on paths it was not told about; a phone reports its own.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        AppRun.stub().addAccount(account, "upd12345", "", 0);
        return HomeRun.home(account, "upd12345");
    }

    /** The install intent for the downloaded apk, which is the stub's. */
    private static void assertInstalled() throws Exception {
        // Polls for up to 20 seconds and lets the app run 100 ms per pass, as the download and
        // install step happen asynchronously.
        Intent install = null;
        long end = System.currentTimeMillis() + 20000;
        while (install == null && System.currentTimeMillis() < end) {
            HomeRun.settle(100);
            Intent i;
            // Drains every queued activity start so that other screens' intents are skipped; the
            // last view intent seen wins.
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install = i;
                }
            }
        }
        // On a timeout the message lists the dialogs showing, such as a failure message, to show
        // where the flow stopped.
        assertNotNull("no install intent; dialogs " + HomeRun.dialogsShowing(), install);
        assertEquals("file://" + APK.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal MD5s prove that the file at APK is the stub's apk byte for byte, not a damaged
        // earlier copy.
        assertEquals(md5(new File("stubs/data/dbank-update.apk")), md5(APK));
        assertFalse(HomeRun.dialogsShowing().contains("安装失败"));
    }

    private static String md5(File f) throws Exception {
        // Gives the hex of the digest read as an unsigned number. Leading zeros are dropped, which
        // is harmless because both sides of a comparison go through this method.
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))).toString(16);
    }
}
