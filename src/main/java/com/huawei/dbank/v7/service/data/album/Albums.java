/*
 * Holds the content URI of the gallery provider's albums table, along with the standard
 * BaseColumns column names.
 */
package com.huawei.dbank.v7.service.data.album;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Albums
  implements BaseColumns
{
  public static final Uri contentUri = Uri.parse("content://com.huawei.dbank.v7.provider.DbankGallery/albums");
}
