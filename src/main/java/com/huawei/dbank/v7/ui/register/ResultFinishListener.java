/*
 * Closes the register screen with RESULT_OK when its result_button is pressed.
 */
package com.huawei.dbank.v7.ui.register;

import android.app.Activity;
import android.view.View;

final class ResultFinishListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    ResultFinishListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
