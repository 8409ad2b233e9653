/*
 * Abstract list adapter base for directory lists that gives every hook a no-op or neutral default,
 * so a subclass overrides only what its list supports. openByType is the only method a subclass
 * must write. With nothing overridden, getCount returns 0 and getView returns null, so the list
 * shows no rows. The flags set through setSelectMode, setEditable and setHasMore are stored here
 * for subclasses to read. getHasMore returns the stored flag, while canLoadMore stays false until
 * a subclass overrides it.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseDirectoryAdapter
  extends BaseAdapter
{
  /**
   * Paired with selectedColors; neither is assigned in this class, so both stay null until a
   * subclass or another class in the package sets them.
   */
  ColorStateList normalColors;
  protected AbsListView listView;
  protected boolean editable;
  protected boolean selectMode = false;
  protected boolean showFooter = false;
  protected boolean hasMore = false;
  ColorStateList selectedColors;
  
  public abstract void openByType(int type);
  
  /**
   * Defaults to -1, the usual not-found index, for subclasses that cannot look items up by name.
   */
  public int indexOfItem(String name)
  {
    return -1;
  }
  
  public void setData(ArrayList list){}
  
  public void setSelectMode(boolean isSelect)
  {
    this.selectMode = isSelect;
  }
  
  public void setSelection(int[] selection){}
  
  public String formatName(String name)
  {
    return "";
  }
  
  public final void setEditable(boolean editable)
  {
    this.editable = editable;
  }
  
  public String getEmptyText()
  {
    return "";
  }
  
  public boolean canSelect()
  {
    return false;
  }
  
  public final void setHasMore(boolean hasMore)
  {
    this.hasMore = hasMore;
  }
  
  public boolean canLoadMore()
  {
    return false;
  }
  
  public void refresh(){}
  
  public void reset(){}
  
  public void release(){}
  
  public boolean hasSelection()
  {
    return false;
  }
  
  /**
   * The default returns null rather than an empty list, so callers that reach it must handle null.
   */
  public ArrayList getItems()
  {
    return null;
  }
  
  public String getFooterText()
  {
    return "";
  }
  
  public boolean isEmptyList()
  {
    return false;
  }
  
  public boolean hasSystemItemSelected()
  {
    return false;
  }
  
  public void onRefresh(){}
  
  public final boolean getHasMore()
  {
    return this.hasMore;
  }
  
  public int getCount()
  {
    return 0;
  }
  
  public Object getItem(int position)
  {
    return null;
  }
  
  public long getItemId(int position)
  {
    return 0L;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return null;
  }
}
