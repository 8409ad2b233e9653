/*
 * Holds the content URI of the local-to-cloud mapping table, whose path the provider matches as
 * codes 11 and 12.
 */
package com.huawei.dbank.v7.service.data.album;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LocalMappingCloud
  implements BaseColumns
{
  public static final Uri contentUri = Uri.parse("content://com.huawei.dbank.v7.provider.DbankGallery/localmappingcloud");
}
