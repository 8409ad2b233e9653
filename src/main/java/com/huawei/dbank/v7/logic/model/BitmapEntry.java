/*
 * Plain holder pairing a label string with an Android Bitmap.
 */
package com.huawei.dbank.v7.logic.model;

import android.graphics.Bitmap;

public final class BitmapEntry {
   public String label;
   public Bitmap bitmap;
}
