/*
 * List adapter and item click handler for the directory selector. loadDirectory fills the list
 * with the visible subdirectories of a path, sorts them and notifies the list; getView binds each
 * item to a recycled row through DirectoryViewHolder. Clicking a directory sets the activity's
 * currentDir and calls refresh, which calls loadDirectory again with the new path. For "/mnt" and
 * "/storage" the list shows storage volume roots instead of the literal directory contents.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.localfile.LocalFileManager;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DirectoryAdapter extends BaseAdapter
    implements android.widget.AdapterView.OnItemClickListener
{

    final LocalDirSelectorActivity activity;

    public DirectoryAdapter(LocalDirSelectorActivity a, Context context1)
    {
        super();
        activity = a;
        context = context1;
        // Raw list of FileItem objects; it is reused across loads and cleared and refilled in
        // place by loadDirectory.
        items = new ArrayList();
    }

    public final void loadDirectory(String directory)
    {
        File files[] = null;
        LocalFileManager.getInstance();
        List list1 = items;
        list1.clear();
        // At the mount roots the storage volumes are listed. With two or more volume paths each
        // path becomes one entry, so two paths give a two-element File array. With fewer, the
        // contents of primary external storage are listed instead.
        if(directory.equals("/mnt") || directory.equals("/storage"))
        {
            try
            {
                List<String> list2 = StorageVolumes.getStoragePaths();
                if(list2.size() < 2)
                {
                    files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
                } else
                {
                    files = new File[list2.size()];
                    int i1 = 0;
                    while(i1 < list2.size())
                    {
                        files[i1] = new File(list2.get(i1));
                        i1++;
                    }
                }
            }
            catch(Exception exception)
            {
                // If the volume lookup throws, fall back to the contents of primary external
                // storage.
                files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
            }
        } else
        {
            files = (new File(directory)).listFiles();
        }
        // listFiles returns null for a missing or unreadable path. Both null and an empty array
        // leave the list cleared, and the list is still notified so the view empties.
        if(files == null || files.length == 0)
        {
            notifyDataSetChanged();
            return;
        }
        for(int i = 0; i < files.length; i++)
        {
            String name = files[i].getName();
            // Only visible directories are kept, so the type passed to FileItem below is always 1
            // and the extension computed next has no effect on it.
            if(!files[i].isHidden() && files[i].isDirectory())
            {
                int j = name.lastIndexOf('.');
                String type;
                if(j == -1)
                    type = null;
                else
                    type = name.substring(j + 1).toLowerCase();
                list1.add(new FileItem(name, files[i].getAbsolutePath(), files[i].isDirectory() ? 1
                        : AppUtil.getFileTypeCode(type), files[i].isDirectory()));
            }
        }

        // sortMode is a static field on FileItem; it is set to 1 right before sorting and stays
        // set for any later FileItem sort.
        FileItem.sortMode = 1;
        Collections.sort(list1);
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * The position doubles as the id, so ids change whenever the list is reloaded.
     */
    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int position, View row, ViewGroup parent)
    {
        View newRow = row;
        DirectoryViewHolder directoryviewholder = null;
        // A row is inflated only when no recycled view is given; the holder stored as its tag
        // saves repeated findViewById lookups on reuse.
        if(row == null)
        {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            newRow = layoutinflater.inflate(0x7f03005a, parent, false);
            // The byte argument only reaches the holder's package-visible constructor; its value
            // is ignored.
            directoryviewholder = new DirectoryViewHolder(this, (byte)0);
            directoryviewholder.thumbnail = (PhotoView)newRow.findViewById(0x7f070060);
            directoryviewholder.nameText = (TextView)newRow.findViewById(0x7f070062);
            directoryviewholder.detailText = (TextView)newRow.findViewById(0x7f070254);
            newRow.setTag(directoryviewholder);
        } else
        {
            directoryviewholder = (DirectoryViewHolder)newRow.getTag();
        }
        if(directoryviewholder != null)
        {
            FileItem fileitem = (FileItem)getItem(position);
            if(fileitem != null)
            {
                directoryviewholder.thumbnail.setImageBitmap(AppUtil.getFileIconSmall(fileitem.type));
                directoryviewholder.nameText.setText(fileitem.name);
                directoryviewholder.detailText.setText(fileitem.modifiedText);
                return newRow;
            } else
            {
                return null;
            }
        } else
        {
            return null;
        }
    }

    /**
     * Only directory items navigate. A null item trips the assertion when assertions are enabled
     * and is otherwise ignored.
     */
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        FileItem fileitem = (FileItem)getItem(position);
        if(fileitem == null)
        {
            if(!$assertionsDisabled)
                throw new AssertionError();
        } else
        if(fileitem.isDirectory)
        {
            // currentDir must be set before refresh, because refresh reloads this adapter from
            // that field.
            activity.currentDir = fileitem.path;
            activity.refresh();
        }
    }

    private static final boolean $assertionsDisabled = !LocalDirSelectorActivity.class.desiredAssertionStatus();
    private Context context;
    private ArrayList items;

}
