/*
 * Holds the content URI that addresses user_image rows served by the gallery content provider.
 */
package com.huawei.dbank.v7.service.data.album;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GalleryContract implements BaseColumns {

	public static final Uri USER_IMAGE_URI= Uri.parse("content://com.huawei.dbank.v7.provider.DbankGallery/user_image");
}
