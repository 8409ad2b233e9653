/*
 * Lets the user browse local directories and pick one, which is returned to the caller under
 * "target_dir". onCreate settles the starting directory and the root, and wires the list to
 * DirectoryAdapter and the close, up and confirm buttons to their listeners. currentDir is the
 * state that the adapter, the up listener and the back key all change, each followed by refresh.
 * refresh reloads the listing and updates the header, and upward navigation stops wherever
 * isAtRoot holds.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;

public class LocalDirSelectorActivity extends DBankActivity
{

    /**
     * A null path counts as missing rather than throwing.
     */
    private static boolean fileExists(String path)
    {
        if(path == null)
            return false;
        else
            return new File(path).exists();
    }

    /**
     * The root is the computed root, "/storage", "Storage" or an empty path. At any of these the
     * up button and the back key stop climbing.
     */
    final boolean isAtRoot()
    {
        return currentDir.equals(rootDir) || currentDir.equals("/storage") || currentDir.equals("Storage") || currentDir.length() == 0;
    }

    /**
     * Drops the last path segment, so "/sdcard/DCIM" becomes "/sdcard" and "/sdcard" becomes "",
     * which isAtRoot treats as a root. Callers check isAtRoot before calling.
     */
    final void goUp()
    {
        currentDir = currentDir.substring(0, currentDir.lastIndexOf("/"));
        refresh();
    }

    final void refresh()
    {
        adapter.loadDirectory(currentDir);
        boolean atRoot = isAtRoot();
        View upButton = findViewById(0x7f070136);
        ImageView upIcon = (ImageView)findViewById(0x7f070137);
        TextView titleText = (TextView)findViewById(0x7f070139);
        TextView pathText = (TextView)findViewById(0x7f07013a);
        // If any header view is missing from the layout, the list is still reloaded but the header
        // is left unchanged.
        if(upButton == null || upIcon == null || titleText == null || pathText == null)
            return;
        // At the root the up control is disabled and its title takes the disabled color; elsewhere
        // it is enabled with the normal color.
        if(atRoot)
        {
            upButton.setEnabled(false);
            upIcon.setImageBitmap(AppUtil.getFileIconSmall(16));
            titleText.setTextColor(disabledColor);
        } else
        {
            upButton.setEnabled(true);
            upIcon.setImageBitmap(AppUtil.getFileIconSmall(11));
            titleText.setTextColor(normalColor);
        }
        // The "/mnt" root is labeled "Storage" instead of showing the raw path.
        if(currentDir.equals("/mnt"))
            pathText.setText("Storage");
        else
            pathText.setText(currentDir);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtil.loadIcons();
        // The start directory comes from the caller's "target_dir" extra, or else from primary
        // external storage.
        String s = getIntent().getStringExtra("target_dir");
        if(s != null && !s.equals(""))
            currentDir = s;
        else
            currentDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Each color is parsed from an XML color resource; a parse failure leaves it null, and the
        // parser is closed either way.
        XmlResourceParser xmlresourceparser = getResources().getXml(0x7f080038);
        try
        {
            normalColor = ColorStateList.createFromXml(getResources(), xmlresourceparser);
        }
        catch(Exception e)
        {
            normalColor = null;
        }
        xmlresourceparser.close();
        xmlresourceparser = getResources().getXml(0x7f080039);
        try
        {
            disabledColor = ColorStateList.createFromXml(getResources(), xmlresourceparser);
        }
        catch(Exception e)
        {
            disabledColor = null;
        }
        xmlresourceparser.close();
        setContentView(0x7f030024);
        // Saved state overrides the intent extra, so after recreation the user stays in the
        // directory they had browsed to.
        if(savedInstanceState != null)
            currentDir = savedInstanceState.getString("target_dir");
        try
        {
            // With more than one storage volume the root is "/mnt", where the adapter lists the
            // volumes; otherwise the root is primary external storage. A failing lookup gives the
            // second choice.
            if(StorageVolumes.getStoragePaths().size() > 1)
                rootDir = "/mnt";
            else
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        catch(Exception exception)
        {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // A missing start directory falls back to the file manager's directory with its trailing
        // slash removed, e.g. "/sdcard/Download/" becomes "/sdcard/Download", and then to rootDir
        // if that is missing too.
        if(!fileExists(currentDir))
        {
            currentDir = FileManager.getInstance().getDirectory();
            if(currentDir != null && currentDir.endsWith("/"))
                currentDir = currentDir.substring(0, currentDir.lastIndexOf("/"));
            if(!fileExists(currentDir))
                currentDir = rootDir;
        }
        // The adapter is created once per activity instance and also serves as the list's item
        // click listener.
        if(adapter == null)
            adapter = new DirectoryAdapter(this, this);
        ListView listView = (ListView)findViewById(0x7f07013c);
        if(listView != null)
        {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        View closeButton = findViewById(0x7f070135);
        if(closeButton != null)
            closeButton.setOnClickListener(new CloseClickListener(this));
        View upButton = findViewById(0x7f070136);
        if(upButton != null)
            upButton.setOnClickListener(new UpClickListener(this));
        View confirmButton = findViewById(0x7f07013b);
        if(confirmButton != null)
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key climbs one level until the root; at the root the key goes to the default
        // handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isAtRoot())
        {
            goUp();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * onCreate does not load the list, so the first listing happens here, and each later resume
     * reloads it to pick up changes on storage.
     */
    protected void onResume()
    {
        super.onResume();
        refresh();
    }

    protected void onSaveInstanceState(Bundle saveInstanceState)
    {
        // currentDir is stored under the same key that onCreate reads back from the saved state.
        saveInstanceState.putString("target_dir", currentDir);
        super.onSaveInstanceState(saveInstanceState);
    }

    ColorStateList normalColor;
    ColorStateList disabledColor;
    String currentDir;
    private String rootDir;
    private DirectoryAdapter adapter;
}
