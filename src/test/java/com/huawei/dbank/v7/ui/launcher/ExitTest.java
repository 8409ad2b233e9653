/*
 * Drives the home screen's exit dialog by pressing the back key, then checks what each of its
 * buttons does to the activity, the tracked pending activities, the login state and the stored
 * choice. Each test adds its own stub account and opens the home screen through HomeRun before
 * calling backKey, so the dialog is up before its buttons are looked up by id. With the remember
 * box ticked, confirming finishes the screen, clears AppConfig's login fields and stores the tick
 * under "exit_check". With it unticked, the server session stays alive. No path kills the process.
 */
package com.huawei.dbank.v7.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The exit dialog of the home screen (back key) [29]. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitEndsTheActivitiesAndLogsOutWhenChosen() {
        AppRun.stub().addAccount("exit1@stub.example", "exit1234", "13900000801", 0);
        LauncherActivity home = HomeRun.home("exit1@stub.example", "exit1234");

        Dialog exit = backKey(home);
        ((CheckBox) exit.findViewById(R.id.remember_cb)).setChecked(true);
        exit.findViewById(R.id.dialog_positive).performClick();

        assertTrue(home.isFinishing());
        // An empty pendingActivities list shows that every tracked activity was ended, not only
        // the home screen.
        assertTrue(DBankApplication.getInstance().pendingActivities.isEmpty());
        assertFalse("still logged in", AppConfig.loggedIn);
        assertEquals("", AppConfig.uid);
        assertTrue(home.getSharedPreferences("exit_check", Context.MODE_PRIVATE).getBoolean("checked", false));
        // The exit only finishes activities; ShadowProcess would have recorded a kill of this
        // process id.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWithoutLogoutKeepsTheSession() {
        AppRun.stub().addAccount("exit2@stub.example", "exit1234", "13900000802", 0);
        LauncherActivity home = HomeRun.home("exit2@stub.example", "exit1234");

        Dialog exit = backKey(home);
        ((CheckBox) exit.findViewById(R.id.remember_cb)).setChecked(false);
        exit.findViewById(R.id.dialog_positive).performClick();

        assertTrue(home.isFinishing());
        assertTrue(DBankApplication.getInstance().pendingActivities.isEmpty());
        assertTrue(AppConfig.loggedIn);
        // The upload ticket still held in AppConfig must be accepted by the server, so the remote
        // session survives as well as the local flag.
        assertTrue(HomeRun.sessionAlive(AppConfig.uploadTicket));
    }

    @Test
    public void backKeyOnlyAsks() {
        AppRun.stub().addAccount("exit4@stub.example", "exit1234", "13900000804", 0);
        LauncherActivity home = HomeRun.home("exit4@stub.example", "exit1234");

        Dialog exit = backKey(home);

        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void cancelKeepsTheApp() {
        AppRun.stub().addAccount("exit3@stub.example", "exit1234", "13900000803", 0);
        LauncherActivity home = HomeRun.home("exit3@stub.example", "exit1234");

        Dialog exit = backKey(home);
        // The negative button only dismisses the dialog; the home screen is not finishing.
        exit.findViewById(R.id.dialog_negative).performClick();

        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    /** A press of the back key, down then up as the key sends them; the exit dialog it brings up. */
    private static Dialog backKey(LauncherActivity home) {
        // Both the down and the up events are sent, as a real key press does, so whichever one the
        // activity reacts to is delivered.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The dialog is looked up by the text passed, so it must already be showing when the key
        // events return.
        return HomeRun.dialogShowing("网盘");
    }
}
