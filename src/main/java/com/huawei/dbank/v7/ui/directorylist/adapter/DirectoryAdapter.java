/*
 * Adapter for a list of PhotoItem rows, each showing an icon, a name, a formatted size, a creation
 * time and a more button. Tapping that button stores the row's item in selectedItem and the button
 * in activeButton, then calls showPopup. showPopup builds a popup whose remove button, touch
 * interceptor and dismiss listener all read and change this adapter's fields. The popup must exist
 * before those listeners run, because they dereference popupWindow. The listeners also cast
 * context to NetdiskSendShareLinkActivity, so the adapter must be created with that activity.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;

public final class DirectoryAdapter
  extends BaseAdapter
{
  PopupWindow popupWindow;
  Context context;
  ArrayList items;
  /**
   * Shared scratch slot: each getView call overwrites it with the holder of the row being bound,
   * so it refers only to the last row bound.
   */
  DirectoryAdapterViewHolder holder = null;
  Handler handler;
  ImageView activeButton = null;
  PhotoItem selectedItem = null;
  
  public DirectoryAdapter(Context context, Handler handler, ArrayList items)
  {
    this.context = context;
    this.items = items;
    this.handler = handler;
  }
  
  /**
   * Inflates a fresh popup on every call. The width of -1 is MATCH_PARENT and the height is 57 dp.
   * The y offset of minus 1 dp pulls the popup up over the anchor's bottom edge. The anchor is the
   * row button that ItemButtonClickListener passes in.
   */
  final void showPopup(View actionBar)
  {
    LinearLayout layout = (LinearLayout)
      ((LayoutInflater)this.context.getSystemService("layout_inflater"))
      .inflate(2130903085, null, true);
    
    View removeButton = layout.findViewById(2131165547);
    removeButton.setOnClickListener(new RemoveItemListener(this));
    this.popupWindow = new PopupWindow(layout, -1, 
      AppUtil.dpToPx(57.0F), true);
    this.popupWindow.setFocusable(true);
    this.popupWindow.setTouchable(true);
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    this.popupWindow.setOutsideTouchable(true);
    // Outside touches arrive here as ACTION_OUTSIDE and dismiss the popup. Dismissal then runs
    // PopupDismissListener, which resets the row button's image.
    this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    this.popupWindow.setOnDismissListener(new PopupDismissListener(
      this));
    this.popupWindow.setAnimationStyle(2131361819);
    
    this.popupWindow.showAsDropDown(actionBar, 0, -
      AppUtil.dpToPx(1.0F));
    this.popupWindow.update();
  }
  
  public final void setItems(ArrayList items)
  {
    this.items = items;
  }
  
  /**
   * A null list counts as empty, so the list view never asks getView for a row while no items are
   * set.
   */
  public final int getCount()
  {
    return this.items == null ? 0 : this.items.size();
  }
  
  public final Object getItem(int position)
  {
    return this.items == null ? null : this.items.get(position);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Assumes every element is a PhotoItem; the list view only passes positions below getCount.
    PhotoItem item = (PhotoItem)getItem(position);
    
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(2130903099, parent, false);
      
      this.holder = new DirectoryAdapterViewHolder(
        this);
      this.holder.icon = ((ImageView)convertView.findViewById(2131165373));
      this.holder.container = ((RelativeLayout)convertView.findViewById(2131165281));
      this.holder.title = ((TextView)convertView.findViewById(2131165377));
      this.holder.subtitle = ((TextView)convertView
        .findViewById(2131165595));
      this.holder.sizeText = ((TextView)convertView
        .findViewById(2131165594));
      this.holder.moreButton = ((ImageButton)convertView
        .findViewById(2131165593));
      convertView.setTag(this.holder);
    }
    else
    {
      this.holder = ((DirectoryAdapterViewHolder)convertView.getTag());
    }
    
    // A new listener is attached on every bind, not only on inflation. A recycled row now shows a
    // different item, and the button must act on that item.
    this.holder.moreButton.setOnClickListener(new ItemButtonClickListener(
      this, item));
    
    this.holder.title.setText(item.name);
    this.holder.subtitle.setText(AppUtil.formatSize(item.size));
    this.holder.icon.setImageBitmap(AppUtil.getFileIconSmall(item.fileTypeCode));
    
    // The view named sizeText receives the creation time, while subtitle receives the formatted
    // size; changing either assignment changes which line shows which value.
    this.holder.sizeText.setText(item.createTime);
    return convertView;
  }
}
