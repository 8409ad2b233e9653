/*
 * Submit-button handler: while VerifyCodeLogic.inProgress is set, as RegisterHandler does for
 * replies 900 and 901, it opens verify-code dialog 900; otherwise it submits the registration
 * directly.
 */
package com.huawei.dbank.v7.ui.register;

import android.view.View;

import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

final class SubmitListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    SubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        if (VerifyCodeLogic.inProgress) {
        	activity.showDialog(900);
        }
        else {
        	RegisterActivity.submitRegistration(activity);
        }

    }
}
