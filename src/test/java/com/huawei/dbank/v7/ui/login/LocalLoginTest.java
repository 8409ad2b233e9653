package com.huawei.dbank.v7.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** With a local PIN set, the remembered login asks for it in LocalLoginActivity before the home screen [6]. */
@RunWith(RobolectricTestRunner.class)
public class LocalLoginTest {

    @Test
    public void thePinIsAskedBeforeTheHomeScreen() {
        AppRun.stub().addAccount("pinlogin@stub.example", "pin12345", "13900000601", 0);
        HomeRun.home("pinlogin@stub.example", "pin12345"); // the password remembered, as the login screen offers
        AppUtil.setLocalPassword("2468"); // as Settings sets it (LocalPinTest)

        HomeRun.freshProcess();
        AppRun.launch();
        LocalLoginActivity pin = AppRun.next(LocalLoginActivity.class);
        type(pin, "1357");
        AppRun.waitFor("the refusal", () -> pin.currentDigit == 1 && pin.digitInput4.getText().length() == 0);
        assertEquals("关闭本地密码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        type(pin, "2468");
        AppRun.next(LauncherActivity.class);
        assertEquals(true, pin.isFinishing());
    }

    private static void type(LocalLoginActivity screen, String pin) {
        EditText[] boxes = { screen.digitInput1, screen.digitInput2, screen.digitInput3, screen.digitInput4 };
        AppRun.waitFor("the first box", () -> screen.currentDigit == 1 && boxes[0].getText().length() == 0);
        for (int k = 0; k < 4; k++) {
            final int next = k + 2;
            if (k == 3) {
                // Robolectric's Activity.getCurrentFocus() reports only what a test sets: the box that has the focus
                Shadows.shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
            }
            boxes[k].setText(pin.substring(k, k + 1));
            if (k < 3) {
                AppRun.waitFor("box " + next, () -> screen.currentDigit == next);
            }
        }
    }
}
