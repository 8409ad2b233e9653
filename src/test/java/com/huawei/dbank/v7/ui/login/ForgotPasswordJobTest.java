/*
 * Walks the forgot-password flow from the login screen against the stub. An e-mail account gets a
 * confirmation dialog that returns to login, and a phone account goes on to the reset screen with
 * an SMS code. An unknown account is refused by the server, and a malformed one is refused before
 * sending. The code the stub generated is read back with lastSmsCode, so a test can submit both a
 * wrong code and the right one. open, submit and fill drive the screens by view id and button
 * clicks.
 */
package com.huawei.dbank.v7.ui.login;

import static com.huawei.dbank.v7.AppRun.awaitStart;
import static com.huawei.dbank.v7.AppRun.text;
import static com.huawei.dbank.v7.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** [5] Forgot password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    /** An e-mail account gets the reset mail and the dialog that leads back to login. */
    @Test
    public void emailAccountGetsTheConfirmationDialog() {
        AppRun.stub().addAccount("forgot1@stub.example", "old12345", "forgot1@stub.example", 0);
        ForgetPasswordActivity forgot = open();
        submit(forgot, "forgot1@stub.example");
        AppRun.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(forgot.getString(R.string.login_reset_pwd_give_up_title), text(dialog, R.id.dialog_message));
        // A code recorded for the e-mail address is taken as proof that the stub sent the reset
        // message.
        assertNotNull("no reset mail", AppRun.stub().lastSmsCode("forgot1@stub.example"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        awaitStart(LoginActivity.class);
    }

    /** A phone account resets with the SMS code: a wrong code is refused, then the new password is remembered and logs in, not the old. */
    @Test
    public void phoneAccountResetsWithTheSmsCode() {
        AppRun.stub().addAccount("13911120001", "old12345", "13911120001", 0);
        ForgetPasswordActivity forgot = open();
        submit(forgot, "13911120001");
        ResetPasswordActivity reset = AppRun.next(ResetPasswordActivity.class);
        assertEquals(reset.getString(R.string.reset_password_titled, "13911120001"), text(reset, R.id.head_title));
        String code = AppRun.stub().lastSmsCode("13911120001");
        assertNotNull("no SMS code", code);

        // The wrong code is chosen to differ from the real one: if the stub sent "000000",
        // "111111" is used, otherwise "000000".
        fill(reset, code.equals("000000") ? "111111" : "000000", "new12345");
        AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(reset.getString(R.string.verification_code_error), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the user stays on the reset screen to try again.
        assertEquals(null, Shadows.shadowOf(reset).getNextStartedActivity());

        fill(reset, code, "new12345");
        // The right code leads back to login, with the success toast as the latest one.
        LoginActivity login = AppRun.next(LoginActivity.class);
        assertEquals(reset.getString(R.string.updatepass_success), ShadowToast.getTextOfLatestToast());
        // the login screen remembers the account and its new password
        assertEquals("13911120001", text(login, R.id.username_input));
        assertEquals("new12345", text(login, R.id.password_input));
        type(login, "13911120001", "old12345");
        // Waits for a third toast: the wrong-code toast and the success toast came first, so a
        // count above 2 is the old password's refusal.
        AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 2);
        assertEquals(login.getString(R.string.register_warn_account_wrong), ShadowToast.getTextOfLatestToast());
        type(login, "13911120001", "new12345");
        // Only the new password logs in, leading to the first-help screen.
        AppRun.next(FisrtHelpActivity.class);
    }

    /** An account the stub does not know gets the failure message; a malformed one is not sent. */
    @Test
    public void unknownAndMalformedAccountsAreRefused() {
        ForgetPasswordActivity forgot = open();
        submit(forgot, "nobody@stub.example");
        AppRun.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        // The stub does not know this account, so the server error message is shown.
        assertEquals(forgot.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // Waiting until the submit button is enabled again keeps the next click from being
        // ignored.
        AppRun.waitFor("the button back", () -> forgot.submitButton.isEnabled());
        submit(forgot, "nobody");
        // "nobody" is refused locally with the account-type message at once, without waiting, and
        // no screen is started.
        assertEquals(forgot.getString(R.string.account_type_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(forgot).getNextStartedActivity());
    }

    private static ForgetPasswordActivity open() {
        // The app is started from its first screen, and next waits until the login screen is the
        // one in front.
        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        login.findViewById(R.id.forget_password).performClick();
        return AppRun.next(ForgetPasswordActivity.class);
    }

    private static void submit(ForgetPasswordActivity forgot, String account) {
        ((TextView) forgot.findViewById(R.id.enterpassword_phonenumber_account)).setText(account);
        forgot.findViewById(R.id.enterpassword_next_phone).performClick();
    }

    private static void fill(ResetPasswordActivity reset, String code, String password) {
        ((TextView) reset.findViewById(R.id.current_password_input)).setText(code);
        ((TextView) reset.findViewById(R.id.new_password_input)).setText(password);
        ((TextView) reset.findViewById(R.id.confirm_password_input)).setText(password);
        reset.findViewById(R.id.reset_password_submit_btn).performClick();
    }
}
