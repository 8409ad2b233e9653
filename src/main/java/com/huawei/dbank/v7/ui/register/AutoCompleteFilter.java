/*
 * Filters account suggestions for an autocomplete adapter. performFiltering builds the matching
 * list from activity.accountSuggestions, and publishResults copies that list into the adapter.
 * Text equal to activity.extraText, the last text filtered, gives an empty list. Each new filter
 * run stores its trimmed text in activity.extraText.
 */
package com.huawei.dbank.v7.ui.register;

import android.widget.Filter;

import java.util.ArrayList;

final class AutoCompleteFilter extends Filter {
	final AutoCompleteAdapter adapter;

	private AutoCompleteFilter(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	AutoCompleteFilter(AutoCompleteAdapter adapter, byte unused) {
		this(adapter);
	}

	@Override
	protected final Filter.FilterResults performFiltering(CharSequence source) {
		Filter.FilterResults result = new Filter.FilterResults();
		ArrayList<String> list;
		if (source != null && source.length() != 0) {
			list = new ArrayList<String>();
			String filter = source.toString();
			if (!filter.equals(adapter.activity.extraText)) {
				filter = filter.trim();
				for (String item : adapter.activity.accountSuggestions) {
					if (item.startsWith("@")) {
						if (filter.contains("@")) {
							int index = filter.indexOf("@");
							String value = filter.substring(index);
							if (item.contains(value)) {
								value = filter.substring(0, index);
								list.add(value + item);
							}
						} else {
							list.add(filter + item);
						}
					} else if (item.startsWith(filter)) {
						list.add(item);
					}
				}
				adapter.activity.extraText = filter;
			}
		} else {
			list = new ArrayList<String>();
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
