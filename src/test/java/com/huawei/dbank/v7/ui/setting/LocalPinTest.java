/*
 * Walks one local PIN through its life in Settings: set, change and turn off. All three go through
 * LocalPassWordInitActivity, whose title text and toasts show each step. PINs are typed with type,
 * which follows the screen's currentDigit field from box to box. The PIN state is checked through
 * AppUtil and through the settings label, which is read again after calling onResume.
 */
package com.huawei.dbank.v7.ui.setting;

import static com.huawei.dbank.v7.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The local PIN of Settings [6]: set, change and turn off in LocalPassWordInitActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalPinTest {

    @Test
    public void setChangeAndClearThePin() {
        AppRun.stub().addAccount("pin@stub.example", "pin12345", "13900000501", 0);
        // HomeRun logs the new account in and gives back the home screen, where the settings icon
        // is.
        LauncherActivity home = HomeRun.home("pin@stub.example", "pin12345");
        home.findViewById(R.id.setting_icon).performClick();
        SettingActivity settings = AppRun.next(SettingActivity.class);
        // A fresh account starts with the PIN off.
        assertEquals("已关闭", text(settings, R.id.setting_password_status));

        // With the PIN off, the switch opens the screen in its set mode.
        settings.findViewById(R.id.settingSwitchButton).performClick();
        LocalPassWordInitActivity set = AppRun.next(LocalPassWordInitActivity.class);
        assertEquals("请输入本地密码", text(set, R.id.password_init_title_text));
        type(set, "1234");
        AppRun.waitFor("the second entry", () -> text(set, R.id.password_init_title_text).equals("请再次输入本地密码"));
        type(set, "1243");
        // A second entry that differs leaves the PIN off and the screen open.
        AppRun.waitFor("the mismatch", () -> "两次输入不一致，设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUtil.isLocalPasswordOn());
        assertFalse(set.isFinishing());
        // One more entry that matches the first finishes the screen, so the first entry is kept
        // after the mismatch.
        type(set, "1234");
        AppRun.waitFor("the PIN set", set::isFinishing);
        assertEquals("本地密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtil.isLocalPasswordOn());
        assertEquals("1234", AppUtil.getLocalPassword());
        // onResume is called by hand so the settings screen reads the PIN state again for its
        // label.
        settings.onResume();
        assertEquals("已开启", text(settings, R.id.setting_password_status));

        // With the PIN on, this button opens the screen in its change mode, which first asks for
        // the current PIN.
        settings.findViewById(R.id.setting_password_button).performClick();
        LocalPassWordInitActivity change = AppRun.next(LocalPassWordInitActivity.class);
        type(change, "4321");
        AppRun.waitFor("the wrong current PIN", () -> "本地密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong current PIN leaves the screen asking for the current PIN.
        assertEquals("请输入当前本地密码", text(change, R.id.password_init_title_text));
        type(change, "1234");
        AppRun.waitFor("the new PIN asked", () -> text(change, R.id.password_init_title_text).equals("请输入本地密码"));
        type(change, "5678");
        AppRun.waitFor("the second entry", () -> text(change, R.id.password_init_title_text).equals("请再次输入本地密码"));
        type(change, "5678");
        AppRun.waitFor("the PIN changed", change::isFinishing);
        assertEquals("本地密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", AppUtil.getLocalPassword());

        settings.findViewById(R.id.settingSwitchButton).performClick();
        LocalPassWordInitActivity clear = AppRun.next(LocalPassWordInitActivity.class);
        assertEquals("关闭本地密码", text(clear, R.id.password_init_title_text));
        // 1234 is the old PIN, so turning the PIN off with it is refused and the PIN stays on.
        type(clear, "1234");
        AppRun.waitFor("the refusal", () -> "密码错误，关闭失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppUtil.isLocalPasswordOn());
        type(clear, "5678");
        AppRun.waitFor("the PIN off", clear::isFinishing);
        assertEquals("本地密码已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtil.isLocalPasswordOn());
        settings.onResume();
        assertEquals("已关闭", text(settings, R.id.setting_password_status));
    }

    /** Types the digits one by one, as the boxes take the focus in turn. */
    static void type(LocalPassWordInitActivity screen, String pin) {
        EditText[] boxes = { screen.firstDigit, screen.secondDigit, screen.thirdDigit, screen.fourthDigit };
        // Typing starts only when the first box has focus and is empty, which also covers a screen
        // reset after an earlier entry.
        AppRun.waitFor("the first box", () -> screen.currentDigit == 1 && boxes[0].getText().length() == 0);
        for (int k = 0; k < 4; k++) {
            // currentDigit counts boxes from 1, so after filling the box at index k, the next box
            // is number k + 2.
            final int next = k + 2;
            boxes[k].setText(pin.substring(k, k + 1));
            // There is no wait after the fourth digit, because the screen acts on the full PIN; a
            // pin shorter than four characters makes substring throw.
            if (k < 3) {
                AppRun.waitFor("box " + next, () -> screen.currentDigit == next);
            }
        }
    }
}
