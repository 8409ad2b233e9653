package com.huawei.dbank.v7;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void firstLoginOpensTheGuide() {
        AppRun.stub().addAccount("login1@stub.example", "pass1234", "13900000001", 0);
        Activity next = AppRun.logIn("login1@stub.example", "pass1234");
        assertTrue(next.getClass().getName(), next instanceof FisrtHelpActivity);
    }
}
