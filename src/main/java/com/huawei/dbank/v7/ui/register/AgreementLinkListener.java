/*
 * Opens the agreement screen from the register screen's link; the register screen is not finished
 * and stays underneath it.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.Intent;
import android.view.View;

final class AgreementLinkListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    AgreementLinkListener(RegisterActivity activity) {
        this.activity = activity;    
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }
}
