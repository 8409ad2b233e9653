/*
 * Feeds the newbie task list; each row shows an ImageEntry whose row span is the task's state,
 * from -2 to 8. getView reuses rows through a ViewHolder kept in the view's tag. For each state it
 * picks the status text and colors and the button's label and background, sizes the progress strip
 * while downloading, and attaches a fresh TaskClickListener that performs the state's action. A
 * flag set through setButtonsEnabled can then disable every button, and setItems must be called
 * before the list first asks for its count.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.ImageEntry;

import java.util.List;

public final class TaskListAdapter extends BaseAdapter
{
    /**
     * Used for inflation and resources, and cast to Activity here and to NewbieTaskActivity by the
     * click listener, so it must be such an activity.
     */
    Context context;

    /**
     * Raw list whose elements getItem and getView cast to ImageEntry, so any other element type
     * throws ClassCastException.
     */
    private List items;

    /**
     * Starts false, so every button is drawn disabled until setButtonsEnabled(true) is called.
     */
    private boolean enabled;

    private final long interval = 2000;
    
    public TaskListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Only stores the reference; nothing here asks the list to redraw.
     */
    public final void setItems(List items)
    {
        this.items = items;
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public final void setButtonsEnabled(boolean value)
    {
        this.enabled = value;
    }

    @Override
    public final int getCount()
    {
        // Throws NullPointerException if setItems has not been called yet.
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return (ImageEntry) items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        ImageEntry info = (ImageEntry) items.get(position);
        Log.v("jiyun", "type:" + info.getCount() + "      serverid:" + info.getKey() + "     local_status:"+info.getRowSpan());
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once. Otherwise the holder is taken from the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ui_newbie_task_item, null);

            holder = new ViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.button = (Button) convertView.findViewById(R.id.button);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.progress = (TextView) convertView.findViewById(R.id.pb);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(info.getTitle());
        String statusInfo = "";
        // Every state sets the status text and the button's label, background and enabled flag,
        // because a recycled row still carries the values of the item it showed before. A state
        // outside -2 to 8 matches no case and keeps those old values. States -2, 0, 1, 4, 5 and 8
        // use one raw color resource id for the status; -1, 2, 3, 6 and 7 use the other.
        switch (info.getRowSpan())
        {
            // State -2 shows the file name and capacity gain with the free-download button; a tap
            // reports the task or moves it to state 0.
            case -2:
                statusInfo = info.getFileName() + "  容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builderNone = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan noneSpan = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                // The orange span starts just past the first 量, so it colors the gain. For name
                // Foo and type code 5, the text Foo  容量+5G has 量 at index 6, and the span covers
                // +5G from index 7. A file name containing 量 would move the start earlier.
                builderNone.setSpan(noneSpan, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builderNone);

                holder.button.setEnabled(true);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setText(R.string.ui_free_download);
                break;
            // State -1 means the report is in progress; the button stays disabled until another
            // state is saved and the row redrawn.
            case -1:
                holder.status.setTextColor(context.getResources().getColor(
                        2131230727));
                statusInfo = "任务正在上报...";
                holder.status.setText(statusInfo);
                holder.button.setEnabled(false);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_installing));
                holder.button.setText(R.string.ui_task_button_installing);
                break;
            case 0:
                statusInfo = info.getFileName() + "  容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builderServerNot = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span4ServerNot = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builderServerNot.setSpan(span4ServerNot,
                        statusInfo.indexOf("量") + 1, statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builderServerNot);
                holder.button.setEnabled(true);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                // Count 1 gets the start label, matching the click listener opening the album
                // screen for that count; other counts get the download label.
                if(info.getCount() == 1)
                {
                    holder.button.setText(R.string.ui_task_button_start);
                }
                else
                {
                    holder.button.setText(R.string.ui_task_button_download);
                }
                break;
            // State 1 has the same status as state 0 but is always labeled start; a tap opens the
            // album screen again.
            case 1:
                statusInfo = info.getFileName() + "  容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builder3 = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span3 = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builder3.setSpan(span3, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builder3);
                holder.button.setEnabled(true);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setText(R.string.ui_task_button_start);
                break;
            // States 2 and 6 render the same claim button, and the click listener treats both
            // alike, moving the row to state 7.
            case 2:
                statusInfo = "任务完成，请领取容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230727));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builder6 = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span6 = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builder6.setSpan(span6, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builder6);
                holder.button.setText(R.string.ui_for_free);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setEnabled(true);
                break;
            // State 3 is a running download; its button is disabled, so progress is only shown.
            case 3:
                holder.status.setTextColor(context.getResources().getColor(
                        2131230727));
                // The scale is a 0 to 1 fraction from TaskDownloadCallback, and the int cast
                // truncates, so 0.257 shows as 25%.
                statusInfo = "正在下载...   (" + (int) (info.getScale() * 100)
                        + "%)";
                holder.status.setText(statusInfo);
                holder.button.setText(R.string.ui_task_button_installing);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_installing));
                holder.button.setEnabled(false);
                break;
            // State 4 has the install button; the click listener checks that the file is still
            // downloaded before installing.
            case 4:
                statusInfo = info.getFileName() + "  容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builder5 = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span5 = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builder5.setSpan(span5, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builder5);
                holder.button.setText(R.string.ui_task_button_install);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setEnabled(true);
                break;
            // State 5 has the run button; a tap launches the package name saved in the item's
            // summary.
            case 5:
                statusInfo = info.getFileName() + "  容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                SpannableStringBuilder builder4 = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span2 = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builder4.setSpan(span2, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builder4);
                holder.button.setText(R.string.ui_task_button_run);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setEnabled(true);
                break;
            case 6:
                holder.status.setTextColor(context.getResources().getColor(
                        2131230727));
                statusInfo = "任务完成，请领取容量+" + info.getTypeCode() + "G";
                holder.status.setText(statusInfo);
                SpannableStringBuilder builder7 = new SpannableStringBuilder(
                        statusInfo);
                ForegroundColorSpan span7 = new ForegroundColorSpan(
                        Color.argb(255, 255, 108, 0));
                builder7.setSpan(span7, statusInfo.indexOf("量") + 1,
                        statusInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.status.setText(builder7);
                holder.button.setText(R.string.ui_for_free);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_install_bg));
                holder.button.setEnabled(true);
                break;
            // State 7 means a capacity claim is pending; the button stays disabled.
            case 7:
                holder.status.setTextColor(context.getResources().getColor(
                        2131230727));
                statusInfo = "正在领取容量...";
                holder.status.setText(statusInfo);
                holder.button.setText(R.string.ui_task_button_installing);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_installing));
                holder.button.setEnabled(false);
                break;
            // State 8 means capacity was granted: the button is disabled and no click case exists
            // for it.
            case 8:
                statusInfo = "已获取永久容量+" + info.getTypeCode() + "G";
                holder.status.setTextColor(context.getResources().getColor(
                        2131230728));
                holder.status.setText(statusInfo);
                holder.button
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.mini_assistant_item_installing));
                holder.button.setEnabled(false);
                holder.button.setText(R.string.ui_task_button_reward_success);
                break;
        }

        // A new listener is created on every bind, so a recycled row's button acts on the item it
        // now shows, not the one it showed before.
        holder.button.setOnClickListener(new TaskClickListener(this, info));
        Log.v("jiyun", "下载进度：" + info.getScale());
        if (info.getRowSpan() == 3)
        { // 如果是正在下载中，则必须要显示活动的进度
            // 获取屏幕的宽度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int screenWidth = dm.widthPixels;
            Log.v("jiyun", "下载进度：" + info.getScale());
            ViewGroup.LayoutParams params = holder.progress.getLayoutParams();
            // The strip grows with the scale across the full screen width: 40% on a 720-pixel
            // screen gives 288 pixels. Reading the display requires the context to be an Activity.
            params.width = (int) (screenWidth * info.getScale());
            holder.progress.setLayoutParams(params);
        }
        else
        {
            //其它状态都把下载的进度条给隐藏掉
            ViewGroup.LayoutParams params = holder.progress.getLayoutParams();
            params.width = 0;
        }
        // Falls back to a default image so a recycled row never keeps another item's thumbnail.
        if (info.getThumbnail() != null)
        {
            holder.image.setImageBitmap(info.getThumbnail());
        }
        else
        {
            holder.image.setImageResource(R.drawable.mini_assistant_item_default);
        }

        // Runs after the switch so it overrides the per-state enabling. With the flag off, every
        // button is disabled and drawn in the installing style, whatever the state.
        if (!this.enabled)
        {
            holder.button.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.mini_assistant_item_installing));
            holder.button.setEnabled(false);
        }
        return convertView;
    }

}
