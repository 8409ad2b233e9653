/*
 * Adapts a list of TaskInfo albums to rows that show the path, a state icon, an image count and a
 * thumbnail. Thumbnails come from a map supplied by the caller and keyed by album title. The
 * adapter holds that map by reference, so bitmaps the caller adds later appear on the next redraw.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.util.List;
import java.util.Map;

// Referenced classes of package com.huawei.dbank.v7.ui.album:
//            BackupSettingAlbumViewHolder

public final class BackupSettingAlbumAdapter extends BaseAdapter
{

    public BackupSettingAlbumAdapter(Context context1, Map map)
    {
        context = context1;
        thumbnails = map;
    }

    /**
     * Must be called before the adapter is used, since getCount reads albums.size().
     */
    public final void setAlbums(List list)
    {
        albums = list;
    }

    public final int getCount()
    {
        return albums.size();
    }

    public final Object getItem(int i)
    {
        return (TaskInfo)albums.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TaskInfo taskinfo = (TaskInfo)albums.get(i);
        String s = taskinfo.getTitle();
        BackupSettingAlbumViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
        // is inflated.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(0x7f030007, null);
            holder = new BackupSettingAlbumViewHolder(this);
            holder.thumbnail = (ImageView)view.findViewById(0x7f070025);
            holder.stateIcon = (ImageView)view.findViewById(0x7f070030);
            holder.nameText = (TextView)view.findViewById(0x7f070028);
            holder.countText = (TextView)view.findViewById(0x7f070029);
            view.setTag(holder);
        } else
        {
            holder = (BackupSettingAlbumViewHolder)view.getTag();
        }
        // The row shows the path; the title serves only as the thumbnail key.
        holder.nameText.setText(taskinfo.getPath());
        if(taskinfo.isFlag())
            holder.stateIcon.setImageResource(0x7f0200cb);
        else
            holder.stateIcon.setImageResource(0x7f0200ca);
        // The count text wraps getPage in a fixed prefix and suffix.
        holder.countText.setText((new StringBuilder("\u5171")).append(String.valueOf(taskinfo.getPage())).append("\u5F20").toString());
        // An album without a loaded thumbnail gets a placeholder drawable, which also replaces any
        // bitmap left on a recycled row.
        if(thumbnails.containsKey(s))
            holder.thumbnail.setImageBitmap((Bitmap)thumbnails.get(s));
        else
            holder.thumbnail.setImageResource(0x7f020059);
        return view;
    }

    private List albums;
    private Context context;
    private Map thumbnails;
}
