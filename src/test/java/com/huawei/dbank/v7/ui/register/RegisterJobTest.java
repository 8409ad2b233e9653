/*
 * Tests registration from the login screen with the server stub. openForm goes from launch through
 * login to the form, fill enters an account and password and submits, and submit returns the code
 * screen. A code read back from the stub is typed in, and a login must follow, seen as the net
 * disk list starting. A taken e-mail should bring a dialog that leads to login, and a taken number
 * a toast. waitLong polls with a longer limit than AppRun.waitFor for the resend countdown.
 */
package com.huawei.dbank.v7.ui.register;

import static com.huawei.dbank.v7.AppRun.awaitStart;
import static com.huawei.dbank.v7.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** [4] Register from the login screen, by phone (SMS code) and by e-mail (code by mail). */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /** The code from the stub logs the new account in; after the countdown a new code can be asked for. */
    @Test
    public void byPhoneTheSmsCodeLogsInAndResendWorksAfterTheCountdown() {
        RegisterLoginActivity codeScreen = submit("13911110001", "reg12345");
        // The status text is the resource string formatted with the number the code went to.
        assertEquals(codeScreen.getString(R.string.register_resend_default_status, "13911110001"), text(codeScreen,
                R.id.register_login_status));
        String first = AppRun.stub().lastSmsCode("13911110001");
        assertNotNull("no SMS code sent", first);
        // Right after the first code is sent, the resend button stays disabled until the countdown
        // ends.
        assertFalse(codeScreen.findViewById(R.id.register_resend_button).isEnabled());

        // A 70-second limit leaves a margin over the countdown.
        waitLong("the resend countdown", 70, () -> codeScreen.findViewById(R.id.register_resend_button).isEnabled());
        codeScreen.findViewById(R.id.register_resend_button).performClick();
        // Waits until the stub holds a different code, so a resend that produced the same code
        // would time out.
        AppRun.waitFor("a new SMS code", () -> !first.equals(AppRun.stub().lastSmsCode("13911110001")));
        assertEquals(codeScreen.getString(R.string.register_resend_done_status), text(codeScreen,
                R.id.register_login_status));

        ((TextView) codeScreen.findViewById(R.id.phone_code_input)).setText(AppRun.stub().lastSmsCode("13911110001"));
        codeScreen.findViewById(R.id.register_login_button).performClick();
        awaitStart(MyNetDiskListActivity.class);
        // The session is expected under the account name in the account_uid preferences; the
        // default "" makes a missing key fail the next assertion.
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences("account_uid", Context.MODE_PRIVATE)
                .getString("13911110001", "");
        assertNotEquals("no session stored", "", uid);
        // A new account must come with some space on the stub.
        assertTrue(AppRun.stub().capacity("13911110001") > 0);
    }

    @Test
    public void byEmailTheMailedCodeLogsIn() {
        RegisterLoginActivity codeScreen = submit("reg1@stub.example", "reg12345");
        // The e-mail code is looked up with the same stub call as SMS codes, keyed by the address.
        String code = AppRun.stub().lastSmsCode("reg1@stub.example");
        assertNotNull("no code sent to the address", code);
        ((TextView) codeScreen.findViewById(R.id.phone_code_input)).setText(code);
        codeScreen.findViewById(R.id.register_login_button).performClick();
        awaitStart(MyNetDiskListActivity.class);
        assertTrue(AppRun.stub().capacity("reg1@stub.example") > 0);
    }

    /** A taken e-mail gets the "already registered" dialog that leads to login; a taken number its message. */
    @Test
    public void existingAccountsAreRefused() {
        RegisterActivity form = openForm();
        fill(form, "demo@stub.example", "other1234");
        AppRun.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.account_used), text(dialog, R.id.dialog_title));
        // The dialog's positive button is expected to open the login screen.
        dialog.findViewById(R.id.dialog_positive).performClick();
        awaitStart(LoginActivity.class);

        // The same form is filled again after the dialog, now with a taken phone number.
        fill(form, "13800000002", "other1234");
        AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(form.getString(R.string.account_occupied), ShadowToast.getTextOfLatestToast());
        // After the refusal, the form must not have started another screen.
        assertEquals(null, Shadows.shadowOf(form).getNextStartedActivity());
    }

    private static RegisterActivity openForm() {
        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        return AppRun.next(RegisterActivity.class);
    }

    private static void fill(RegisterActivity form, String account, String password) {
        ((TextView) form.findViewById(R.id.account_input)).setText(account);
        ((TextView) form.findViewById(R.id.password_input)).setText(password);
        form.findViewById(R.id.submit_button).performClick();
    }

    private static RegisterLoginActivity submit(String account, String password) {
        fill(openForm(), account, password);
        return AppRun.next(RegisterLoginActivity.class);
    }

    /** AppRun.waitFor with a longer limit, for the app's own one-minute countdown. */
    private static void waitLong(String what, int seconds, java.util.function.BooleanSupplier condition) {
        // The product is computed in long, so a large seconds value cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round runs the main looper's pending tasks, so the app's countdown ticks run
            // while the test waits.
            ShadowLooper.idleMainLooper();
            try {
                // Polls every 100 ms; an interrupt ends the wait as a test failure.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
