/*
 * Handles reply and timer messages for RegisterActivity by switching on msg.what. Most reply codes
 * end the wait state through dismissLoading and show a toast. 401 moves on to
 * RegisterLoginActivity; 900 and 901 set VerifyCodeLogic.inProgress so the next submit opens the
 * verify-code dialog; 20000 and 20001 animate and then restore the submit button. Every message,
 * handled or not, is afterwards passed to ErrorHandler's handleMessage.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

final class RegisterHandler extends ErrorHandler {
    final RegisterActivity activity;
    
    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
    	LogWriter.log("show","@"+msg.what);
        switch (msg.what) {
            case 7:
                RegisterActivity.dismissLoading(activity);
                MessageDialogs.showToast(activity, R.string.sms_send_fail, Toast.LENGTH_SHORT);
                break;
            case 8:
                RegisterActivity.dismissLoading(activity);
                MessageDialogs.showToast(activity, R.string.sms_frequent_visitor, Toast.LENGTH_SHORT);
                break;
            case 401: {       
                // msg.obj is turned into a string and passed as the "auth" extra, which
                // RegisterLoginActivity reads into its authToken field.
                String magicNum = msg.obj.toString();                
                RegisterActivity.dismissLoading(activity);
                Intent loginIntent = new Intent(activity, RegisterLoginActivity.class);
                loginIntent.putExtra("auth", magicNum);
                activity.startActivity(loginIntent);
                // The register screen is recorded in the application's activities list rather than
                // finished.
                DBankApplication.getInstance().activities.add(activity);
                break;
            }
            case 503:
                RegisterActivity.dismissLoading(activity);
                MessageDialogs.showToast(AppConfig.topActivity, R.string.server_busy, Toast.LENGTH_SHORT);
                break;
            case 505:
            case 520:
            case 1001:
            case 1032:
                RegisterActivity.dismissLoading(activity);
            	MessageDialogs.showToast(activity, R.string.person_Info_submit_error, Toast.LENGTH_SHORT);
                break;
            // Falls into default, so dismissLoading runs twice; the second call finds
            // loadingDialog already null and skips the dialog.
            case 900:
                RegisterActivity.dismissLoading(activity);
                VerifyCodeLogic.inProgress = true;
                // falls through
            default:
                // Codes without a case of their own only end the wait state; where default sits
                // among the cases does not affect which codes reach it.
                RegisterActivity.dismissLoading(activity);
                break;
            case 901:
            	// A wrong code keeps inProgress set, so the next submit reopens dialog 900, where
            	// onPrepareDialog fetches a new code.
            	MessageDialogs.showToast(AppConfig.appContext, R.string.e_wrong_vcode, Toast.LENGTH_LONG);
                RegisterActivity.dismissLoading(activity);
            	VerifyCodeLogic.inProgress = true;
                break;  
            case 1003:
                RegisterActivity.dismissLoading(activity);
            	MessageDialogs.showToast(activity, R.string.person_Info_input_error, Toast.LENGTH_SHORT);
                break;
        	case 1050: {
        		// The dialog offering login is used only when the last submitted account matches
        		// matchesPattern; any other account gets a toast.
        		if (AppUtil.matchesPattern(activity.account)) {
                    Log.i(activity.logTag5, msg.obj.toString());    
                    String reInfo = activity.getResources().getString(R.string.account_used_addition);
                    RegisterActivity.dismissLoading(activity);
                    (new AlertDialogBuilder(activity))
                    .setTitle(R.string.account_used).setMessage(reInfo)
                    .setPositiveButton(activity.getResources().getString(R.string.login_text), new LoginRedirectListener(this))
                    .create().show();
        		} else {
                    RegisterActivity.dismissLoading(activity);
                    MessageDialogs.showToast(activity, R.string.account_occupied, Toast.LENGTH_SHORT);
        		}
                break;
            }
        	case 1051:
                RegisterActivity.dismissLoading(activity);
                MessageDialogs.showToast(activity, R.string.account_occupied, Toast.LENGTH_SHORT);
        		break;
            case 20000: {
                // dotCount steps 1, 2, up to 5 and then wraps to 0; with dotCount 3 the text is
                // the base text, which already ends in one dot, plus three more dots.
                RegisterActivity.dotCount++;
                if (RegisterActivity.dotCount > 5) RegisterActivity.dotCount = 0;
                StringBuilder loadingText = new StringBuilder("正在提交数据.");
                for (int i = 0; i < RegisterActivity.dotCount; ++i) {
                    loadingText.append('.');
                }
                activity.submitButton.setText(loadingText.toString());
                break;
            }
            // Restores the submit button's text, resets the dot animation and makes the button
            // clickable again after beginSubmitWait disabled it.
            case 20001:     
            	activity.submitButton.setText(R.string.register_submit_default_txt);
            	RegisterActivity.dotCount = 0;
            	activity.submitButton.setClickable(true);
                break;
            case 80000008:
                RegisterActivity.dismissLoading(activity);
                MessageDialogs.showToast(AppConfig.topActivity, R.string.connecting_exception, Toast.LENGTH_SHORT);
                break;
        }
        super.handleMessage(msg);
    }

}
