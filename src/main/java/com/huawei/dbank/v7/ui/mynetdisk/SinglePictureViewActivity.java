/*
 * Full-screen, swipeable viewer for the pictures of one net-disk folder. onCreate lists the
 * folder, finds the picture it was opened on, wires the bars, buttons and gallery, and starts a
 * ThumbnailPreloadTask around it. Each selection updates the bars and starts a new preload once it
 * drifts more than five places from the last one. Background tasks fill pictureCache, keyed by
 * item path, and refresh the adapter, and refreshSelectedPicture swaps the loading view for the
 * bitmap or an error view. Share-link and delete requests reply through downloadHandler, and
 * onDestroy cancels item requests and empties the cache.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.CreateLinkRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.colorlink.ColorLinkShareActivity;
import com.huawei.dbank.v7.ui.directorylist.DBankListActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.download.DownloadMessageHandler;
import com.huawei.dbank.v7.ui.share.ShareLinkViewActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SinglePictureViewActivity extends DBankListActivity implements AdapterView.OnItemSelectedListener, OnSingleTapListener {
    private String                   curPicFileName;
    private String                   curPicPathName;
    SinglePicGallery                             gallery;
    PictureAdapter                               galleryAdapter;
    RelativeLayout                               topBar;
    LinearLayout                                 bottomBar;
    Button                                       saveButton;
    Button                                       rightButton;
    private Button                               cropButton;
    Button                                       downloadButton;
    ImageView                                    closeButton;
    private String                               cropFileBaseName    = "";
    /**
     * Number of pictures in the folder; -1 until onCreate lists them.
     */
    int                                          totalCount          = -1;
    /**
     * Index of the selected picture in fileList5; it stays -1 when the starting picture is not in
     * the list, which makes onCreate finish.
     */
    int                                          curPosition          = -1;
    boolean                                      firstLoad           = true;
    /**
     * Set by onItemSelected to -1, 1 or 0 as the new position is below, above or equal to the
     * previous one.
     */
    int                                          scrollDirection;
    long                                         lastTime            = 0;
    TextView                                     nameView;
    TextView                                     indexView;
    /**
     * Centre of the last ThumbnailPreloadTask window; onItemSelected starts a new window only when
     * the selection is more than five places from it.
     */
    public int                                   loadingIndex        = 0;
    Handler                                      galleryHandler      = new PictureHandler(this);
    Handler                                      loadHandler         = new PictureLoadHandler(this);
    /**
     * Receives the replies to createShareLink and deletePicture.
     */
    protected Handler                            downloadHandler     = new DeletePictureHandler(this, this);
    /**
     * Bitmaps keyed by PhotoItem.path, filled by the preload and refresh tasks and read when the
     * selected gallery view is refreshed.
     */
    LruCache                                     pictureCache;
    /**
     * PhotoItems of the folder in gallery order; the thumbnail tasks lock on this list while
     * reading items off the UI thread.
     */
    ArrayList                                    fileList5;
    /**
     * Item under the selection; it titles share links and supplies the path passed to
     * ColorLinkShareActivity.
     */
    PhotoItem                                    currentItem;
    Context                                      activityContext;
    LoadingDialog                                progressDialog5;

    // Shows the picture in the selected gallery view once its bitmap is in the cache or its loading failed.
    static void refreshSelectedPicture(SinglePictureViewActivity activity, String path) {
        // Nothing happens unless the given path belongs to the selected item and the gallery is at
        // rest, so updates for off-screen items or items passed during a scroll are dropped.
        int selectedPosition = activity.gallery.getSelectedItemPosition();
        String selectedPath = ((PhotoItem) activity.fileList5.get(selectedPosition)).path;
        if (selectedPath.equals(path) && activity.gallery.isIdle()) {
            View selectedView = activity.gallery.getSelectedView();
            if (selectedView != null) {
                SinglePicImageView picView = (SinglePicImageView) selectedView.findViewById(R.id.single_picture_view_pic);
                // A view that already shows its image is left alone; otherwise all four subviews
                // must be found before the layout is switched.
                if (picView == null || !picView.isImageLoaded()) {
                    RelativeLayout loadingLayout = (RelativeLayout) selectedView.findViewById(R.id.single_picture_view_loading);
                    RelativeLayout errorLayout = (RelativeLayout) selectedView.findViewById(R.id.single_picture_view_empty);
                    Button retryButton = (Button) selectedView.findViewById(R.id.single_picture_view_download);
                    if (picView != null && loadingLayout != null && errorLayout != null && retryButton != null) {
                        // load state 4: the picture could not be fetched
                        if (((PhotoItem) activity.fileList5.get(selectedPosition)).scaledState == 4) {
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            picView.setVisibility(View.GONE);
                            retryButton.setOnClickListener(new RetryDownloadListener(activity));
                            Log.v("单张浏览", "刷新第" + activity.gallery.getSelectedItemPosition()
                                    + "张照片UI，照片获取失败");
                        } else if (activity.pictureCache.get(selectedPath) != null) {
                            Bitmap bitmap = (Bitmap) activity.pictureCache.get(selectedPath);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            picView.setVisibility(View.VISIBLE);
                            picView.setImageBitmap(bitmap);
                            picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            picView.setImageLoaded(true);
                            // The gallery is told which view now shows a loaded image.
                            activity.gallery.setCurrentImageView(picView);
                            Log.v("单张浏览", "刷新第" + selectedPosition + "张照片UI，照片获取成功");
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts NetdiskSendShareLinkActivity with the given string passed through unchanged under the
     * key "selected".
     */
    static void openShareLinkActivity(SinglePictureViewActivity activity, String selected) {
        Intent intent = new Intent(activity, NetdiskSendShareLinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("selected", selected);
        Log.v("单张浏览", "外链：selected：" + selected);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens ShareLinkViewActivity with the link createShareLink made for the current picture.
     * The reply is the link id as a JSON string ("\"abc\"" gives
     * http://dl.storage.example/abc); anything else, such as a JSON object, is an error.
     */
    static void showShareLink(SinglePictureViewActivity activity, String result) {
        // A missing, too short or unquoted reply shows an error toast and re-enables
        // downloadButton, which createShareLink disabled; on success the button stays disabled
        // until onItemSelected enables it again.
        if (result == null || result.length() < 2 || !result.startsWith("\"") || !result.endsWith("\"")) {
            MessageDialogs.showToast(AppConfig.topActivity, 2131296534, Toast.LENGTH_SHORT);
            activity.downloadButton.setEnabled(true);
            return;
        }
        String linkId = result.substring(1, result.length() - 1);
        Intent intent = new Intent(activity, ShareLinkViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://dl.storage.example/" + linkId);
        bundle.putString("fileName", activity.currentItem.name);
        bundle.putString("password", "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Cancels the pending request of every item; fileList5 is still null when onCreate finished
     * before listing the folder.
     */
    final void recycleItems() {

        if (fileList5 == null) {
            return;
        }
        for (PhotoItem item : (ArrayList<PhotoItem>) fileList5) {
            item.cancelRequest();
        }

    }

    /**
     * Starts a download of item, or, if DownloadManager reports it as already downloaded, shows
     * the confirm_share_again dialog instead.
     */
    protected final void confirmDownload(PhotoItem item) {
        if (!DownloadManager.getInstance().isDownloaded(item)) {
            // When downloads must wait for Wi-Fi, a dialog offers R.string.start
            // (PictureCancelListener) and the settings button (OpenWirelessSettingsListener); this
            // branch queues nothing itself.
            if (DownloadManager.getInstance().shouldWaitForWifi()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);

                builder.setTitle(R.string.wireless_downloadsetting);
                builder.setMessage(R.string.wireless_downloadsetting_message);
                builder.setPositiveButton(R.string.start, new PictureCancelListener(this));
                builder.setNegativeButton(R.string.tools_settings, new OpenWirelessSettingsListener(this));
                // 显示对话框
                builder.show();
            } else {
                queueDownload(item, true);
            }
            // saveButton is disabled in both not-downloaded cases, including when only the dialog
            // was shown; onItemSelected enables it again.
            saveButton.setEnabled(false);
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(AppConfig.topActivity);

            builder.setTitle(R.string.share).setMessage(R.string.confirm_share_again)
                    .setPositiveButton(R.string.ok, new ConfirmShareListener(this))
                    .setNegativeButton(R.string.cancel, new CloseDialogListener(this));
            // 显示对话框
            builder.show();
        }
    }

    /**
     * The shared AppConfig.downloadHelper is created on first use, bound to this activity, and
     * reused afterwards. addTask gets the negation of showInfoBar, so confirmDownload's true
     * passes false.
     */
    final void queueDownload(PhotoItem item, boolean showInfoBar) {
        if (AppConfig.downloadHelper == null) {
            AppConfig.downloadHelper = new DownloadMessageHandler(this);
        }
        DownloadManager.getInstance().addTask(AppConfig.downloadHelper, item, !showInfoBar);

        MessageDialogs.showMessage(AppConfig.topActivity, R.string.file_add_success, Toast.LENGTH_SHORT);
    }

    /**
     * Stores bitmap only when key has no entry yet, so the first bitmap cached for a path is kept
     * and later ones are dropped.
     */
    public final void cacheBitmap(String key, Bitmap bitmap) {
        Bitmap cacheBitmap = (Bitmap) pictureCache.get(key);
        if (cacheBitmap == null) {
            pictureCache.put(key, bitmap);
        }
    }

    /**
     * Creates a share link for the paths in path (a JSON array, e.g. ["/a.jpg"]), titled with the
     * current picture's name, as NetdiskSendShareLinkActivity does; DeletePictureHandler takes the
     * reply (1011).
     */
    protected final void createShareLink(String path) {
        MessageDialogs.showMessage(this, R.string.share_create_url_progress_message, Toast.LENGTH_SHORT);
        CreateLinkRequest request = new CreateLinkRequest(downloadHandler,
                "https://api.storage.example/rest.php");
        request.setTitle(currentItem.name);
        request.setFiles(path);
        // 1011 tags the create-link reply for downloadHandler.
        request.setMessageArg(1011);
        request.execute();
        // downloadButton stays disabled from here until showShareLink rejects the reply,
        // onRequestFailed runs, or another picture is selected.
        downloadButton.setEnabled(false);
    }

    /**
     * Deletes the picture at path on the net disk, sent as a one-element JSON array of paths as the
     * list's delete sends it; DeletePictureHandler takes the reply (1106) and closes progressDialog5.
     */
    final void deletePicture(String path) {
        // Each call replaces progressDialog5 with a new dialog, so the handler closes the one from
        // the latest request.
        progressDialog5 = new LoadingDialog(this);
        progressDialog5.show();
        JsonArray paths = new JsonArray();
        paths.put(path);
        FileDataManager.sendRequest(paths.toString(), downloadHandler);
        // downloadButton stays disabled until onRequestFailed runs or a new selection enables it.
        downloadButton.setEnabled(false);
    }

    /**
     * A delete or share request failed: the share button works again.
     */
    final void onRequestFailed() {
        downloadButton.setEnabled(true);
    }

    @Override
    public final void onSingleTap() {
        Log.v("jiyun", "dealSingleEvent()");
        // Each bar flips its own visibility, so the two stay in step only while they start in the
        // same state.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed: true is returned and super.dispatchKeyEvent is never
        // called. Only a Back key press (ACTION_DOWN) acts, by finishing the activity; the
        // ACTION_DOWN case then falls through to default, which only breaks.
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Opens ColorLinkShareActivity, passing the current item's path under "path" when there is a
     * current item; the intent's class is set against AppConfig.topActivity.
     */
    protected final void dismissProgressDialog() {
        Intent intent = new Intent();
        if (currentItem != null) {
            intent.putExtra("path", currentItem.path);
        }

        intent.setClass(AppConfig.topActivity, ColorLinkShareActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is built on AppConfig.topActivity; OK hands over to CopyLinkListener, and cancel
     * to CancelDialogListener.
     */
    final void showConfirmDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(AppConfig.topActivity);

        builder.setTitle(R.string.create_share_link_title);
        builder.setMessage(R.string.create_share_link_message);
        builder.setPositiveButton(R.string.ok, new CopyLinkListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 3 with extras is handled: the "data" bitmap is written as a quality-100
        // JPEG into floweralbum/eidt on external storage, named cropFileBaseName followed by
        // "_ffcrop".
        if (resultCode == 3 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                try {
                    File appDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                            + "/floweralbum/eidt");
                    if (!appDir.exists()) {
                        System.out.println(appDir);
                        // mkdirs creates every missing level of the directory path.
                        appDir.mkdirs();
                    }
                    String path = appDir.getAbsoluteFile() + "/" + cropFileBaseName
                            + "_ffcrop";
                    File file = new File(path);
                    FileOutputStream out = new FileOutputStream(file);
                    // A 16 KB buffer is used; the finally block closes both streams even if
                    // compress or flush throws.
                    BufferedOutputStream bos = new BufferedOutputStream(out, 16384);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                        out.close();
                    }
                    // The bitmap is recycled once it is written, so it must not be used after this
                    // point.
                    bitmap.recycle();
                } catch (IOException e) {

                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("onCreate", "onCreate");
        super.onCreate(savedInstanceState);
        // The no-title feature and fullscreen flag are set before setContentView, as window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityContext = this;
        // The cache gets maxMemory in kilobytes divided by eight, so a 64 MB heap gives 65536 / 8
        // = 8192. It is built before any early finish so that onDestroy always has a cache to
        // evict.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        pictureCache = new ThumbnailCache(this, cacheSize);
        Intent intent = getIntent();
        curPicFileName = intent.getStringExtra("cur_pic_name");
        curPicPathName = intent.getStringExtra("cur_pic_path");
        // Without both the picture name and folder path extras there is nothing to show.
        if (curPicFileName == null || curPicFileName.equals("") || curPicPathName == null
                || curPicPathName.equals("")) {
            finish();
            return;
        }
        Log.v("jiyun", "curPicFileName:" + curPicFileName + "++++curPicPathName:" + curPicPathName);

        // With an empty list finish is called, and the lookup below also finds nothing, so
        // curPosition stays -1 and the branch below finishes again with the toast.
        fileList5 = FileDataManager.getInstance().listValidFiles(curPicPathName);
        totalCount = fileList5.size();
        if (totalCount <= 0) {
            finish();
        }

        // The starting picture is found through a probe item whose path is set to the name extra;
        // contains and indexOf compare items with PhotoItem.equals.
        PhotoItem target = new PhotoItem();
        target.path = curPicFileName;
        if (fileList5.contains(target)) {
            curPosition = fileList5.indexOf(target);
            currentItem = (PhotoItem) fileList5.get(curPosition);
            // loadingIndex starts at the opened picture, so the first preload window and the drift
            // check in onItemSelected share a centre.
            loadingIndex = curPosition;
        }
        // curPosition still at -1 means the picture is not in the list, so the activity finishes
        // and shows a toast.
        if (curPosition < 0) {
            finish();
            MessageDialogs.showMessage(this, "图片文件不存在", Toast.LENGTH_SHORT);
        } else {
            setContentView(R.layout.activity_viewadapter);

            nameView = (TextView) findViewById(R.id.topbar_txt);
            indexView = (TextView) findViewById(R.id.bottombar_txt);
            saveButton = (Button) findViewById(R.id.right_button);
            saveButton.setOnClickListener(new OpenPictureListener(this));

            rightButton = (Button) findViewById(R.id.middle_button);
            rightButton.setOnClickListener(new PictureActionListener(this));

            cropButton = (Button) findViewById(R.id.left_button);
            cropButton.setOnClickListener(new DeletePictureListener(this));

            // downloadshare_button leads to showConfirmDialog through ConfirmClickListener.
            downloadButton = (Button) findViewById(R.id.downloadshare_button);
            downloadButton.setOnClickListener(new ConfirmClickListener(this));

            topBar = (RelativeLayout) findViewById(R.id.topbar);
            bottomBar = (LinearLayout) findViewById(R.id.bottombar);

            closeButton = (ImageView) findViewById(R.id.closebutton);
            closeButton.setOnClickListener(new FinishClickListener(this));

            gallery = (SinglePicGallery) findViewById(R.id.gallery);
            galleryAdapter = new PictureAdapter(this);

            gallery.setItemCount(fileList5.size());
            gallery.setAdapter(galleryAdapter);
            gallery.setHandler(galleryHandler);
            gallery.setSelection(curPosition);
            gallery.setOnSingleTapListener(this);
            gallery.setSoundEffectsEnabled(false);
            gallery.setBackgroundColor(Color.BLACK);
            gallery.setOnItemSelectedListener(this);
            gallery.setAnimationDuration(200);
            // With Gallery's callback during fling turned off, only the item a fling stops on
            // reports a selection, so preloading is not restarted for every picture passed.
            gallery.setCallbackDuringFling(false);

            // Preloads thumbnails from curPosition out to five places on each side.
            new ThumbnailPreloadTask(this).execute(new Integer[] { Integer.valueOf(curPosition) });
            Log.v("单张浏览", "onCreate():loadingIndex:" + loadingIndex);
        }
    }

    @Override
    protected void onDestroy() {

        // Pending item requests are cancelled and the cache emptied before the activity is torn
        // down.
        recycleItems();
        pictureCache.evictAll();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        Log.v("pos", "select position:" + position);
        if (curPosition > position) {
            scrollDirection = -1;
        }
        if (curPosition < position) {
            scrollDirection = 1;
        }
        if (curPosition == position) {
            scrollDirection = 0;
        }
        curPosition = position;
        currentItem = (PhotoItem) fileList5.get(position);
        curPicFileName = currentItem.name;
        curPicPathName = currentItem.path;
        
        nameView.setText(curPicFileName);
        // indexView shows a 1-based index, e.g. position 0 of 12 pictures reads "1 / 12".
        indexView.setText((curPosition + 1) + " / " + totalCount);
        // A new preload window starts only when the selection is more than five places from
        // loadingIndex: with loadingIndex 10, moving to 16 starts one centred on 16, while moving
        // to 15 does not.
        if (position - loadingIndex > 5
                || loadingIndex - position > 5) {
            loadingIndex = position;
            new ThumbnailPreloadTask(this).execute(new Integer[] { Integer.valueOf(loadingIndex) });
            Log.v("单张浏览", "onItemSelected():loadingIndex:" + loadingIndex);
        }
        // Both buttons are enabled again for the new picture, undoing any disable left by a share,
        // delete or download.
        downloadButton.setEnabled(true);
        saveButton.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns the selected picture's path under "select" with RESULT_OK before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("select", ((PhotoItem) fileList5.get(curPosition)).path);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

}
