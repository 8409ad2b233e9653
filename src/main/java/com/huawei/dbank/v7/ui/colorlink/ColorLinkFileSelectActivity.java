/*
 * Lets the user pick exactly one file, either from a remote store with three root folders (types 0
 * to 2: /Netdisk/, /Syncbox/, /app/) or from local storage (type 3), and returns its path in the
 * result intent. storageType decides which side is active. Local browsing uses FileListAdapter,
 * refreshPathHeader and goUp. Remote browsing uses CloudFileAdapter, FileDataManager requests
 * answered through handler, then onContentReady and navigateToParent. The shortcut popup offers
 * the types held in shortcutList, and selectShortcut swaps the chosen one with currentShortcut
 * under the TransferManager lock. Each side keeps its own selection list; switchType clears both,
 * and the choose button reads the active one.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.service.http.BitmapRequest;
import com.huawei.dbank.base.service.http.BufferedTask;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.view.ListItemHolder;
import com.huawei.dbank.v7.logic.view.SortOption;
import com.huawei.dbank.v7.logic.request.NetdiskListRequest;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.ui.colorlink.adapter.CloudFileAdapter;
import com.huawei.dbank.v7.ui.colorlink.adapter.FileListAdapter;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 彩链文件选择窗口类
 */
public class ColorLinkFileSelectActivity extends DBankListMainActivity implements OnClickListener,
        OnScrollListener, OnItemClickListener{

    /**
     * First visible row and visible count, as last reported by onScroll; onResume and an idle
     * scroll reload thumbnails starting at firstVisibleItem.
     */
    int firstVisibleItem;
    int visibleItemCount;

    /**
     * Colour of the up-button text when enabled; it is parsed from a colour XML in onCreate and
     * stays null if parsing throws.
     */
    ColorStateList normalTextColor;

    /**
     * Colour of the up-button text at a root, where the button is disabled; like normalTextColor
     * it is null if parsing fails.
     */
    ColorStateList disabledTextColor;

    ListView listView = null;

    /**
     * Picks the adapter, the navigation rules and which selection list the choose button reads.
     * onCreate restores it from the saved state but then sets it again from currentShortcut.kind.
     */
    private int storageType = 0;//0:网盘；1：同步文件；2：应用；3本地

    /**
     * SortOption entries for the types not currently shown, kept sorted; the popup fills its rows
     * in this order and has rows for at most three.
     */
    ArrayList shortcutList = null;

    /**
     * Type currently shown; selectShortcut keeps it out of shortcutList by swapping it with the
     * picked entry.
     */
    SortOption currentShortcut = null;

    /**
     * Remote listing for currentPath2, refreshed by loadFileList and pushed into fileAdapter by
     * onContentReady.
     */
    protected ArrayList fileList2;

    /**
     * Remote paths here end with "/" (for example "/Netdisk/docs/"), while local paths do not (for
     * example "/mnt/sdcard"); navigateToParent and goUp each depend on their side's form.
     */
    String currentPath2;

    protected CloudFileAdapter fileAdapter;

    private FileListAdapter localAdapter;

    /**
     * Local top directory: "/mnt" when two or more storage volumes are reported, otherwise the
     * external storage directory.
     */
    private String rootPath;

    /**
     * Rebuilt each time the shortcut button is tapped, and dismissed after a row is picked.
     */
    PopupWindow popupWindow;//列表弹出窗口
    
    /**
     * 本地选中的文件路径
     */
    private ArrayList localSelected;

    /**
     * 网盘选中的文件路径
     */
    private ArrayList netdiskSelected;

    /**
     * Receives the results of the FileDataManager requests and of the root listing request started
     * in onCreate.
     */
    protected Handler handler = new FileSelectDirectoryHandler(this, this);

    /**
     * 根据网盘根目录中的文件夹补充可切换的类型
     */
    static void updateShortcutList(ColorLinkFileSelectActivity activity, List list) {
        // Locks the same singleton that selectShortcut locks, so the two never change shortcutList
        // at the same time.
        synchronized (TransferManager.getInstance()) {
            for (PhotoItem item : (List<PhotoItem>) list) {
                if (item.isDirectory) {
                    SortOption option;
                    // Folder paths come without a trailing slash, so one is added before matching
                    // case-insensitively; for example "/netdisk" becomes "/netdisk/" and maps to
                    // type 0.
                    String directory = item.path + "/";
                    if (directory.equalsIgnoreCase("/Netdisk/")) {
                        option = new SortOption(0);
                    } else if (directory.equalsIgnoreCase("/Syncbox/")) {
                        option = new SortOption(1);
                    } else if (directory.equalsIgnoreCase("/app/")) {
                        option = new SortOption(2);
                    } else {
                        option = null;
                    }
                    // Adds a type only if it is neither the one shown nor already listed; the null
                    // test drops folders that matched no type.
                    if (!activity.currentShortcut.equals(option)
                            && !activity.shortcutList.contains(option) && option != null) {
                        activity.shortcutList.add(option);
                    }
                }
            }
            // Keeps the popup order stable after additions, using SortOption's own ordering.
            Collections.sort(activity.shortcutList);
        }
    }

    /*
     * 重新加载类型
     */
    private void switchType(int type) {
        // Both selections are emptied so that a file picked under one type cannot be returned
        // after switching to another.
        if (localSelected != null) {
            localSelected.clear();
        }
        
        if (netdiskSelected != null) {
            netdiskSelected.clear();
        }
        if (type == 3) {
            storageType = type;
            if (localSelected == null) {
                localSelected = new ArrayList();
            }
            
            try {
                // With several volumes, starting at "/mnt" shows all of them; if the volume lookup
                // throws, the external storage directory is used instead.
                if (2 <= StorageVolumes.getStoragePaths().size()) {
                    rootPath = "/mnt";
                } else {
                    rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }catch(Exception e) {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            
            currentPath2 = rootPath;
            
            // Fallback chain: rootPath, then FileManager's directory with its trailing slash cut
            // (for example "/sdcard/Download/" becomes "/sdcard/Download"), then rootPath again if
            // that directory is also missing.
            if (!pathExists(currentPath2)) {
                currentPath2 = FileManager.getInstance().getDirectory();
                if (currentPath2 != null && currentPath2.endsWith("/")) {
                    currentPath2 = currentPath2.substring(0,
                            currentPath2.lastIndexOf("/"));
                }
                
                if (!pathExists(currentPath2)) {
                    currentPath2 = rootPath;
                }
            }
            
            // 设置文件列表
            if (localAdapter == null) {
                // Created only once; later switches to local reuse the adapter and its selection
                // list.
                localAdapter = new FileListAdapter(this);
                localAdapter.setSelectedPaths(localSelected);
            }
            listView = (ListView) findViewById(R.id.tranlist);
            if (listView != null) {
                listView.setAdapter(localAdapter);
                listView.setOnItemClickListener(this);
            }

            // The local listing is loaded directly by refreshPathHeader, so no spinner is needed.
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
            if (progressBar
                    .getVisibility() == View.VISIBLE) {
                progressBar
                        .setVisibility(View.GONE);
            }
            // Environment.MEDIA_MOUNTED has the value "mounted". If storage is not mounted, a
            // toast is shown and the list is not reloaded.
            if (Environment.getExternalStorageState().equals("mounted")) {
                refreshPathHeader();
            } else {
                Toast.makeText(this, "SD卡不可用，请插入SD卡！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            storageType = type;
            // Types 0 to 2 start at their remote root; any other value leaves currentPath2 as it
            // was.
            switch (storageType) {
                case 0:
                    currentPath2 = "/Netdisk/";
                    break;
                case 1:
                    currentPath2 = "/Syncbox/";
                    break;
                case 2:
                    currentPath2 = "/app/";
                    break;
            }
            ((TextView) findViewById(R.id.component_directorypath))
                    .setText(currentPath2);
            // Starts the remote listing, which reports back through handler; ColorLinkLoadTask is
            // also started once the adapter is attached.
            loadDirectory(currentPath2, handler);
            if (netdiskSelected == null) {
                netdiskSelected = new ArrayList();
            }
            if (fileAdapter == null) {
                // The adapter is built with the first remote path only; later paths and items
                // reach it through onContentReady.
                fileAdapter = new CloudFileAdapter(this, currentPath2);
                fileAdapter.setSelectedPaths(netdiskSelected);
            }

            listView = (ListView) findViewById(R.id.tranlist);
            listView.setOnScrollListener(this);
            if (listView != null) {
                listView.setAdapter(fileAdapter);
                listView.setOnItemClickListener(this);
            }

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
            if (progressBar
                    .getVisibility() != View.VISIBLE) {
                // Shows the spinner while the remote listing is loading.
                progressBar
                        .setVisibility(View.VISIBLE);
            }
            new ColorLinkLoadTask(this).execute();
        }
    }

    private static boolean pathExists(String path) {
        // A null path counts as missing, which lets the fallback chain in switchType pass null
        // from FileManager safely.
        if (null == path) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断当前路径是否为该类型的根目录
     * 
     * @param type
     * @return true 已经处于该类型的根目录，否则没有
     */
    private boolean isTypeSelected(int type) {
        // True only at the exact root of a remote type, ignoring case. For example "/Netdisk/"
        // with type 0 is true, but "/Netdisk/docs/" is false; type 3 always gives false.
        boolean result = false;
        switch (type) {
            case 0:
                result = currentPath2.equalsIgnoreCase("/Netdisk/");
                break;
            case 1:
                result = currentPath2.equalsIgnoreCase("/Syncbox/");
                break;
            case 2:
                result = currentPath2.equalsIgnoreCase("/app/");
                break;
            default:
                break;
        }
        return result;
    }
    
    /**
    * 指定位置附近的缩略图 这里是起始位置 
    * @param position 起始位置
    */
    private void loadVisibleThumbnails(int position) {
        // Handles a window of eight rows from the given position. Pending bitmap and buffered
        // requests are cancelled first, so that rows scrolled past do not keep loading.
        int visibleItems = 8;
        BufferedTask.cancelAllPending();
        BitmapRequest.cancelAllPending();
        for (int i = position; i < position + visibleItems && fileAdapter != null; i++) {
            PhotoItem item = (PhotoItem) fileAdapter.getItem(i);
            // Rows with no item, or with an item whose photoSupported flag is unset, get no
            // thumbnail.
            if (item != null && item.photoSupported) {
                item.loadThumbnail(i, listView);
                Log.i("ColorLinkFileSelectActivity", "load " + i);
            }
        }
    }
    
    /**
      * 置顶选中的类型
      * @param index 选中的元素位置，取值0到2
      */
     private void selectShortcut(int index) {
         // 交换当前元素和选中元素
         synchronized (TransferManager.getInstance()) {
             // The index refers to the sorted list as shown in the popup. For example, with list
             // [A, B] and current C, picking 1 makes B current and the filter; C goes back into
             // the list, giving [A, C] after sorting.
             SortOption last = currentShortcut;
             currentShortcut = (SortOption) shortcutList
                     .get(index);
             TransferManager.getInstance().setFilter(
                     currentShortcut);
             shortcutList.remove(currentShortcut);
             shortcutList.add(last);
             Collections.sort(shortcutList);
         }
     }
     
     
     /**
      *如果当前已经显示根目录，返回true
      * @return [操作结果说明] true or false 
      */
     private boolean isAtRoot() {
         // The up button and Back stop at the storage root, /storage or /mnt. These compare exactly,
         // with case.
         return currentPath2.equals(rootPath) || // sd卡根目录
         currentPath2.equals("/storage") ||
         currentPath2.equals("/mnt");
     }

     
     /**
      * 进入到上一个目录
      */
     private void goUp() {
         // Cuts the last path segment, for example "/mnt/sdcard/DCIM" to "/mnt/sdcard". Every
         // caller first checks isAtRoot, so a parent segment is expected.
         if (!currentPath2.equals("/")) {
             currentPath2 = currentPath2
                     .substring(0, currentPath2.lastIndexOf("/"));
         }

         // Never shows the filesystem root; "/" is redirected to the storage listing at "/mnt".
         if (currentPath2.equals("/")) {
             currentPath2 = "/mnt";
         }
         refreshPathHeader();
     }
     

    private void refreshPathHeader() {
        // Reloads the local adapter for currentPath2 before the header is updated, so the list and
        // the path label always change together.
        localAdapter.loadFiles(currentPath2);

        boolean atRoot = isAtRoot();

        View up = findViewById(R.id.directory_up_button);
        ImageView upIcon = (ImageView) findViewById(R.id.directory_up_button_icon);
        TextView upText = (TextView) findViewById(R.id.directory_up_button_text);
        TextView path = (TextView) findViewById(R.id.component_directorypath);
        if (up != null && upIcon != null && upText != null && path != null) {
            // At a root the up button is disabled and takes the other icon and the disabled
            // colour; elsewhere it is enabled with the normal colour.
            if (atRoot) {
                up.setEnabled(false);
                upIcon.setImageBitmap(AppUtil.getFileIconSmall(16));
                upText.setTextColor(disabledTextColor);
            } else {
                up.setEnabled(true);
                upIcon.setImageBitmap(AppUtil.getFileIconSmall(11));
                upText.setTextColor(normalTextColor);
            }

            // "/mnt" is labelled "Storage"; any other local path is shown as it is.
            if (currentPath2.equals("/mnt")) {
                path.setText("Storage");
            } else {
                path.setText(currentPath2);
            }
        }
    }

    /**
     * 更新Title的内容
     */
    final void updateShortcutTitle() {
        // Remote counterpart of refreshPathHeader: the up button is disabled only at the root of
        // the current type.
        boolean atRoot = isTypeSelected(storageType);

        View up = findViewById(R.id.directory_up_button);
        ImageView upIcon = (ImageView) findViewById(R.id.directory_up_button_icon);
        TextView upText = (TextView) findViewById(R.id.directory_up_button_text);
        TextView path = (TextView) findViewById(R.id.component_directorypath);
        if (up != null && upIcon != null && upText != null && path != null) {
            if (atRoot) {
                upIcon.setImageBitmap(AppUtil
                        .getFileIconSmall(16));
                up.setEnabled(false);
                upText.setTextColor(disabledTextColor);

            } else {
                upIcon.setImageBitmap(AppUtil
                        .getFileIconSmall(11));
                up.setEnabled(true);
                upText.setTextColor(normalTextColor);
            }

            // The root prefix is swapped for a display label and the trailing slash is dropped.
            // For example "/Netdisk/docs/" is shown as the cloud label followed by "/docs". "/" is
            // shown as it is, because cutting its one character would leave an empty title.
            String title = currentPath2;
            if (title.startsWith("/Netdisk/")) {
                title = currentPath2.replaceFirst("/Netdisk/", "/网盘文件/");
            } else if (title.startsWith("/Syncbox/")) {
                title = currentPath2.replaceFirst("/Syncbox/", "/同步文件/");
            } else if (title.startsWith("/app/")) {
                title = currentPath2.replaceFirst("/app/", "/应用文件/");
            }

            if (title.equalsIgnoreCase("/")) {
                path.setText(title);
            } else {
                path.setText(title.substring(0, title.length() - 1));
            }
        }
    }

    /**
     * 转换成上一级别文件夹
     */
    private void navigateToParent() {
        // 去掉最后一层路径的"/"
        String path = currentPath2.substring(0, currentPath2
                .length() - 1);
        // 去掉目录的最后一部分，得到上一级路径
        String parent = path.substring(0, path
                .lastIndexOf("/") + 1);
        // For example "/Netdisk/docs/" gives the path "/Netdisk/docs" and the parent "/Netdisk/".
        // A bare "/" gives an empty parent, and nothing changes. The list is redrawn at once from
        // FileDataManager, then requested again.
        if (null != parent && !parent.equals("")) {
            currentPath2 = parent;
            onContentReady();
            requestFileList();
        }
    }
    
    /**
     * 请求文件列表
     */
    private void requestFileList() {
        Context context = this.getApplicationContext();
        // The result arrives through handler, as with loadDirectory.
        FileDataManager.getInstance().startRequest(handler, currentPath2);
        
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        if (progressBar
                .getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void loadDirectory(String fullpath, Handler resultHandler) {
        Context context = this.getApplicationContext();
        // Same request as requestFileList, but for any path and handler, and without touching the
        // spinner.
        FileDataManager.getInstance().startRequest(resultHandler, fullpath);
    }

    @Override
    protected final void onContentReady() {
        Log.v("move or copy", "服务器请求完成");
        // Runs both when a remote listing is ready and right after navigation. Thumbnails restart
        // at row 0 because the list content has been replaced.
        loadFileList();
        if (fileAdapter != null) {
            fileAdapter.setPathAndItems(currentPath2, fileList2);
            fileAdapter.notifyDataSetChanged();
            loadVisibleThumbnails(0);
        }
        updateShortcutTitle();
        Log.v("move or copy", "更新数据完成");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back at either kind of root finishes the activity and still passes the event to super.
        // Otherwise Back moves up one level and is consumed, so onKeyDown does not also see it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (isAtRoot() || isTypeSelected(storageType)) {
                        finish();
                        break;
                    }
                    
                    if (storageType == 3) {
                        if (!isAtRoot()) {
                            goUp();
                            return true;
                        }
                    } else if (!isTypeSelected(storageType)){
                        navigateToParent();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取文件列表
     */
    protected final void loadFileList() {
        // Re-reads the listing that FileDataManager holds for currentPath2; the false argument is
        // passed through unchanged.
        fileList2 = FileDataManager.getInstance().listFiles(
                currentPath2, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.directory_back_button:
                finish();
                break;
            case R.id.directory_up_button:
                // The two tests exclude each other by storageType, so at most one kind of
                // navigation runs per tap.
                if (!isAtRoot() && storageType == 3) {
                    goUp();
                }
                if (!isTypeSelected(storageType) && storageType != 3) {
                    navigateToParent();
                }
                break;
            case R.id.directory_shortcut_button:
                // The arrow icon is flipped before the popup opens; PopupDismissImageListener is
                // attached below for the dismiss.
                ImageView shortcutIcon = (ImageView) findViewById(R.id.directory_shortcut_button_icon);
                shortcutIcon.setImageResource(R.drawable.arrowup);
                LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout2 = (LinearLayout) inflater2.inflate(
                        R.layout.componenet_detail, null, true);

                // Rows are filled from shortcutList in order, and unused rows and their dividers
                // are hidden. A list size outside 1 to 3 matches no case, and the layout is shown
                // unchanged.
                switch (shortcutList.size()) {
                    case 3:
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text1))
                                .setText(((SortOption) shortcutList
                                        .get(0)).label);
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text2))
                                .setText(((SortOption) shortcutList
                                        .get(1)).label);
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text3))
                                .setText(((SortOption) shortcutList
                                        .get(2)).label);
                        layout2.findViewById(R.id.componenet_detail_1)
                                .setOnClickListener(this);
                        layout2.findViewById(R.id.componenet_detail_2)
                                .setOnClickListener(this);
                        layout2.findViewById(R.id.componenet_detail_3)
                                .setOnClickListener(this);
                        break;
                    case 2:
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text1))
                                .setText(((SortOption) shortcutList
                                        .get(0)).label);
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text2))
                                .setText(((SortOption) shortcutList
                                        .get(1)).label);
                        layout2.findViewById(R.id.componenet_detail_1)
                                .setOnClickListener(this);
                        layout2.findViewById(R.id.componenet_detail_2)
                                .setOnClickListener(this);
                        layout2.findViewById(R.id.componenet_detail_3)
                                .setVisibility(View.GONE);
                        layout2.findViewById(R.id.componenet_detail_line_2)
                                .setVisibility(View.GONE);
                        break;
                    case 1:
                        ((TextView) layout2
                                .findViewById(R.id.componenet_detail_text1))
                                .setText(((SortOption) shortcutList
                                        .get(0)).label);
                        layout2.findViewById(R.id.componenet_detail_1)
                                .setOnClickListener(this);
                        layout2.findViewById(R.id.componenet_detail_2)
                                .setVisibility(View.GONE);
                        layout2.findViewById(R.id.componenet_detail_line_1)
                                .setVisibility(View.GONE);
                        layout2.findViewById(R.id.componenet_detail_3)
                                .setVisibility(View.GONE);
                        layout2.findViewById(R.id.componenet_detail_line_2)
                                .setVisibility(View.GONE);
                        break;
                }
                // A focusable popup with custom touch and key listeners, placed 6dp left of and
                // 6dp below the shortcut button.
                popupWindow = new PopupWindow(layout2,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.getContentView().setOnTouchListener(
                        new PopupTouchListener(this));
                popupWindow.getContentView().setOnKeyListener(
                        new PopupKeyDismissListener(this));
                popupWindow
                        .setOnDismissListener(new PopupDismissImageListener(this));
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.showAsDropDown(v, -AppUtil.dpToPx(6.0F),
                        AppUtil.dpToPx(6.0F));
                popupWindow.update();
                break;
            case R.id.componenet_detail_1:
                // The kind and label are read before selectShortcut reorders the list, because
                // after the swap index 0 may hold a different option.
                storageType = ((SortOption) shortcutList.get(0)).kind;
                switchType(storageType);
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(((SortOption) shortcutList.get(0)).label);
                selectShortcut(0);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.componenet_detail_2:
                storageType = ((SortOption) shortcutList.get(1)).kind;
                switchType(storageType);
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(((SortOption) shortcutList.get(1)).label);
                selectShortcut(1);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.componenet_detail_3:
                storageType = ((SortOption) shortcutList.get(2)).kind;
                switchType(storageType);
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(((SortOption) shortcutList.get(2)).label);
                selectShortcut(2);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.chooseButton:
            	
                Intent intent = new Intent();
                // Exactly one selected file is needed on the active side. The path is returned as
                // a string list under "local" or under "netdisk".
                if (storageType == 3 && localSelected != null)
                {
                    if (localSelected.size() > 1)
                    {
                        MessageDialogs.show(this, "只能选择一个文件", 0);
                    }
                    else if (localSelected.size() == 0)
                    {
                        MessageDialogs.show(this, "您没有选择任何文件", 0);
                    }
                    else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("local",
                                localSelected);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                else if (storageType == 3 || netdiskSelected == null)
                {
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                else if (netdiskSelected.size() > 1)
                {
                    MessageDialogs.show(this, "只能选择一个文件", 0);
                }
                else if (netdiskSelected.size() == 0)
                {
                    MessageDialogs.show(this, "您没有选择任何文件", 0);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("netdisk",
                            netdiskSelected);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This restored type is replaced below by currentShortcut.kind.
        if (savedInstanceState != null) {
            storageType = savedInstanceState.getInt("type");
        }
        // 资源保存在Android系统中，通过下面方法可将其读出
        XmlResourceParser xml = getResources()
                .getXml(R.color.foreground_color_text);
        // The finally block closes the parser even when parsing throws; the colour then stays
        // null.
        try {
            normalTextColor = ColorStateList.createFromXml(getResources(), xml);
        } catch (Exception e) {
            normalTextColor = null;
        } finally {
            xml.close();
        }
        xml = getResources().getXml(R.color.disabled_color_text);
        try {
            disabledTextColor = ColorStateList.createFromXml(getResources(),
                    xml);
        } catch (Exception e) {
            disabledTextColor = null;
        } finally {
            xml.close();
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.slibselect);
        // 获取支持的彩链视图 顶置的每类文件的页面.
        shortcutList = TransferManager.getInstance().getSelected();
        // When no types are listed, the local type is offered so the popup is never empty.
        if (shortcutList.size() == 0) {
            shortcutList.add(new SortOption(3));
        }

        // 获取当前显示的彩链视图
        currentShortcut = TransferManager.getInstance().getFilter();

        storageType = currentShortcut.kind;

        findViewById(R.id.directory_back_button)
                .setOnClickListener(this);
        findViewById(R.id.directory_up_button).setOnClickListener(
                this);
        findViewById(R.id.directory_shortcut_button)
                .setOnClickListener(this);

        // Sets the shortcut button label for the starting type; kinds outside 0 to 3 leave the
        // label unchanged.
        switch (storageType) {
            case 0:
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(R.string.shortcut_title_cloud);

                break;
            case 1:
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(R.string.shortcut_title_sync);
                break;
            case 2:
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(R.string.shortcut_title_app);
                break;

            case 3:
                ((TextView) findViewById(R.id.directory_shortcut_button_text))
                        .setText(R.string.shortcut_title_local);
                break;
        }

        findViewById(R.id.chooseButton).setOnClickListener(this);
        // Runs last, after the colours, listeners and label are ready, because it fills the list
        // and header for the starting type.
        switchType(storageType);
        NetdiskListRequest requestNetdisk = new NetdiskListRequest(
                handler, "https://api.filehub.example/rest.php");
        // Requests the remote root listing, with results delivered through handler.
        requestNetdisk.currentPath = "/";
        requestNetdisk.execute();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // 2430 is the id that onItemClick passes to showDialog for files over
            // TransferManager.maxSize. The message fills "XX" with the formatted size limit and
            // "#" with TransferManager.prefix.
            case 2430:
                String message = getResources().getString(R.string.error_file_size_msg);
                message = message.replace("XX",
                        AppUtil.formatSize(TransferManager.maxSize));
                message = message.replace("#",
                        TransferManager.prefix);

                // The dialog is built on AppConfig.topActivity rather than on this activity.
                dialog = new AlertDialogBuilder(AppConfig.topActivity)
                    .setTitle(R.string.ERROR)
                    .setMessage(message)
                    .setPositiveButton(R.string.UPLOAD_OTHERS, new FileSelectVipClickListener(this))
                    .setNegativeButton(R.string.CANCEL, new FileSelectNoOpClickListener(this))
                    .setOnKeyListener(new FileSelectKeyIgnoreListener(this))
                    .create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View v, int i, long l) {
        // On the local side, a directory tap navigates into it. A file tap toggles its selection,
        // and a file over maxSize shows dialog 2430 instead of being selected.
        if (storageType == 3) {
            FileItem item = (FileItem) localAdapter
                    .getItem(i);

            if (item == null) {
                assert false;
            } else {
                if (item.isDirectory) {
                    currentPath2 = item.path;
                    refreshPathHeader();
                } else {
                    if (v != null) {
                        ListItemHolder tag = (ListItemHolder) v
                                .getTag();
                        if (null != tag && null != tag.getIcon()) {
                            if (localAdapter.isSelected(item.path)) {
                                localAdapter.deselect(item.path);
                                tag.getIcon().setImageResource(R.drawable.multi_file_view_poc_unselected);
                            } else {
                                if (item.size > TransferManager.maxSize) {
                                    showDialog(2430);
                                } else {
                                    // The list handed to the adapter in switchType is cleared
                                    // before the new path is selected, so the new pick replaces
                                    // any earlier one.
                                    localSelected.clear();
                                    localAdapter.select(item.path);
                                    localAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // dataLogic is a field declared outside this file; it holds the tapped remote item.
            dataLogic = (PhotoItem) fileAdapter.getItem(i);

            if (dataLogic.isDirectory) {
                // Remote item paths lack the trailing slash that currentPath2 keeps, so one is
                // added before the redraw and the request.
                currentPath2 = dataLogic.path + "/";
                onContentReady();
                requestFileList();
            } else {
                // 获取控件,赋值
                if (v != null) {
                    ListItemHolder tag = (ListItemHolder) v
                            .getTag();
                    if (null != tag && null != tag.getIcon()) {
                        if (fileAdapter.isSelected(dataLogic.path)) {
                            fileAdapter.deselect(dataLogic.path);
                            tag.getIcon().setImageResource(R.drawable.multi_file_view_poc_unselected);
                        } else {
                            if (dataLogic.size > TransferManager.maxSize) {
                                showDialog(2430);
                            } else {
                                netdiskSelected.clear();
                                fileAdapter.select(dataLogic.path);
                                fileAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity#onKeyDown
     * (int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors dispatchKeyEvent: Back below a root navigates up and returns true, and every
        // other key goes to super.
        boolean result = true;
        if (storageType == 3) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isAtRoot()) {
                goUp();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isTypeSelected(storageType)) {
                navigateToParent();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Thumbnail requests may have been cancelled while the activity was away, so the rows from
        // the last visible position are loaded again.
        loadVisibleThumbnails(firstVisibleItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the active type, which onCreate reads back before setting it from the current
        // shortcut.
        outState.putInt("type", storageType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        Log.v("mingyu", "onScroll:firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"
                +visibleItemCount+"   totalItemCount:"+totalItemCount);
        // Only records the position; thumbnails wait for onScrollStateChanged to report idle.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
   }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // Thumbnails load only once scrolling stops, which avoids starting requests for rows that
        // are only passing through. currentPath is a field declared outside this file.
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            loadVisibleThumbnails(firstVisibleItem);
            Log.v("ColorLinkFileSelectActivity", "页面："+currentPath+"   滑动位置："+firstVisibleItem);
            break;
        }
    }



}
