/*
 * Holds the content URI of the user_album table, which links users to albums along with a backup
 * status.
 */
package com.huawei.dbank.v7.service.data.album;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserAlbum
  implements BaseColumns
{
  public static final Uri contentUri = Uri.parse("content://com.huawei.dbank.v7.provider.DbankGallery/user_album");
}
