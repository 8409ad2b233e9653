/*
 * Adds no members to AbsListView.OnScrollListener and only names that listener type.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener
{
}
