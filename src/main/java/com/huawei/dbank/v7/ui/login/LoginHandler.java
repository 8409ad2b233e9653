package com.huawei.dbank.v7.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.manager.RequestManager;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the result of a login sent through RequestManager: by the login screen, by the start
 * screen's auto-login (tryAutoLogin) and by the silent re-login after a network change (login).
 * Replies by status in msg.what, with the reply text in msg.obj, as LoginResultHandler reads them:
 * 1012 is success (JSON with "user.uid"): the account is recorded, then the front activity opens
 * FisrtHelpActivity on the first login and LauncherActivity after that, or, with autoLogin set (a
 * share caller waits for the login), returns login=true to its caller. 900/901 ask for a
 * verification code, 1022 is the user's cancel, and the other codes show the error.
 */
public class LoginHandler extends ErrorHandler {

    /** Set when the login screen was opened for a share caller that waits for the result. */
    public boolean autoLogin = false;

    /** False for the silent re-login: the session is stored and no screen is opened. */
    private boolean openHome = true;

    private LoadingDialog progressDialog;

    /** The login screen's handler (LoginUiHandler), which animates and restores its controls. */
    private Handler uiHandler;

    private UpdateTimer uiTimer;

    /** Set by the remembered login of the start screen when a local PIN is on: LocalLoginActivity asks for it
     * before the home screen (it opens LauncherActivity itself). */
    private boolean askLocalPassword = false;

    public final void setProgressDialog(LoadingDialog dialog) {
        progressDialog = dialog;
    }

    /** Until the reply arrives, uiHandler gets message 2 every 300 ms to animate the button. */
    public final void startUiUpdates(Handler handler) {
        uiHandler = handler;
        uiTimer = new UpdateTimer(this, 300);
        uiTimer.start();
    }

    /**
     * Logs in with the remembered account and password of the login screen, if there are any
     * (saved with "remember password" on this device). Returns false when there are none; the
     * caller then opens the login screen.
     */
    public final boolean tryAutoLogin(boolean openHome) {
        SharedPreferences prefs = AppConfig.appContext.getSharedPreferences(AppConfig.rememberPasswordKey,
                Context.MODE_PRIVATE);
        String account = prefs.getString("account", "");
        String password = prefs.getString("password", "");
        if (!prefs.getBoolean("isremember", false) || !prefs.contains("is_aes_encript")
                || !prefs.getString("imei", "").equalsIgnoreCase(AppConfig.pendingDownloadPath)
                || account.equals("") || password.equals("")) {
            return false;
        }
        AppConfig.userAgent = account;
        AppConfig.authToken = AesUtil.decrypt(password);
        askLocalPassword = AppUtil.isLocalPasswordOn() && !AppConfig.localPinPassed;
        login(openHome);
        return true;
    }

    /** Sends the login for AppConfig.userAgent/authToken; the reply comes to this handler. */
    public final void login(boolean openHome) {
        if (AppConfig.userAgent.equals("") || AppConfig.authToken.equals("")) {
            return;
        }
        this.openHome = openHome;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.attachHandler(this);
        requestManager.createRequest();
    }

    @Override
    public void handleMessage(Message msg) {
        String detail = (String) msg.obj;
        LogWriter.log("login handle", "-------------------------" + msg.what);
        switch (msg.what) {
        case 20000:
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(2);
            }
            return;
        case 20001:
            return;
        case 1012:
            finishLogin();
            try {
                onLoggedIn(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case 900:
            finishLogin();
            VerifyCodeLogic.inProgress = true;
            break;
        case 901:
            finishLogin();
            MessageDialogs.showToast(AppConfig.appContext, R.string.e_wrong_vcode, 1);
            VerifyCodeLogic.inProgress = true;
            break;
        case 1022:
            finishLogin();
            break;
        case 1002:
            finishLogin();
            try {
                String error = new JSONObject(detail).getString("error");
                if (error.equals("6")) {
                    MessageDialogs.show(AppConfig.topActivity, R.string.register_warn_connection_wrong, 0);
                } else if (error.equals("8")) {
                    MessageDialogs.show(AppConfig.topActivity, R.string.register_warn_account_wrong, 0);
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLoginFailed();
            break;
        case 503:
            finishLogin();
            MessageDialogs.show(AppConfig.topActivity, R.string.register_warn_connection_broken, 0);
            onLoginFailed();
            break;
        case 505:
        case 520:
        case 1001:
        case 1032:
            finishLogin();
            MessageDialogs.show(AppConfig.topActivity, R.string.register_warn_remote_server_error, 0);
            onLoginFailed();
            break;
        default:
            finishLogin();
            onLoginFailed();
            break;
        }
        super.handleMessage(msg);
    }

    /** Ends the waiting state: progress dialog, button animation and disabled controls. */
    private void finishLogin() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (uiTimer != null) {
            uiTimer.stop();
            uiTimer = null;
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(3);
            uiHandler.sendMessage(uiHandler.obtainMessage(5, 0, 0));
        }
    }

    private void onLoggedIn(String detail) throws JSONException {
        // LoginRequest has stored the session (uploadTicket, uid, loggedIn); the uid is also kept
        // under the account name, as LoginResultHandler does.
        AppConfig.uid = new JSONObject(detail).getString("user.uid");
        SharedPreferences accountPrefs = AppConfig.appContext.getSharedPreferences("account_uid", Context.MODE_PRIVATE);
        accountPrefs.edit().putString(AppConfig.userAgent, AppConfig.uid).commit();
        // The list's sort as this account left it (DirectoryListActivity.saveSortAndRefresh): the login screen
        // restores it only for the account it remembers, and an automatic login does not show that screen.
        SharedPreferences sortPrefs = AppConfig.appContext.getSharedPreferences(AppConfig.rememberPasswordKey,
                Context.MODE_PRIVATE);
        PhotoItem.sortMode = sortPrefs.getInt(AppConfig.userAgent + "FileModelsortType", 1);
        PhotoItem.sortAscending = sortPrefs.getBoolean(AppConfig.userAgent + "FileModelisAsc", true);
        AppUtil.initNetdiskPaths();
        VerifyCodeLogic.reset();
        if (!openHome) {
            return;
        }
        Activity activity = AppConfig.topActivity;
        if (autoLogin) {
            Intent result = new Intent();
            result.putExtra("login", true);
            activity.setResult(Activity.RESULT_OK, result);
        } else {
            // FisrtHelpActivity clears "ifFirstLog" when it opens.
            Class target = accountPrefs.getBoolean("ifFirstLog", true) ? FisrtHelpActivity.class
                    : askLocalPassword ? LocalLoginActivity.class : LauncherActivity.class;
            activity.startActivity(new Intent(activity, target));
        }
        activity.finish();
    }

    /** An automatic login that failed leaves the start screen for the login screen. */
    private void onLoginFailed() {
        Activity activity = AppConfig.topActivity;
        if (openHome && uiHandler == null && !(activity instanceof LoginActivity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
