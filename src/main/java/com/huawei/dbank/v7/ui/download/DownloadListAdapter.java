/*
 * Binds a list of DownloadItem objects to rows of the download manager screen and turns row taps
 * into DownloadManager calls. getView fills a recycled row through a ViewHolder and picks a
 * progress layout or a finish layout from the item's status. It draws the row's menu button
 * highlighted when the row's sortIndex equals selectedSlot while selectionActive is set;
 * MoreMenuPopup writes both fields when it shows or dismisses. onItemClick stores the tapped item
 * in clickedItem, which the Wi-Fi dialog's listeners read later, then asks the activity to reload
 * the list. setItems must run before getCount is called, since items starts out null.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;

public final class DownloadListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Slot, as a sortIndex, whose menu popup is open; it only counts while selectionActive is
     * true.
     */
    int selectedSlot;
    /**
     * Set by MoreMenuPopup when it is shown and cleared when it is dismissed; getView reads it
     * with selectedSlot to choose the menu button icon.
     */
    boolean selectionActive;
    private Context context;
    private LayoutInflater inflater;
    final DownloadManagerActivity activity;
    /**
     * Raw list of DownloadItem entries, shared with ItemMenuClickListener, which finds items in it
     * with indexOf; setItems replaces the whole list.
     */
    ArrayList items;
    /**
     * Item of the most recent getView call; each bind overwrites it, so it holds no lasting state.
     */
    private DownloadItem currentItem;
    /**
     * Item of the last row tap; PauseClickListener and WifiSettingsClickListener read it when a
     * dialog button is pressed, so a newer tap changes what they act on.
     */
    DownloadItem clickedItem;
    /**
     * Holder of the row being bound, reassigned on every getView call.
     */
    private ViewHolder viewHolder;

    public DownloadListAdapter(final DownloadManagerActivity activity, final Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Icons are loaded once into AppUtil's static fields; later adapters find iconFolder set
        // and skip the load.
        if (AppUtil.iconFolder == null) {
            AppUtil.loadIcons();
        }
    }

    /**
     * Integer percentage of done over total, rounded down: 512 of 2048 gives 25. A zero total
     * returns 100 and so avoids division by zero.
     */
    private static long computePercent(final long done, final long total) {
        long n3;
        if (total == 0L) {
            n3 = 100L;
        }
        else {
            n3 = 100L * done / total;
        }
        return n3;
    }

    /**
     * Confirmation dialog for removing an item: the negative button only closes it, while the
     * positive one, ResumeClickListener, calls DownloadManager.deleteTask on the item and then
     * reloads the list.
     */
    void showDeleteDialog(final DownloadItem item) {
        new AlertDialogBuilder(this.activity).setTitle(2131296918).setMessage(2131296926)
                .setNegativeButton(2131296368, new DismissDialogListener2(this))
                .setPositiveButton(2131296367, new ResumeClickListener(this, item)).show();
    }

    void showDetailDialog(final DownloadItem item) {
        // Parent folder of the cloud path: "/Netdisk/a/b.txt" becomes "/Netdisk/a". Both filePath
        // and saveDir need a '/', or lastIndexOf returns -1 and substring throws.
        String cloudDir = item.filePath.substring(0, item.filePath.lastIndexOf("/"));
        // Each root constant loses its trailing slash, so "/Netdisk/" becomes "/Netdisk"; this
        // lets a parent folder equal to the root itself still match startsWith.
        String netdiskRoot = "/Netdisk/".substring(0, "/Netdisk/".lastIndexOf("/"));
        String syncboxRoot = "/Syncbox/".substring(0, "/Syncbox/".lastIndexOf("/"));
        String appRoot = "/app/".substring(0, "/app/".lastIndexOf("/"));
        // Show the cloud root folders under their display names
        if (cloudDir.startsWith(netdiskRoot)) {
            // replaceFirst treats the root as a regular expression; these roots hold only letters
            // and slashes, so they match literally.
            cloudDir = cloudDir.replaceFirst(netdiskRoot, "/网盘文件");
        }
        else if (cloudDir.startsWith(syncboxRoot)) {
            cloudDir = cloudDir.replaceFirst(syncboxRoot, "/同步文件");
        }
        else if (cloudDir.startsWith(appRoot)) {
            cloudDir = cloudDir.replaceFirst(appRoot, "/应用文件");
        }
        // The local line drops the last segment of saveDir, so "/data/dl/b.txt" shows as
        // "/data/dl".
        String message = "文件大小：" + AppUtil.formatSize(item.totalSize)
                + "\n网盘目录：" + cloudDir + "\n本地目录："
                + item.saveDir.substring(0, item.saveDir.lastIndexOf("/"));
        new AlertDialogBuilder(this.activity).setTitle(item.itemName).setMessage(message)
                .setPositiveButton(2131296367, new CloseDialogListener2(this)).show();
    }

    /**
     * Only swaps the reference; nothing here triggers a redraw of the list.
     */
    public final void setItems(final ArrayList items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Positions double as ids, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, final ViewGroup viewGroup) {
        // Returns a null view while items is unset; otherwise it binds the item at position.
        if (this.items != null && position <= this.items.size()) {
            this.currentItem = (DownloadItem)this.items.get(position);
            // With no recycled row, a row is inflated and its child views are cached in a new
            // ViewHolder stored as the view's tag; a recycled row gets its holder back from the
            // tag, so every row must carry one.
            if (view == null) {
                view = this.inflater.inflate(2130903070, null);
                this.viewHolder = new ViewHolder(this);
                this.viewHolder.thumbnail = (ImageView)view.findViewById(R.id.cloud_file_thumbnail);
                this.viewHolder.statusIcon = (ImageView)view.findViewById(R.id.download_status_icon);
                this.viewHolder.nameText = (TextView)view.findViewById(R.id.cloud_file_name);
                this.viewHolder.actionButton = (ImageView)view.findViewById(R.id.item_more_menu_button);
                this.viewHolder.progressArea = view.findViewById(R.id.download_info_area);
                this.viewHolder.completeArea = view.findViewById(R.id.download_item_finish_area);
                this.viewHolder.stateText = (TextView)view.findViewById(R.id.download_status_text);
                this.viewHolder.percentText = (TextView)view.findViewById(R.id.download_percent_text);
                this.viewHolder.progressBar = (ProgressBar)view.findViewById(R.id.download_progress_bar);
                this.viewHolder.dateText = (TextView)view.findViewById(R.id.download_item_finish_date_text);
                this.viewHolder.countText = (TextView)view.findViewById(R.id.download_item_finish_count_text);
                this.viewHolder.sizeText = (TextView)view.findViewById(R.id.download_item_finish_size_text);
                view.setTag((Object)this.viewHolder);
            }
            else {
                this.viewHolder = (ViewHolder)view.getTag();
            }
            this.viewHolder.thumbnail.setImageBitmap(AppUtil.getFileIconSmall(this.currentItem.progress));
            this.viewHolder.nameText.setText((CharSequence)this.currentItem.itemName);
            int status = this.currentItem.status;
            // Status 2 shows the finish area in place of the progress area and the status icon;
            // every other status takes the progress branch.
            if (status == 2) {
                this.viewHolder.progressArea.setVisibility(8);
                this.viewHolder.completeArea.setVisibility(0);
                this.viewHolder.statusIcon.setVisibility(8);
                // Count text: 0 and 1 use fixed strings, and 2 or more put the number before a
                // suffix string, so 3 becomes "3" plus the suffix; a negative value leaves the
                // recycled row's text as it was.
                if (this.currentItem.retries == 0) {
                    this.viewHolder.countText.setText(2131296479);
                }
                else if (this.currentItem.retries == 1) {
                    this.viewHolder.countText.setText(2131296480);
                }
                else if (this.currentItem.retries >= 2) {
                    this.viewHolder.countText.setText(new StringBuilder(String.valueOf(this.currentItem.retries)).append(this.context.getResources().getString(2131296481)).toString());
                }
                this.viewHolder.sizeText.setText((CharSequence)AppUtil.formatFileSize((double)this.currentItem.totalSize));
            }
            else {
                this.viewHolder.progressArea.setVisibility(0);
                this.viewHolder.completeArea.setVisibility(8);
                this.viewHolder.statusIcon.setVisibility(0);
                // A progress value at or past totalSize is reset to 0 on the item itself, so the
                // bar and the percent then read 0; a zero totalSize always triggers the reset, but
                // computePercent still reports 100.
                if (this.currentItem.lastUpdate >= this.currentItem.totalSize) {
                    this.currentItem.lastUpdate = 0L;
                }
                // Statuses 1 and 4 show the bar and the percent, while 3 and 5 hide both; each
                // sets its own state text and icon, and any other value keeps those from the
                // recycled row.
                switch (status) {
                    case 1: {
                        this.viewHolder.stateText.setText(2131296919);
                        this.viewHolder.statusIcon.setImageResource(2130837830);
                        this.viewHolder.progressBar.setVisibility(0);
                        this.viewHolder.progressBar.setProgress((int)computePercent(this.currentItem.lastUpdate, this.currentItem.totalSize));
                        Log.v("zhangsan", "下载进度：" + this.currentItem.lastUpdate + ", " + this.currentItem.totalSize);
                        this.viewHolder.percentText.setVisibility(0);
                        break;
                    }
                    case 3: {
                        this.viewHolder.stateText.setText(2131296920);
                        this.viewHolder.statusIcon.setImageResource(2130837831);
                        this.viewHolder.progressBar.setVisibility(8);
                        this.viewHolder.percentText.setVisibility(8);
                        break;
                    }
                    case 4: {
                        this.viewHolder.stateText.setText(2131296921);
                        this.viewHolder.statusIcon.setImageResource(2130837833);
                        this.viewHolder.progressBar.setVisibility(0);
                        this.viewHolder.progressBar.setProgress((int)computePercent(this.currentItem.lastUpdate, this.currentItem.totalSize));
                        this.viewHolder.percentText.setVisibility(0);
                        break;
                    }
                    case 5: {
                        this.viewHolder.stateText.setText(2131296922);
                        this.viewHolder.statusIcon.setImageResource(2130837832);
                        this.viewHolder.progressBar.setVisibility(8);
                        this.viewHolder.percentText.setVisibility(8);
                        break;
                    }
                }
                // The percent text is set for every unfinished status, even when it is hidden: 300
                // of 1200 bytes shows "25%".
                this.viewHolder.percentText.setText(new StringBuilder(String.valueOf((int)computePercent(this.currentItem.lastUpdate, this.currentItem.totalSize))).append("%").toString());
            }
            final ViewHolder viewHolder = this.viewHolder;
            final DownloadItem downloadItem = this.currentItem;
            // A new listener is made on every bind; a tap on it sets DownloadManagerActivity.selectedItem.
            viewHolder.actionButton.setOnClickListener((View.OnClickListener)new ItemMenuClickListener(this, downloadItem));
            // Only the row whose sortIndex matches the open popup's slot gets the highlight icon;
            // every other row is reset, which matters because views are recycled.
            if (this.selectedSlot == downloadItem.sortIndex && this.selectionActive) {
                viewHolder.actionButton.setImageResource(2130837690);
            }
            else {
                viewHolder.actionButton.setImageResource(2130837689);
            }
        }
        else {
            view = null;
        }
        return view;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        this.clickedItem = (DownloadItem)this.getItem(position);
        if (this.clickedItem == null) {
            assert false;
        }
        else {
            // Statuses 1 and 3 pause the task, and 2 records the item as selectedItem and opens
            // the saved file through the activity. Statuses 4 and 5 queue the task again, unless
            // DownloadManager says to wait for Wi-Fi. In that case a dialog offers two buttons:
            // the positive one queues the task with false, and the negative one queues it with
            // true and opens the wireless settings.
            switch (this.clickedItem.status) {
                case 1:
                case 3: {
                    DownloadManager.getInstance().pauseTask(this.clickedItem);
                    break;
                }
                case 2: {
                    DownloadManagerActivity.selectedItem = this.clickedItem;
                    this.activity.openFile(this.clickedItem.saveDir);
                    break;
                }
                case 4:
                case 5: {
                    if (!DownloadManager.getInstance().shouldWaitForWifi()) {
                        DownloadManager.getInstance().queueTask(this.clickedItem, true);
                    }
                    else {
                        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.activity);
                        alertDialogBuilder.setTitle(2131296914);
                        alertDialogBuilder.setMessage(2131296915);
                        alertDialogBuilder.setPositiveButton(2131296916, new PauseClickListener(this));
                        alertDialogBuilder.setNegativeButton(2131296917, new WifiSettingsClickListener(this));
                        alertDialogBuilder.show();
                    }
                    break;
                }
            }
            // Runs after every branch, the dialog branch included, so the list reloads before the
            // user answers the dialog.
            this.activity.reloadList();
        }
    }
}
