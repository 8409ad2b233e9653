/*
 * Supplies the login account field's drop-down list, using the account_autocomplete_item layout
 * for each row. getFilter creates one AutoCompleteFilter for this adapter on first use and returns
 * that same instance on every later call.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.huawei.dbank.v7.R;

final class AccountAutoCompleteAdapter extends ArrayAdapter implements Filterable
{
    final LoginActivity activity;

    private AutoCompleteFilter filter;


    public AccountAutoCompleteAdapter(LoginActivity activity, Context context)
    {
        super(context, R.layout.account_autocomplete_item);
        this.activity = activity;
    }


    @Override
    public final Filter getFilter()
    {
        if (filter == null)
        {
            filter = new AutoCompleteFilter(this);
        }
        return filter;
    }


    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows come straight from ArrayAdapter, which recycles convertView when one is passed in.
        View view = super.getView(position, convertView, parent);
        return view;
    }
}
