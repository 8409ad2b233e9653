package com.huawei.dbank.v7.ui.colorlink;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * Tests share one process, so the app's singletons and AppConfig outlive each test's application. This puts them
 * back as a logout leaves them (SettingActivity.logout), with nobody logged in and the PIN not yet entered.
 */
public final class AppState {

    private AppState() {
    }

    public static void loggedOut() {
        AppUtil.logoutClearAll();
        AppConfig.uploadTicket = "";
        AppConfig.uid = "";
        AppConfig.loggedIn = false;
        AppConfig.localPinPassed = false;
    }
}
