/*
 * Checks the per-device recharge check that the home screen makes. The stub grants 1 GiB when the
 * recharge succeeds, and the app stores the outcome as "state" in the "device_imei" preferences.
 * The number of checks is counted from the stub's log file, so each test reads the count first and
 * compares against it afterwards. Once a state is stored, a further home screen must not ask
 * again. Clearing the preferences and changing the device id makes the app ask again, and the stub
 * then grants nothing more to the same account.
 */
package com.huawei.dbank.v7.ui.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/** The IMEI recharge check the home screen makes through DeviceManager [30]. */
@RunWith(RobolectricTestRunner.class)
public class ImeiRechargeTest {

    @Test
    public void aDeviceIsRechargedOnce() {
        StubServer stub = AppRun.stub();
        stub.addAccount("imei1@stub.example", "imei1234", "13900000401", 0);
        long before = stub.capacity("imei1@stub.example");
        // The device id is set before the home screen opens, so the check sends this value.
        imei("860000000000401");
        int checks = checksAtStub();

        HomeRun.home("imei1@stub.example", "imei1234");
        // State 1 is the outcome stored after a successful recharge.
        AppRun.waitFor("the recharge", () -> state() == 1);
        // 1L << 30 adds exactly 1,073,741,824 bytes to the account's capacity.
        assertEquals(before + (1L << 30), stub.capacity("imei1@stub.example"));
        assertEquals(checks + 1, checksAtStub());

        // A second home screen in the same process; settle gives any check it might send time to
        // reach the stub log.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        HomeRun.settle(1000);
        assertEquals("the device asked again", checks + 1, checksAtStub());

        // The same account on another phone: its recharge was claimed, so the check is made again next time.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_imei", Context.MODE_PRIVATE).edit().clear()
                .commit();
        imei("860000000000402");
        HomeRun.home("imei1@stub.example", "imei1234");
        AppRun.waitFor("the second phone's check", () -> checksAtStub() == checks + 2);
        HomeRun.settle(500);
        // State 0 after the second phone's check means nothing was stored as settled, and the
        // capacity shows that no second gigabyte was added.
        assertEquals(0, state());
        assertEquals(before + (1L << 30), stub.capacity("imei1@stub.example"));
    }

    @Test
    public void aDeviceNotEligibleIsNotAskedAgain() {
        StubServer stub = AppRun.stub();
        stub.addAccount("imei2@stub.example", "imei1234", "13900000402", 0);
        long before = stub.capacity("imei2@stub.example");
        imei(null); // no IMEI: the app sends its generated device id
        int checks = checksAtStub();

        HomeRun.home("imei2@stub.example", "imei1234");
        // State 2 is the outcome stored when the stub refuses the device.
        AppRun.waitFor("the refusal", () -> state() == 2);
        assertEquals(before, stub.capacity("imei2@stub.example"));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        HomeRun.settle(1000);
        // A refused device is also not asked again: the count rose by one for the first screen
        // only.
        assertEquals(checks + 1, checksAtStub());
    }

    private static void imei(String imei) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's device id is what TelephonyManager.getDeviceId returns to the app. Null
        // makes the device appear to have no IMEI.
        Shadows.shadowOf(tm).setDeviceId(imei);
    }

    private static int state() {
        // Defaults to 0 while no outcome has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("device_imei", Context.MODE_PRIVATE)
                .getInt("state", 0);
    }

    /** The check calls in the stub's log. */
    private static int checksAtStub() {
        try {
            int n = 0;
            // The path is relative to the working directory. Each log line naming the check method
            // counts as one call, so the test compares counts and never absolute totals.
            for (String line : Files.readAllLines(Paths.get("target/stub-data/stub.log"), StandardCharsets.UTF_8)) {
                if (line.contains("nsp.user.checkRechargeCard (")) {
                    n++;
                }
            }
            return n;
        } catch (IOException e) {
            // A missing or unreadable log fails the test instead of counting as zero.
            throw new AssertionError(e);
        }
    }
}
