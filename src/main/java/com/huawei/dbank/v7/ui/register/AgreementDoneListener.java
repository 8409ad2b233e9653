/*
 * Closes the agreement screen, first setting RESULT_OK so that a caller that started it for a
 * result sees success.
 */
package com.huawei.dbank.v7.ui.register;

import android.app.Activity;
import android.view.View;

final class AgreementDoneListener implements View.OnClickListener {
    final AgreementActivity activity;
    
    AgreementDoneListener(AgreementActivity activity) {
        this.activity = activity;    
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
