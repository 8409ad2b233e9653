/*
 * Feeds a grid with one cell per entry of the shared AppConfig.uploadQueue: getCount, getItem and
 * getView read that list directly, so anyone who changes it must call notifyDataSetChanged to
 * redraw. getView reuses a cell through the ItemViewHolder stored as the view's tag. It fills the
 * cell from the entry's getTotal state code and the editMode flag, and takes the thumbnail from
 * the LruCache passed in, keyed by the entry's title. In edit mode, cells with a nonzero state get
 * a BackupToggleListener, and the cell's position is stored in the container's tag so the listener
 * can find the entry.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

public final class AlbumAdapter extends BaseAdapter
{

    /**
     * The cache belongs to the owning screen, which also evicts it; this adapter only reads it
     * with get.
     */
    public AlbumAdapter(Context context1, LruCache lrucache)
    {
        context = context1;
        thumbnailCache = lrucache;
    }

    public final int getCount()
    {
        return AppConfig.uploadQueue.size();
    }

    public final Object getItem(int i)
    {
        return (TaskInfo)AppConfig.uploadQueue.get(i);
    }

    /**
     * The position doubles as the id, so an entry's id shifts whenever entries before it are added
     * to or removed from the queue.
     */
    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TaskInfo taskinfo = (TaskInfo)AppConfig.uploadQueue.get(i);
        // The title is used only as the thumbnail cache key; the visible label is set from getPath
        // further down.
        String s = taskinfo.getTitle();
        // Inflation and the child lookups happen once per new cell; a recycled cell skips them and
        // reuses the holder from its tag.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(2130903045, null);
            ItemViewHolder itemviewholder1 = new ItemViewHolder(this);
            itemviewholder1.container = (RelativeLayout)view.findViewById(2131165222);
            itemviewholder1.thumbView = (ImageView)view.findViewById(2131165221);
            itemviewholder1.statusIcon = (ImageView)view.findViewById(2131165223);
            itemviewholder1.titleView = (TextView)view.findViewById(2131165224);
            itemviewholder1.detailView = (TextView)view.findViewById(2131165225);
            itemviewholder1.progressBar = (ProgressBar)view.findViewById(2131165215);
            itemviewholder1.percentView = (TextView)view.findViewById(2131165217);
            view.setTag(itemviewholder1);
        }
        ItemViewHolder itemviewholder = (ItemViewHolder)view.getTag();
        itemviewholder.titleView.setText(taskinfo.getPath());
        // In edit mode each state code 0, 1, 2 or 3 sets the icon, progress bar and percent
        // visibility; any other value leaves these widgets as the recycled cell last showed them.
        if(editMode)
        {
            // State 0 cells are made unclickable. Every other state carries its position as the
            // tag that BackupToggleListener uses to index the queue.
            if(taskinfo.getTotal() == 0)
            {
                itemviewholder.container.setOnClickListener(null);
                itemviewholder.container.setClickable(false);
            } else
            {
                itemviewholder.container.setClickable(true);
                itemviewholder.container.setTag(Integer.valueOf(i));
                // A new listener is created on every bind of a clickable cell.
                itemviewholder.container.setOnClickListener(new BackupToggleListener(this));
            }
            if(taskinfo.getTotal() == 0)
            {
                itemviewholder.statusIcon.setVisibility(0);
                itemviewholder.progressBar.setVisibility(8);
                itemviewholder.percentView.setVisibility(8);
                itemviewholder.detailView.setText((new StringBuilder("\u5DF2\u5907\u4EFD\uFF1A\u5171")).append(String.valueOf(taskinfo.getPage())).append("\u5F20").toString());
                itemviewholder.statusIcon.setImageResource(2130837625);
            }
            if(taskinfo.getTotal() == 2)
            {
                itemviewholder.statusIcon.setVisibility(0);
                itemviewholder.progressBar.setVisibility(8);
                itemviewholder.percentView.setVisibility(0);
                itemviewholder.detailView.setText("\u7B49\u5F85\u5907\u4EFD...");
                itemviewholder.statusIcon.setImageResource(2130837866);
                itemviewholder.percentView.setText("0%");
            }
            if(taskinfo.getTotal() == 1)
            {
                itemviewholder.statusIcon.setVisibility(0);
                itemviewholder.progressBar.setVisibility(8);
                itemviewholder.percentView.setVisibility(8);
                itemviewholder.detailView.setText("\u6682\u505C\u5907\u4EFD...");
                itemviewholder.statusIcon.setImageResource(2130837517);
            }
            // State 3 hides the icon and shows the progress bar, with getStart as the percent; for
            // example, getStart 42 shows 42%. updateCurrentProgress in the list screen sets this
            // state and the start value.
            if(taskinfo.getTotal() == 3)
            {
                itemviewholder.statusIcon.setVisibility(8);
                itemviewholder.progressBar.setVisibility(0);
                itemviewholder.percentView.setVisibility(0);
                itemviewholder.detailView.setText("\u6B63\u5728\u5907\u4EFD...");
                itemviewholder.percentView.setText((new StringBuilder(String.valueOf(taskinfo.getStart()))).append("%").toString());
            }
        } else
        {
            // Outside edit mode no cell is clickable, and every cell shows the same icon and a
            // detail text built from getEnd and getPage, whatever its state.
            itemviewholder.container.setOnClickListener(null);
            itemviewholder.container.setClickable(false);
            itemviewholder.statusIcon.setVisibility(0);
            itemviewholder.progressBar.setVisibility(8);
            itemviewholder.percentView.setVisibility(8);
            itemviewholder.detailView.setText((new StringBuilder("\u5DF2\u5907\u4EFD\uFF1A")).append(taskinfo.getEnd()).append("\u5F20 \u5171").append(String.valueOf(taskinfo.getPage())).append("\u5F20").toString());
            itemviewholder.statusIcon.setImageResource(2130837625);
        }
        // On a cache miss a placeholder is set, so a recycled cell does not keep another album's
        // bitmap.
        if(thumbnailCache.get(s) != null)
            itemviewholder.thumbView.setImageBitmap((Bitmap)thumbnailCache.get(s));
        else
            itemviewholder.thumbView.setImageResource(2130837593);
        return view;
    }

    /**
     * The flag is only read in getView, so visible cells change only after they are rebound.
     */
    public final void setEditMode(boolean flag)
    {
        editMode = flag;
    }

    private boolean editMode;
    private Context context;
    private LruCache thumbnailCache;
}
