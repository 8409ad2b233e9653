/*
 * Supplies the account field's drop-down: an ArrayAdapter that starts with no items, draws rows
 * with the simple_list_item_1 layout and hands filtering to one AutoCompleteFilter.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.huawei.dbank.v7.R;

final class AutoCompleteAdapter extends ArrayAdapter implements Filterable {
    final RegisterActivity activity;
    
    public AutoCompleteAdapter(RegisterActivity activity, Context context) {
        super(context, R.layout.simple_list_item_1);
        this.activity = activity;
    }

    private AutoCompleteFilter filter;

    @Override
    public final Filter getFilter() {
        // The filter is built on first request and reused afterwards, so any state it keeps lasts
        // across queries.
        if (filter == null) {
            filter = new AutoCompleteFilter(this, (byte) 0);
        }
        return filter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
