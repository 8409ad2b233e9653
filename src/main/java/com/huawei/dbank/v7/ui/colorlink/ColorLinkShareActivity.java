/*
 * Accepts files sent to the app through single or multiple share intents, resolves each shared URI
 * to a local path and uploads that file once the user is logged in. onCreate only resolves the
 * path into sharedFilePath. onResume runs after it and again on each return, checks the login,
 * hands the path to the transfer manager and clears it. Paths inside the app's own data directory
 * resolve to null, and a failure while resolving finishes the activity with an error message.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.session.LoginChecker;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * this class is used to handle files shared to the app through SEND intents.<br>
 */
public class ColorLinkShareActivity extends ColorLinkEditActivity {

    /**
     * A null or empty value means there is nothing to upload. Each resolution step overwrites it,
     * so with several URIs the last one that reaches a step decides the value.
     */
    private String sharedFilePath;

    private final static String videoUri = MediaStore.Video.Media.getContentUri("external").toString();

    private final static String imageUri = MediaStore.Images.Media.getContentUri("external").toString();

    private final static String audioUri = MediaStore.Audio.Media.getContentUri("external").toString();

    /**
     * returns the given path, or null if it points into the app's own data directory.
     */
    private String outsideAppDataDir(String path) {
        if (path == null) {
            return null;
        }
        try {
            // Both sides are canonicalised, so ".." segments and symlinks cannot hide a path
            // inside the data directory. For example, with a data dir of /data/data/x, the path
            // /data/data/x/../x/f becomes /data/data/x/f and is rejected.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // The separator suffix stops a sibling such as /data/data/x2 from matching
            // /data/data/x. The equals test catches the directory itself.
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                return null;
            }
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * this method is used to get shared file path according to its uri.<br>
     * 
     * @param uri
     *            the shared uri
     */
    private void loadPathFromUri(Uri uri) {
        // The scheme is compared by prefix, so any scheme starting with "file" is read directly. A
        // URI without a scheme throws here, and onCreate treats that as a failure.
        if (uri.getScheme().startsWith("file")) {
            sharedFilePath = outsideAppDataDir(uri.getPath());
        } else {
            ContentResolver contentResolver = ColorLinkShareActivity.this.getContentResolver();
            // The first row's DATA column gives the path. When there is no row, sharedFilePath
            // keeps its previous value.
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    sharedFilePath = outsideAppDataDir(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * media uris are resolved through the content resolver, plain file uris
     * directly; any other uri is ignored.
     */
    private void dispatchSharedUri(String type, Uri uri) {
        if (uri != null) {
            boolean allType = "*/*".equals(type);
            if (type.startsWith("image/") || allType && uri.toString().startsWith(imageUri)) {
                loadPathFromUri(uri);
            } else if (type.startsWith("video/") || allType && uri.toString().startsWith(videoUri)) {
                loadPathFromUri(uri);
            } else if (type.startsWith("audio/") || allType && uri.toString().startsWith(audioUri)) {
                loadPathFromUri(uri);
            } else if (uri.toString().startsWith("file://")) {
                sharedFilePath = outsideAppDataDir(uri.getPath());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the login screen returns OK without a true "login" extra, the share is abandoned; a
        // missing extra counts as false.
        if (LoginChecker.REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            if (!data.getBooleanExtra("login", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String type = intent.getType();
            String action = intent.getAction();

            if (Intent.ACTION_SEND.equals(action)) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                    try {
                        dispatchSharedUri(type, uri);
                    } catch (Exception e) {
                        finish();
                        MessageDialogs.showMessage(this, R.string.login_error, 0);
                        return;
                    }
                    LogWriter.log("EXTRA_STREAM", uri.toString());
                } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
                    String text = extras.getString(Intent.EXTRA_TEXT);
                    LogWriter.log("EXTRA_TEXT", text);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    // The URIs are dispatched in list order, and the first failure stops the rest.
                    ArrayList<Parcelable> list = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                    Iterator<Parcelable> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = (Uri) iterator.next();
                        try {
                            dispatchSharedUri(type, uri);
                        } catch (Exception e) {
                            finish();
                            MessageDialogs.showMessage(this, R.string.login_error, 0);
                            return;
                        }
                    }
                }
            }

            try {
                // The version is read from the package of AppConfig.topActivity. A missing package
                // only prints the stack trace.
                PackageInfo info = this.getPackageManager().getPackageInfo(
                                AppConfig.topActivity.getPackageName(), 0);
                AppConfig.versionName = info.versionName; // get current version name
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // pendingUploadPath is filled from device info only when it is empty. It must not be
            // null, because equals is called on it.
            if (AppConfig.pendingUploadPath.equals("")) {
                AppConfig.pendingUploadPath = AppUtil.getDeviceInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginChecker.getInstance();
        LoginChecker.checkLogin(this);
        // the upload starts only when loggedIn is set and a non-empty path was resolved.
        if (AppConfig.loggedIn && sharedFilePath != null && !sharedFilePath.equalsIgnoreCase("")) {
            FileItem fileItem = new FileItem(sharedFilePath);
            sharedFilePath = null; // avoid retrying when resume next time
            TransferManager.getInstance().startTransfer(fileItem);
            updateFileName();
        }
    }
}
