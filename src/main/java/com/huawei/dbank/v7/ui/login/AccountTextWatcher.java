/*
 * Keeps the login screen's account error label and clear button in step with the account text.
 * After every edit, the error label shows and the clear button hides when the text matches either
 * AppUtil pattern. Otherwise the error label hides and the clear button shows only for non-empty
 * text.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.dbank.v7.util.AppUtil;

final class AccountTextWatcher implements TextWatcher
{
    final LoginActivity activity;

    AccountTextWatcher(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void afterTextChanged(Editable s)
    {
        String currentAccount = s.toString();
        if (AppUtil.matchesPattern(currentAccount) || AppUtil.matchesOtherPattern(currentAccount))
        {
        	activity.accountErrorView.setVisibility(View.VISIBLE);
        	activity.clearAccountButton.setVisibility(View.GONE);
        }
        else
        {
        	activity.accountErrorView.setVisibility(View.GONE);
            // Example: after the last character is deleted, the length is 0, so the clear button
            // is hidden as well.
            if (currentAccount.length() == 0)
            {
            	activity.clearAccountButton.setVisibility(View.GONE);
            }
            else
            {
            	activity.clearAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
