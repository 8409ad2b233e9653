/*
 * Checks the home screen's daily sign-in button against the stub. The first press adds 20 MiB,
 * shows the amount in a popup and leaves the button disabled with its done label. A fresh screen,
 * with the local sign-in record removed, gets the server's already-signed answer and no extra
 * space. A press that fails, with no network or with an ended session, leaves the button usable
 * for another try.
 */
package com.huawei.dbank.v7.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The daily sign-in of the home screen [8]. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String ACCOUNT = "signin@stub.example";

    @Test
    public void signInAddsSpaceOnceADay() {
        StubServer stub = AppRun.stub();
        stub.addAccount(ACCOUNT, "sign1234", "13900000301", 0);
        long before = stub.capacity(ACCOUNT);
        LauncherActivity home = HomeRun.home(ACCOUNT, "sign1234");
        Button sign = (Button) home.findViewById(R.id.sign_button);
        assertTrue(sign.isEnabled());

        sign.performClick();
        // popupWindow is the activity's own field, set when the sign-in answer arrives, so it is
        // polled instead of read at once.
        AppRun.waitFor("the sign-in popup", () -> home.popupWindow != null);
        assertEquals("20M", ((TextView) home.popupWindow.getContentView().findViewById(R.id.noTicket)).getText()
                .toString());
        // 20L << 20 is 20,971,520 bytes, the same amount the popup shows as 20M.
        assertEquals(before + (20L << 20), stub.capacity(ACCOUNT));
        HomeRun.settle(200);
        home.popupWindow.getContentView().findViewById(R.id.button_net).performClick();
        // Closing the popup leaves the button disabled with its done-for-today label.
        assertFalse(sign.isEnabled());
        assertEquals("今日已签到", sign.getText().toString());

        // Elsewhere (another phone: no sign-in recorded here) the same day, the server says it was done.
        home.getSharedPreferences("rem_password", Context.MODE_PRIVATE).edit().remove(ACCOUNT + "signdate").commit();
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Button sign2 = (Button) again.findViewById(R.id.sign_button);
        assertTrue(sign2.isEnabled());
        sign2.performClick();
        AppRun.waitFor("the already-signed message", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今日已签到", sign2.getText().toString());
        assertFalse(sign2.isEnabled());
        // Capacity is unchanged from the first sign-in, so the repeat added nothing.
        assertEquals(before + (20L << 20), stub.capacity(ACCOUNT));
    }

    @Test
    public void aFailedSignInCanBeRetried() {
        AppRun.stub().addAccount("signin2@stub.example", "sign1234", "13900000302", 0);
        LauncherActivity home = HomeRun.home("signin2@stub.example", "sign1234");
        Button sign = (Button) home.findViewById(R.id.sign_button);

        // With no network the press is refused locally with a toast, and the button stays enabled.
        HomeRun.noNetwork();
        sign.performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isEnabled());

        HomeRun.network(true);
        // Ending the session makes the sign-in request itself fail on the server.
        HomeRun.endSession(AppConfig.uploadTicket);
        sign.performClick();
        Dialog failed = HomeRun.dialogShowing("获取信息失败，请重试");
        // The button stays disabled while the failure dialog shows. Confirming the dialog restores
        // both its state and its label.
        assertFalse(sign.isEnabled());
        failed.findViewById(R.id.dialog_positive).performClick();
        assertTrue(sign.isEnabled());
        assertEquals("签到", sign.getText().toString());
    }
}
