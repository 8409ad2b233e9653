/*
 * Base screen for choosing a target folder. It starts at /Netdisk/, lists the folder's entries,
 * opens directories on item click and goes up with the back button or back key. Every folder
 * change sets currentPath and calls setRefreshing(true), which runs DirectoryLoadTask. That task
 * fills items, updates the header and calls loadDirectory, whose messages reach
 * PathMessageHandler, which calls setRefreshing(false) when loading ends. Folder paths carry a
 * trailing slash that goUpDirectory relies on. Subclasses supply setupActions, called at the end
 * of onCreate after the views are bound.
 */
package com.huawei.dbank.v7.ui.share;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;

public abstract class SelectTargetPathActivity extends DBankListMainActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener
{

    protected String TAG = "SelectTargetPathActivity";
    protected FileListAdapter adapter;
    protected int selectedIndex;
    protected ArrayList items;
    /**
     * Created in the constructor, so it exists before onCreate and is the handler that every load
     * request reports to.
     */
    protected Handler refreshHandler;
    TextView uploadText;
    View backButton;
    ImageView pathIcon;
    TextView actionText;
    TextView pathView;
    ProgressBar progressBar;
    TextView closeButton;
    ColorStateList enabledTextColor;
    ColorStateList disabledTextColor;

    protected SelectTargetPathActivity()
    {
        selectedIndex = -1;
        refreshHandler = new PathMessageHandler(this);
    }

    static void doNothing()
    {
    }

    final boolean isAtRoot()
    {
        // Only these two paths count as roots; /app/ paths do not.
        return currentPath.equals("/Syncbox/") || currentPath.equals("/Netdisk/");
    }

    private void goUpDirectory()
    {
        // Example: /Netdisk/a/ becomes /Netdisk/a, then is cut after its last slash to /Netdisk/.
        String s = currentPath.substring(0, -1 + currentPath.length());
        String s1 = s.substring(0, 1 + s.lastIndexOf("/"));
        // Only an empty parent is refused; for example a/ gives a, which has no slash, so the cut
        // yields "".
        if (s1 != null && !s1.equals(""))
        {
            currentPath = s1;
            setRefreshing(true);
        }
    }

    @Override
    public final void loadDirectory(String s, Handler handler)
    {
        getApplicationContext();
        // Request results are posted to the given handler, which for this screen is
        // refreshHandler.
        FileDataManager.getInstance().startRequest(handler, s);
    }

    @Override
    protected final void setRefreshing(boolean flag)
    {
        (new DirectoryLoadTask(this)).execute(new Boolean[] {
            Boolean.valueOf(flag)
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        // Acts on key-down only. Home (3) is swallowed, and Back (4) is always consumed here.
        if (keyevent.getAction() == 0)
        {
            switch (keyevent.getKeyCode())
            {
            case 3:
                return true;
            case 4:
                // At a root folder the back key leaves the screen, elsewhere it goes one folder up
                if (currentPath.equals("/Netdisk/") || currentPath.equals("/Syncbox/"))
                {
                    // albumCache is cleared before leaving, since onItemClick consults it when
                    // opening folders.
                    AppConfig.albumCache.clear();
                    finish();
                } else
                {
                    goUpDirectory();
                }
                return true;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(keyevent);
    }

    /**
     * Called at the end of onCreate, once all shared views have been looked up.
     */
    protected abstract void setupActions();

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case 2131165493:
            finish();
            break;
        case 2131165494:
            // At a root folder the back button does nothing.
            if (!isAtRoot())
                goUpDirectory();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtil.loadIcons();
        XmlResourceParser xmlresourceparser = getResources().getXml(2131230776);
        try
        {
            // Both parsers are closed in finally whether parsing succeeds or fails; on failure the
            // color stays null.
            enabledTextColor = ColorStateList.createFromXml(getResources(), xmlresourceparser);
        }
        catch (Exception exception)
        {
            enabledTextColor = null;
        }
        finally
        {
            xmlresourceparser.close();
        }
        xmlresourceparser = getResources().getXml(2131230777);
        try
        {
            disabledTextColor = ColorStateList.createFromXml(getResources(), xmlresourceparser);
        }
        catch (Exception exception1)
        {
            disabledTextColor = null;
        }
        finally
        {
            xmlresourceparser.close();
        }
        // Created before the adapter so that the adapter and the load task share this same list.
        items = new ArrayList();
        setContentView(2130903132);
        // Starts at the Netdisk root, so the first label below is that root's display name.
        currentPath = "/Netdisk/";
        if (adapter == null)
            adapter = new FileListAdapter(this, this, currentPath, items);
        ListView listview = (ListView)findViewById(2131165500);
        if (listview != null)
        {
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(this);
        }
        progressBar = (ProgressBar)findViewById(2131165381);
        backButton = findViewById(2131165494);
        backButton.setOnClickListener(this);
        pathIcon = (ImageView)findViewById(2131165495);
        actionText = (TextView)findViewById(2131165497);
        pathView = (TextView)findViewById(2131165498);
        if (currentPath.startsWith("/Netdisk/"))
            pathView.setText(currentPath.replaceFirst("/Netdisk/", "/\u7F51\u76D8\u6587\u4EF6/"));
        else
        if (currentPath.startsWith("/Syncbox/"))
            pathView.setText(currentPath.replaceFirst("/Syncbox/", "/\u540C\u6B65\u6587\u4EF6/"));
        else
        if (currentPath.startsWith("/app/"))
            pathView.setText(currentPath.replaceFirst("/app/", "/\u5E94\u7528\u6587\u4EF6/"));
        else
            pathView.setText(currentPath);
        closeButton = (TextView)findViewById(2131165493);
        closeButton.setOnClickListener(this);
        uploadText = (TextView)findViewById(2131165782);
        setupActions();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Stores the clicked entry in the inherited dataLogic field before checking its type.
        PhotoItem photoitem = (PhotoItem)adapter.getItem(i);
        dataLogic = photoitem;
        // Directories already in albumCache are not opened, and files are only logged.
        if (photoitem.isDirectory && !AppConfig.albumCache.containsKey(photoitem.path))
        {
            // Appends a slash so the new path has the same form goUpDirectory and isAtRoot expect.
            currentPath = (new StringBuilder(String.valueOf(photoitem.path))).append("/").toString();
            if (adapter != null)
            {
                if (items == null)
                    items = new ArrayList();
                // Empties the list at once so the old folder's rows disappear while the new one
                // loads.
                items.clear();
                adapter.setData(currentPath, items);
                adapter.notifyDataSetChanged();
            }
            setRefreshing(true);
        } else
        {
            LogWriter.log(TAG, "please download file");
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        if (keyevent.getKeyCode() == 4 && !isAtRoot())
        {
            goUpDirectory();
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
