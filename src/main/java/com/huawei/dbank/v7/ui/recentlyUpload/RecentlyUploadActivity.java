/*
 * Screen listing recently uploaded files: it shows the locally known list, asks NetdiskManager for
 * a refresh whose reply arrives through UploadHandler, and draws the rows through
 * RecentlyUploadAdapter. Tapping a row's check icon marks that row, stores it in menuItem and
 * opens a popup with download and save actions. The popup, the dialogs and the listener classes
 * all reach back into this activity's package-private fields. A download first checks whether the
 * file is already downloaded (dialog 3) and whether Wi-Fi is required (dialog 1) before it is
 * queued through startDownload.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.netdisk.NetdiskManager;
import com.huawei.dbank.v7.logic.model.PhotoDetailItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.directorylist.DBankListActivity;
import com.huawei.dbank.v7.ui.directorylist.adapter.BaseDirectoryAdapter;
import com.huawei.dbank.v7.ui.download.DownloadMessageHandler;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * 最近上传 主页面
 * 
 */
public class RecentlyUploadActivity extends DBankListActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    /**
     * 当前在使用的Adapter
     */
    public static BaseDirectoryAdapter activeAdapter = null;

    /**
     * 当前时间图片Item
     */
    public static PhotoItem selectedItem;

    private static Map extraMapOne = new Hashtable();

    private static Map extraMapTwo = new Hashtable();
    private static Map extraMapThree = new Hashtable();

    /**
     * Item the open popup menu acts on; it is set on each check-icon tap and read by the download,
     * save and dialog button handlers.
     */
    PhotoItem menuItem;
    /**
     * 弹出窗口
     */
    PopupWindow popupMenu;

    ListView listView;
    RecentlyUploadAdapter adapter;
    /**
     * Rows shown by the adapter; the adapter reads this field directly, so UploadHandler can swap
     * in a new list and then only needs to notify the adapter.
     */
    ArrayList items;
    /**
     * Loading dialog shown only when the initial list is empty; UploadHandler dismisses it and
     * sets the field back to null.
     */
    LoadingDialog loadingDialog2;

    ProgressBar progressBar;
    private ImageView backButton;
    /**
     * Latest scroll state from onScroll, used by onClick to decide whether the tapped row sits too
     * near the bottom to fit the popup below it.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    boolean thumbnailsPaused = false;

    private int messageCode = 99993;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * NetdiskManager reports the query result through it.
     */
    private Handler uiHandler = new UploadHandler(this);

    protected boolean enabled = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed by returning true; only a back-key press finishes the
        // screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 25 closes this screen as well.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Creates the shared DownloadMessageHandler on first use, then queues the item. The flag is
     * inverted before it reaches addTask, so passing true hands addTask false.
     */
    final void startDownload(final PhotoItem item, final boolean cellularNetworkAccessAllowed) {
        if (AppConfig.downloadHelper == null) {
            AppConfig.downloadHelper = new DownloadMessageHandler(this);
        }
        DownloadManager.getInstance().addTask(AppConfig.downloadHelper, item,
                !cellularNetworkAccessAllowed);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.image_check:
                // The check icon's tag carries its row position, which
                // RecentlyUploadAdapter.getView sets.
                int position = ((Integer) view.getTag()).intValue();
                menuItem = (PhotoDetailItem) items.get(position);
                selectedItem = menuItem;

                // Flags the row so the adapter draws the selected icon; dismissing the popup
                // clears the flag again through reset.
                adapter.markChecked(position);

                Log.v("jiyun", "position:" + position + "  " + "firstVisibleItem:" + firstVisibleItem
                        + " " + "visibleItemCount:" + visibleItemCount);

                // The row counts as too low when it is one of the last two visible rows. With row
                // 10 first and 8 rows visible, tapping position 16 gives 6 >= 6, so the list
                // scrolls to put row 12 first.
                boolean adjustPosition = position - firstVisibleItem >= visibleItemCount - 2;
                if (adjustPosition) {
                    listView.setSelection(firstVisibleItem + 2);
                }

                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.popwindow,
                        null, true);
                ((Button) ll.findViewById(R.id.popup_download)).setOnClickListener(this);
                ((Button) ll.findViewById(R.id.popup_save)).setOnClickListener(this);
                // The popup's height comes from AppConfig.screenDpi, and its dismiss override also
                // resets the adapter's check mark.
                popupMenu = new UploadPopupWindow(this, ll, AppConfig.screenDpi, position);
                popupMenu.setFocusable(true);
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                // Outside touches and the back key reach the menu through these two listeners on
                // its content view.
                popupMenu.getContentView().setOnTouchListener(new PopupTouchListener(this));
                popupMenu.getContentView().setOnKeyListener(new PopupKeyListener(this));
                popupMenu.setAnimationStyle(R.style.PopupAnimation);

                //相对于img的下方出现
                int offsetY = adjustPosition
                        ? -(int) (AppConfig.screenHeight * 8 / 800 + 0.5f)
                        : (int) (AppConfig.screenHeight * 8 / 800 + 0.5f);
                // The offset is 8 pixels for an 800-pixel-high screen and scales with screen
                // height; it is negated to shift the popup upward when the list was scrolled.
                // After scrolling, the anchor view is looked up only after a 200 ms delay, once
                // the list has had time to lay out; otherwise the popup anchors directly to the
                // tapped icon.
                if (adjustPosition) {
                    PopupShowRunnable runnable = new PopupShowRunnable(this, position, offsetY);
                    new Handler().postDelayed(runnable, 200);
                } else {
                    popupMenu.showAsDropDown(view, 0, offsetY);
                    popupMenu.update();
                }
                break;

            case R.id.popup_download:
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }

                // Clears the check mark; the dismiss above already does this when the popup was
                // showing, so this covers the case where it was not.
                adapter.reset();

                PhotoItem current = menuItem;
                // An already-downloaded file gets confirmation dialog 3. Otherwise dialog 1
                // appears when the download manager requires Wi-Fi, and the download is queued at
                // once only when Wi-Fi is not required.
                if (DownloadManager.getInstance().isDownloaded(current)) {
                    showDialog(3);
                } else {
                    boolean shouldWaitForWifi = DownloadManager.getInstance().shouldWaitForWifi();
                    if (shouldWaitForWifi) {
                        showDialog(1);
                    } else {
                        startDownload(current, true);
                    }
                }
                break;

            case R.id.popup_save:
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }

                adapter.reset();

                Intent intent = new Intent(this, MyNetDiskListActivity.class);
                // The target folder is the file's path up to and including its last slash, so
                // /photos/a.jpg opens /photos/; a path with no slash gives an empty string.
                intent.putExtra("curPath", menuItem.path.substring(0,
                        menuItem.path.lastIndexOf("/") + 1));
                startActivity(intent);
                // This screen closes once the folder screen has been started.
                finish();
                break;

            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recently_upload);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Starts from the locally cached list so rows appear before the refresh arrives; an empty
        // list shows the loading dialog instead.
        items = NetdiskManager.getInstance().getLocalFiles();

        if (this.items.size() == 0) {
            this.loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setMessage(getText(R.string.loading));
            loadingDialog2.setOnKeyListener(AppConfig.backKeyListener);
            loadingDialog2.show();
        }

        // The reply arrives later on uiHandler, which hides the progress bar and dialog shown here
        // and reloads items.
        NetdiskManager.getInstance().queryRecentUploads(this.uiHandler);

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }


        if (this.items != null && this.items.size() == 0) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty).setVisibility(View.INVISIBLE);
        }

        this.listView = (ListView) findViewById(R.id.editable_list);

        listView.setOnScrollListener(this);

        // Created after items is set, because the adapter reads the activity's list for its count
        // and rows.
        adapter = new RecentlyUploadAdapter(this);

        this.listView.setAdapter (adapter);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        activeAdapter = adapter;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog ret = null;

        // Ids 1 and 3 match the showDialog calls in onClick and UploadConfirmListener. showDialog
        // builds each dialog through this method on first use and reuses it afterwards.
        switch (id) {
            case 1:
                // Wi-Fi warning: the positive button queues the download without cellular access,
                // and the negative one queues it with cellular access and opens the wireless
                // settings.
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.wifi_required);
                builder.setPositiveButton(R.string.pending, new PendingUploadListener(this));
                builder.setNegativeButton(R.string.wireless_settings, new WirelessSettingsListener(this));
                ret = builder.create();
                break;

            case 3:
                // Re-download confirmation, built on AppConfig.topActivity rather than on this
                // activity; confirming repeats the Wi-Fi check before downloading.
                ret = new AlertDialogBuilder(AppConfig.topActivity).setTitle(R.string.download_title)
                        .setMessage(R.string.download_message)
                        .setPositiveButton(R.string.ok, new UploadConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                        .create();
                break;

            default:
                ret = super.onCreateDialog(id);
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Stored for the popup placement check in onClick.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }


}
