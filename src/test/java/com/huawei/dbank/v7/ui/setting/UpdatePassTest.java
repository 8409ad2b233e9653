/*
 * Takes one account through a password change on UpdatePassActivity, reached from the home
 * screen's settings icon and the settings row. Three bad submissions are each refused with their
 * own toast while the screen stays open, and a valid one then finishes it. A fresh login screen
 * must then refuse the old password and accept the new one, reaching LauncherActivity.
 */
package com.huawei.dbank.v7.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the cloud password in UpdatePassActivity [27], opened from its row in Settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePassTest {

    @Test
    public void theNewPasswordWorksAndTheOldOneIsRefused() {
        AppRun.stub().addAccount("newpass@stub.example", "old12345", "13900000701", 0);
        HomeRun.home("newpass@stub.example", "old12345").findViewById(R.id.setting_icon).performClick();
        AppRun.next(SettingActivity.class).findViewById(R.id.setting_update_password).performClick();
        UpdatePassActivity change = AppRun.next(UpdatePassActivity.class);

        // Each bad case breaks one rule only: a wrong current password, a confirmation that
        // differs, then a matching four-character password that draws 密码太短. The eight-character
        // new12345 is accepted afterwards.
        submit(change, "wrong123", "new12345", "new12345");
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        submit(change, "old12345", "new12345", "new54321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(change, "old12345", "new1", "new1");
        assertEquals("密码太短", ShadowToast.getTextOfLatestToast());
        // The screen stays open through all three refusals. The valid change finishes it, which is
        // waited for because the change goes through the stub.
        assertFalse(change.isFinishing());

        submit(change, "old12345", "new12345", "new12345");
        AppRun.waitFor("the change", change::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // A new LoginActivity is started from the application context. The old password must draw
        // 帐号错误 before the new one is typed.
        LoginActivity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppRun.type(login, "newpass@stub.example", "old12345");
        AppRun.waitFor("the refusal", () -> "帐号错误".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.type(login, "newpass@stub.example", "new12345");
        assertTrue(AppRun.next(LauncherActivity.class) != null);
    }

    /**
     * Fills the three inputs directly on the activity in the order current, new, confirmation,
     * then taps complete.
     */
    private static void submit(UpdatePassActivity screen, String current, String fresh, String again) {
        screen.currentPasswordInput.setText(current);
        screen.newPasswordInput.setText(fresh);
        screen.confirmPasswordInput.setText(again);
        screen.findViewById(R.id.update_password_igbtn_complete).performClick();
    }
}
