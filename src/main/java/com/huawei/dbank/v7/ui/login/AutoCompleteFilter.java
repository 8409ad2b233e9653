package com.huawei.dbank.v7.ui.login;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Builds account suggestions from the login screen's history (accountHistoryArray). Items
 * starting with "@" are suffixes added to the typed text; other items must start with it.
 */
final class AutoCompleteFilter extends Filter {
	final AccountAutoCompleteAdapter adapter;

	AutoCompleteFilter(AccountAutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Filter.FilterResults performFiltering(CharSequence source) {
		Filter.FilterResults result = new Filter.FilterResults();
		ArrayList<String> list = new ArrayList<String>();
		if (source != null && source.length() != 0) {
			String filter = source.toString();
			// Text equal to the last filtered text produces no suggestions.
			if (!filter.equals(adapter.activity.lastAccount)) {
				filter = filter.trim();
				for (String item : adapter.activity.accountHistoryArray) {
					if (item.startsWith("@")) {
						if (filter.contains("@")) {
							int index = filter.indexOf("@");
							String value = filter.substring(index);
							if (item.contains(value)) {
								list.add(filter.substring(0, index) + item);
							}
						} else {
							list.add(filter + item);
						}
					} else if (item.startsWith(filter)) {
						list.add(item);
					}
				}
				adapter.activity.lastAccount = filter;
			}
		}
		result.values = list;
		result.count = list.size();
		return result;
	}

	@Override
	protected final void publishResults(CharSequence charSequence, Filter.FilterResults results) {
		adapter.clear();
		if (results.count > 0) {
			@SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>) results.values;
			for (String item : list) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
