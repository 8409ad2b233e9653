/*
 * Receives content shared from other apps through SEND or SEND_MULTIPLE. It resolves each stream
 * URI to a local file path, collects the paths in selectedPaths, and lets the user pick a target
 * folder through the base screen; the upload button then hands paths and folder to FileManager.
 * onResume gates the list: without a login it starts LoginActivity for result 55, and with a local
 * password it may show LocalLoginActivity. Otherwise it copies stored client settings and loads
 * the root list. A failure resolving any URI closes the screen with a message.
 */
package com.huawei.dbank.v7.ui.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.login.LocalLoginActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ShareActivity extends SelectTargetPathActivity
{

    private static final String videoContentUri = android.provider.MediaStore.Video.Media.getContentUri("external").toString();
    private static final String imageContentUri = android.provider.MediaStore.Images.Media.getContentUri("external").toString();
    private static final String audioContentUri = android.provider.MediaStore.Audio.Media.getContentUri("external").toString();
    /**
     * Filled by handleSharedUri during onCreate and read by UploadClickListener when the upload
     * button is pressed.
     */
    ArrayList selectedPaths;
    /**
     * Scratch value holding the path of the URI being handled, overwritten for each one.
     */
    private String localPath;

    public ShareActivity()
    {
        selectedPaths = new ArrayList();
    }

    private void resolveLocalPath(Uri uri)
    {
        // File URIs give their path directly. Others are queried through the ContentResolver, and
        // the _data column of the first row is read.
        if (uri.getScheme().startsWith("file"))
        {
            localPath = uri.getPath();
        } else
        {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try
            {
                if (cursor.moveToFirst())
                    localPath = cursor.getString(cursor.getColumnIndex("_data"));
            }
            finally
            {
                // The cursor is closed in finally even if reading the column throws.
                cursor.close();
            }
        }
    }

    private boolean isInAppDataDir(String path)
    {
        if (path == null)
            return false;
        try
        {
            // Canonical forms resolve .. segments and symbolic links, so a path that reaches the
            // app data directory indirectly still matches.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator stops a sibling directory whose name merely starts with the
            // data directory's name from matching.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        }
        catch (IOException ioexception)
        {
            // A path that cannot be resolved counts as inside, so the caller rejects it.
            return true;
        }
    }

    /**
     * A URI that matches no media type and is not a file URI is skipped and not queued. Any
     * exception here, including the SecurityException below, makes onCreate close the screen.
     */
    private void handleSharedUri(String s, Uri uri)
    {
        if (uri != null)
        {
            // Media content URIs are resolved to a file path, plain file URIs are used as they are
            boolean flag = "*/*".equals(s);
            if (s.startsWith("image/") || flag && uri.toString().startsWith(imageContentUri))
                resolveLocalPath(uri);
            else
            if (s.startsWith("video/") || flag && uri.toString().startsWith(videoContentUri))
                resolveLocalPath(uri);
            else
            if (s.startsWith("audio/") || flag && uri.toString().startsWith(audioContentUri))
                resolveLocalPath(uri);
            else
            if (uri.toString().startsWith("file://"))
                localPath = uri.getPath();
            else
                return;
            // The check covers every branch above, including plain file URIs.
            if (isInAppDataDir(localPath))
                throw new SecurityException("Path is not available for upload");
            // No de-duplication; sharing the same file twice queues it twice.
            selectedPaths.add(localPath);
        }
    }

    @Override
    protected final void setupActions()
    {
        // The upload control is wired only when the layout contains it, and its label is set to a
        // fixed string.
        View view = findViewById(2131165409);
        if (view != null)
        {
            ((TextView)findViewById(2131165782)).setText((new StringBuilder("\u4E0A\u4F20")).toString());
            view.setOnClickListener(new UploadClickListener(this));
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // 55 matches the login request from onResume. A RESULT_OK without login=true closes the
        // screen, and other results keep it, so onResume runs again and repeats the check.
        if (i == 55 && j == -1 && !intent.getBooleanExtra("login", false))
            finish();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // Without extras nothing is queued and the global settings below are left alone.
        if (bundle != null)
        {
            String s = intent.getType();
            String s1 = intent.getAction();
            if ("android.intent.action.SEND".equals(s1))
            {
                // SEND with a stream queues one URI; a SEND that carries only text is logged and
                // nothing is queued.
                if (bundle.containsKey("android.intent.extra.STREAM"))
                {
                    Uri uri = (Uri)bundle.getParcelable("android.intent.extra.STREAM");
                    try
                    {
                        handleSharedUri(s, uri);
                    }
                    catch (Exception exception)
                    {
                        // Finishes before showing the message, and the return skips the version
                        // lookup below.
                        finish();
                        MessageDialogs.show(this, 2131296625, 0);
                        return;
                    }
                    LogWriter.log("EXTRA_STREAM", String.valueOf(uri));
                } else
                if (bundle.containsKey("android.intent.extra.TEXT"))
                    LogWriter.log("EXTRA_TEXT", bundle.getString("android.intent.extra.TEXT"));
            } else
            if ("android.intent.action.SEND_MULTIPLE".equals(s1) && bundle.containsKey("android.intent.extra.STREAM"))
            {
                // If a URI fails partway through, paths already added stay in the list but the
                // screen closes.
                Iterator iterator = bundle.getParcelableArrayList("android.intent.extra.STREAM").iterator();
                while (iterator.hasNext())
                {
                    Parcelable parcelable = (Parcelable)iterator.next();
                    Uri uri1 = (Uri)parcelable;
                    try
                    {
                        handleSharedUri(s, uri1);
                    }
                    catch (Exception exception1)
                    {
                        finish();
                        MessageDialogs.show(this, 2131296625, 0);
                        return;
                    }
                }
            }
            try
            {
                // Stores the version name of the top activity's package in the global config.
                AppConfig.versionName = getPackageManager().getPackageInfo(AppConfig.topActivity.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
            }
            // Filled only when empty, so a value set earlier is kept.
            if (AppConfig.pendingUploadPath.equals(""))
                AppConfig.pendingUploadPath = AppUtil.getDeviceInfo();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Without an upload ticket, a uid and loggedIn set, the user is sent to login first.
        // The result comes back in onActivityResult.
        if (AppConfig.loggedIn && !AppConfig.uploadTicket.equals("") && !AppConfig.uid.equals(""))
        {
            // Combined with the remembered-login preference below to decide whether the local
            // login screen comes first.
            boolean flag = AppUtil.isLocalPasswordOn();
            SharedPreferences sharedpreferences = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0);
            boolean flag1;
            if (sharedpreferences != null)
                flag1 = sharedpreferences.getBoolean("isremember", false);
            else
                flag1 = false;
            // With a stored local password, a remembered login and localPinPassed off, the
            // local login screen is shown instead of the folder list.
            if (flag && !AppConfig.localPinPassed && flag1)
            {
                Intent intent = new Intent(this, LocalLoginActivity.class);
                intent.putExtra("shareCode", true);
                startActivity(intent);
            } else
            {
                // A stored non-empty client value is copied, along with the secret, into the
                // global lastRequestUrl and serverTime fields.
                SharedPreferences sharedpreferences1 = AppConfig.topActivity.getSharedPreferences("init_client", 0);
                if (sharedpreferences1 != null && !sharedpreferences1.getString("client", "").equals(""))
                {
                    LogWriter.log("client_init", "client_init");
                    AppConfig.lastRequestUrl = sharedpreferences1.getString("client", "");
                    AppConfig.serverTime = sharedpreferences1.getString("secret", "");
                }
                // Loads only when the list is empty, so returning to this screen keeps the folder
                // already shown.
                if (items == null || items.size() == 0)
                    setRefreshing(true);
            }
        } else
        {
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.putExtra("share", true);
            startActivityForResult(intent1, 55);
        }
    }

}
