/*
 * Callback the gallery invokes when a single tap is confirmed.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

/**
 * gallery的单击事件监听器
 */
public abstract interface OnSingleTapListener
{
  public abstract void onSingleTap();
}
