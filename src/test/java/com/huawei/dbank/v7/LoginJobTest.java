package com.huawei.dbank.v7;

import static com.huawei.dbank.v7.AppRun.awaitStart;
import static com.huawei.dbank.v7.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** [2] Log in from the launcher through LoginActivity, and [3] the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @After
    public void endCaptcha() {
        // The captcha state is static, as in the app's process; the next test starts as a new process would.
        VerifyCodeLogic.reset();
    }

    @Test
    public void firstLoginOpensTheGuideWhosePagesAndSkipLeadHome() {
        String uid = AppRun.stub().addAccount("login1@stub.example", "pass1234", "13900000001", 0);
        Activity next = AppRun.logIn("login1@stub.example", "pass1234");
        assertTrue(next.getClass().getName(), next instanceof FisrtHelpActivity);
        assertEquals("session not stored", uid, prefs("account_uid").getString("login1@stub.example", ""));

        ViewFlipper pages = (ViewFlipper) next.findViewById(R.id.activity_first_help_viewFlipper);
        swipeLeft(next);
        swipeLeft(next);
        assertEquals(2, pages.getDisplayedChild());
        assertEquals(null, Shadows.shadowOf(next).getNextStartedActivity());
        swipeLeft(next);
        assertEquals(LauncherActivity.class.getName(),
                Shadows.shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        Activity again = AppRun.start(next.getIntent());
        again.findViewById(R.id.activity_first_help_skip).performClick();
        assertEquals(LauncherActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Without "remember password" the next start opens the login screen with the account only; the account
     * is offered by the auto-complete, and the second login goes home instead of to the guide.
     */
    @Test
    public void forgottenPasswordKeepsTheAccountWhichIsOfferedAndTheNextLoginGoesHome() {
        AppRun.stub().addAccount("login2@stub.example", "pass1234", "13900000002", 0);
        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        login.findViewById(R.id.password_checked_btn).performClick();
        assertFalse(login.findViewById(R.id.password_checked_btn).isSelected());
        type(login, "login2@stub.example", "pass1234");
        AppRun.next(FisrtHelpActivity.class);

        AppRun.launch();
        login = AppRun.next(LoginActivity.class);
        AutoCompleteTextView account = (AutoCompleteTextView) login.findViewById(R.id.username_input);
        assertEquals("login2@stub.example", account.getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.password_input)).getText().toString());
        assertFalse(login.findViewById(R.id.password_checked_btn).isSelected());

        ListAdapter offers = account.getAdapter();
        ((Filterable) offers).getFilter().filter("login2");
        AppRun.waitFor("the account offers", () -> offers.getCount() > 0);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < offers.getCount(); i++) {
            items.add(offers.getItem(i));
        }
        assertTrue(items.toString(), items.contains("login2@stub.example"));

        type(login, "login2@stub.example", "pass1234");
        awaitStart(LauncherActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        AppRun.stub().addAccount("login3@stub.example", "pass1234", "13900000003", 0);
        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        type(login, "login3@stub.example", "wrong1234");
        AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(login.getString(R.string.register_warn_account_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) login.findViewById(R.id.password_input)).getText().toString());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** After three wrong passwords the stub wants the captcha: its image is shown, and the typed code is sent. */
    @Test
    public void repeatedFailuresAskForTheCaptchaAndSendTheTypedCode() throws Exception {
        AppRun.stub().addAccount("login4@stub.example", "pass1234", "13900000004", 0);
        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        for (int k = 1; k <= 3; k++) {
            final int count = k;
            type(login, "login4@stub.example", "wrong1234");
            AppRun.waitFor("refusal " + k, () -> ShadowToast.shownToastCount() == count);
        }
        type(login, "login4@stub.example", "pass1234");
        AppRun.waitFor("the captcha request", () -> VerifyCodeLogic.inProgress);

        Dialog captcha = openCaptcha(login);
        String code = captchaCode();
        ((TextView) captcha.findViewById(R.id.verify_password_input)).setText(code.equals("0000") ? "1111" : "0000");
        captcha.findViewById(R.id.dialog_positive).performClick();
        AppRun.waitFor("the wrong-code message", () -> ShadowToast.shownToastCount() == 4);
        assertEquals(login.getString(R.string.e_wrong_vcode), ShadowToast.getTextOfLatestToast());

        captcha = openCaptcha(login);
        ((TextView) captcha.findViewById(R.id.verify_password_input)).setText(captchaCode());
        captcha.findViewById(R.id.dialog_positive).performClick();
        AppRun.next(FisrtHelpActivity.class);
    }

    /**
     * A password that an older version remembered, in plain text or in its XOR form, shows on the login screen
     * of the first start, which turns it into the AES form: the next start logs in with it by itself.
     */
    @Test
    public void aPasswordRememberedByAnOlderVersionLogsInAtTheNextStart() {
        AppRun.stub().addAccount("login5@stub.example", "plain5678", "13900000005", 0);
        rememberedByOlderVersion("login5@stub.example", "plain5678", false);
        startsTwiceRemembering("plain5678");

        AppRun.stub().addAccount("login6@stub.example", "xored678", "13900000006", 0);
        rememberedByOlderVersion("login6@stub.example",
                AppUtil.xorEncrypt("xored678", "login6@stub.example" + "<KEY_SUFFIX>"), true);
        startsTwiceRemembering("xored678");
    }

    /**
     * Starts the app: its login screen shows the remembered password; starts it again: it logs in by itself
     * (to the guide, which no start of the test has gone past).
     */
    private static void startsTwiceRemembering(String password) {
        AppRun.launch();
        assertEquals(password, AppRun.text(AppRun.next(LoginActivity.class), R.id.password_input));
        AppRun.launch();
        awaitStart(FisrtHelpActivity.class);
    }

    /** The remembered account and password as an older version stored them: plain, or XOR-encoded when xor. */
    private static void rememberedByOlderVersion(String account, String password, boolean xor) {
        SharedPreferences.Editor ed = prefs(AppConfig.rememberPasswordKey).edit().clear().putString("account", account)
                .putString("password", password).putString("imei", AppConfig.pendingDownloadPath)
                .putBoolean("isremember", true);
        if (xor) {
            ed.putBoolean("isencript", true);
        }
        ed.commit();
    }

    /** Clicks login with the captcha pending: the dialog shows, with the image from the stub. */
    private static Dialog openCaptcha(LoginActivity login) {
        boolean again = ShadowDialog.getLatestDialog() != null;
        login.findViewById(R.id.login_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ImageView image = (ImageView) dialog.findViewById(R.id.verify_code_image);
        if (again) {
            // Robolectric calls onPrepareDialog (which fetches the image) only when it first creates the dialog;
            // on a device it runs at every showing. The dialog's own refresh link fetches one here.
            dialog.findViewById(R.id.refresh_verify_code).performClick();
        }
        AppRun.waitFor("the captcha image", () -> image.getDrawable() instanceof BitmapDrawable
                && !VerifyCodeLogic.cookieToken.isEmpty());
        return dialog;
    }

    /** The code the stub drew for the token the app holds, from the stub's log. */
    private static String captchaCode() throws Exception {
        String token = VerifyCodeLogic.cookieToken;
        assertNotEquals("", token);
        String mark = "captcha " + token + " shows ";
        for (String line : Files.readAllLines(new File("target/stub-data/stub.log").toPath(), StandardCharsets.UTF_8)) {
            int at = line.indexOf(mark);
            if (at >= 0) {
                return line.substring(at + mark.length()).trim();
            }
        }
        throw new AssertionError("no captcha " + token + " in the stub log");
    }

    /** A quick swipe from right to left across the screen. */
    private static void swipeLeft(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
