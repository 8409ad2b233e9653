package com.huawei.dbank.v7.ui.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The system's media provider, as far as starting the camera needs it: Android turns the camera's file:// output
 * into a content uri by asking the media provider to scan the file, and Robolectric has no media provider. This one
 * answers the scan and remembers the file the camera is to write.
 */
public final class CameraMediaStore extends ContentProvider {

    static String scannedFile;

    static void install() {
        scannedFile = null;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(CameraMediaStore.class).create(info);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scannedFile = arg;
        Bundle out = new Bundle();
        out.putParcelable(MediaStore.EXTRA_URI, Uri.parse("content://media/external/images/media/1"));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
