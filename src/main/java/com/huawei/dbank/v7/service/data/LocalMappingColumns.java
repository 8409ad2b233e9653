/*
 * Content URI for the provider's localmappingcloud table, plus the _ID and _COUNT names from
 * BaseColumns.
 */
package com.huawei.dbank.v7.service.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LocalMappingColumns
  implements BaseColumns
{
  public static final Uri contentUri = Uri.parse("content://com.huawei.dbank.v7.provider.DBank/localmappingcloud");
}
