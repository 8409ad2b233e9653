/*
 * Shows a list of PhotoItem entries, each as a file-type icon, a name and the modifyTime text.
 * DirectoryLoadTask and the activity's item click replace the list and path through setData and
 * then call notifyDataSetChanged. The adapter keeps a reference to the list it is given, not a
 * copy. Rows are inflated once and reused through a ViewHolder stored in the row's tag.
 */
package com.huawei.dbank.v7.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

final class FileListAdapter extends BaseAdapter
{

    /**
     * Must not be null, since getCount calls size on it.
     */
    ArrayList files;
    Context context;
    String currentPath;
    final SelectTargetPathActivity activity;

    public FileListAdapter(SelectTargetPathActivity selecttargetpathactivity, Context context1, String s, ArrayList arraylist)
    {
        super();
        activity = selecttargetpathactivity;
        context = context1;
        currentPath = s;
        files = arraylist;
    }

    public final void setData(String s, ArrayList arraylist)
    {
        currentPath = s;
        files = arraylist;
    }

    @Override
    public final int getCount()
    {
        return files.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return files.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position serves as the id, so ids do not stay with an entry across reloads.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder viewholder;
        View itemView;
        // A new row is inflated only when the ListView offers no recycled one. Passing false
        // leaves attaching the row to the ListView.
        if (view == null)
        {
            itemView = LayoutInflater.from(context).inflate(2130903133, viewgroup, false);
            viewholder = new ViewHolder(this, (byte)0);
            viewholder.thumbnail = (PhotoView)itemView.findViewById(2131165280);
            viewholder.nameView = (TextView)itemView.findViewById(2131165282);
            viewholder.sizeView = (TextView)itemView.findViewById(2131165783);
            itemView.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
            itemView = view;
        }
        if (viewholder != null)
        {
            PhotoItem photoitem = (PhotoItem)getItem(i);
            if (photoitem != null)
            {
                viewholder.thumbnail.setImageBitmap(AppUtil.getFileIconSmall(photoitem.fileTypeCode));
                viewholder.nameView.setText(photoitem.name);
                // The second text view shows the modification time, not a size.
                viewholder.sizeView.setText(photoitem.modifyTime);
                return itemView;
            }
        }
        return null;
    }

}
