/*
 * Screen for download tasks, where a ListView backed by DownloadListAdapter shows
 * DownloadManager's task list and reloads it on every resume. A bottom bar holds three bulk-action
 * groups, and refreshButtons enables each group from the manager's task state. A header offers a
 * popup menu that leads to the upload manager, a Wi-Fi setting toggle and a link back to the net
 * disk list. openFile opens a downloaded file and falls back to dialog 9 when no MIME type or
 * viewer is found. A receiver for the download database init broadcast is registered in onCreate
 * and unregistered in onDestroy, and onActivityResult handles the login check started at creation.
 */
package com.huawei.dbank.v7.ui.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.session.LoginChecker;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;
import com.huawei.dbank.v7.ui.upload.UploadManagerActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadManagerActivity extends DBankActivity
  implements View.OnClickListener, AbsListView.OnScrollListener
{
  private TextView moreButton;
  ListView fileList3;
  protected ImageView titleIcon;
  private RelativeLayout deleteAllButton;
  private RelativeLayout startAllButton;
  RelativeLayout pauseAllButton;
  private ImageView netdiskButton;
  private ImageView settingButton;
  PopupWindow popupMenu;
  int firstVisibleItem;
  int visibleItemCount;
  boolean busy;
  boolean initialized;
  /**
   * These values match the cases in onCreateDialog: 27 and 30 build loading dialogs, and 28 builds
   * none.
   */
  private final int dialogLoading = 27;
  private final int dialogShareLink = 28;
  private final int dialogNotice = 30;
  private DownloadListAdapter listAdapter;
  long lastClickTime = 0L;
  /**
   * Created by the field initializer so it exists before onCreate registers it; onDestroy must
   * pass this same instance to unregisterReceiver.
   */
  private BroadcastReceiver downloadInitReceiver = new DownloadStateReceiver(this);
  /**
   * Static, so every instance of this screen shares it; openByType reads its saveDir, so it must
   * be set before that call.
   */
  static DownloadItem selectedItem = null;
  
  /**
   * Looks up the header view by id on each call and shows one of two icons, depending on the
   * stored Wi-Fi setting; a null lookup is skipped.
   */
  private void updateSettingIcon()
  {
    ImageView settingIcon = (ImageView)findViewById(2131165408);
    if (settingIcon != null) {
      settingIcon.setImageResource(
        SettingActivity.isWifiEnabled() ? 
        2130837515 : 
        2130837721);
    }
  }
  
  /**
   * Opens the selected item's file with an ACTION_VIEW intent whose wildcard MIME type depends on
   * type: 0 text, 1 audio, 2 video, 3 image. Any other value starts nothing. If no app handles the
   * type, the exception is swallowed and nothing is shown.
   */
  protected final void openByType(int type)
  {
    Object path = selectedItem.saveDir;
    Object intent;
    try
    {
    switch (type)
    {
    case 0: 
      intent = new Intent();
      ((Intent)intent).setAction("android.intent.action.VIEW");
      Uri uri = Uri.fromFile(new File((String)path));
      ((Intent)intent).setDataAndType(uri, "text/*");
      startActivity((Intent)intent);
      break;
    case 1: 
      intent = new Intent();
      ((Intent)intent).setAction("android.intent.action.VIEW");
      uri = Uri.fromFile(new File((String)path));
      ((Intent)intent).setDataAndType(uri, "audio/*");
      startActivity((Intent)intent);
      break;
    case 2: 
      intent = new Intent();
      ((Intent)intent).setAction("android.intent.action.VIEW");
      uri = Uri.fromFile(new File((String)path));
      ((Intent)intent).setDataAndType(uri, "video/*");
      startActivity((Intent)intent);
      break;
    case 3: 
      intent = new Intent();
      ((Intent)intent).setAction("android.intent.action.VIEW");
      
      uri = Uri.fromFile(new File((String)path));
      ((Intent)intent).setDataAndType(uri, "image/*");
      startActivity((Intent)intent);
    }
    }
    catch (ActivityNotFoundException anfExcep)
    {
      // no app can view the file as the chosen type
    }
  }
  
  public final void openFile(String path)
  {
    // The checks run in order: a missing file shows dialog 10, and a path with no dot shows dialog
    // 9. The dot test covers the whole path, so a dot in a folder name also passes it.
    if (!FileUtils.fileExists(new File(path))) {
      showDialog(10);
    } else if (path.indexOf(".") == -1) {
      showDialog(9);
    } else {
      int REQUEST_OPEN_FILE = 1;
      
      Intent intent = new Intent("android.intent.action.VIEW");
      Uri uri = Uri.parse("file://" + path.replaceAll(" ", "%20"));
      boolean viewed = false;
      // The suffix runs from the last dot, for example .mp3. MimeTypeMap takes the extension after
      // the dot and maps it to a type, and returns null for an extension it does not know.
      String suffix = path.substring(path.lastIndexOf("."));
      String ext = MimeTypeMap.getFileExtensionFromUrl(suffix);
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      String mimetype = mime.getMimeTypeFromExtension(ext);
      if (mimetype == null)
      {
        // Fallback for three audio endings that the map may not know; the test runs on the
        // lower-cased path, so A.MP3 also matches.
        String lp = path.toLowerCase();
        if ((lp.endsWith("mp3")) || (lp.endsWith("wav")) || 
          (lp.endsWith("wma"))) {
          mimetype = "audio/*";
        }
      }
      if (mimetype != null)
      {
        intent.setDataAndType(uri, mimetype);
        try
        {
          // If no activity matches, viewed stays false and the code falls through to dialog 9.
          startActivityForResult(intent, REQUEST_OPEN_FILE);
          viewed = true;
        }
        catch (ActivityNotFoundException anfExcep)
        {
          viewed = false;
        }
      }
      if (!viewed) {
        showDialog(9);
      }
    }
  }
  
  /**
   * Redraws the rows, then sets each bulk-action group's enabled state, icon and text colour from
   * DownloadManager. Before the adapter exists it does nothing. Colour 2131230720 goes with an
   * enabled group and 2131230757 with a disabled one.
   */
  public final void refreshButtons()
  {
    if (this.listAdapter != null)
    {
      this.listAdapter.notifyDataSetChanged();
      
      View startAllLayout = findViewById(2131165410);
      ImageView startAllIcon = (ImageView)findViewById(2131165411);
      TextView startAllText = (TextView)findViewById(2131165412);
      if ((startAllIcon != null) && (startAllText != null))
      {
        boolean hasActiveTasks = DownloadManager.getInstance().hasActiveTasks();
        boolean hasFinishedTasks = DownloadManager.getInstance().hasFinishedTasks();
        // The 2131165410 group stays enabled while any task is active or finished, and whether any
        // task is active picks its icon and label. With neither kind of task it is disabled and
        // shows the disabled icon.
        if ((hasActiveTasks) || (hasFinishedTasks))
        {
          startAllLayout.setEnabled(true);
          int txEndId = hasActiveTasks ? 2131296901 : 2131296902;
          
          int imgId = hasActiveTasks ? 2130837801 : 2130837799;
          startAllIcon.setImageResource(imgId);
          startAllText.setText(txEndId);
          
          startAllText.setTextColor(
            getResources().getColor(2131230720));
        }
        else
        {
          startAllLayout.setEnabled(false);
          
          startAllText.setTextColor(
            getResources().getColor(2131230757));
          startAllIcon.setImageResource(2130837802);
        }
      }
      View pauseAllLayout = findViewById(2131165413);
      TextView pauseAllText = (TextView)findViewById(2131165415);
      ImageView pauseAllIcon = (ImageView)findViewById(2131165414);
      if (pauseAllLayout != null)
      {
        // The 2131165413 group is enabled exactly when unfinished tasks exist.
        boolean hasUnfinishedTasks = DownloadManager.getInstance().hasUnfinishedTasks();
        pauseAllLayout.setEnabled(hasUnfinishedTasks);
        if (hasUnfinishedTasks)
        {
          pauseAllText.setTextColor(
            getResources().getColor(2131230720));
          pauseAllIcon.setImageResource(2130837556);
        }
        else
        {
          pauseAllText.setTextColor(
            getResources().getColor(2131230757));
          pauseAllIcon.setImageResource(2130837557);
        }
      }
      View deleteAllLayout = findViewById(2131165416);
      TextView deleteAllText = (TextView)findViewById(2131165418);
      ImageView deleteAllIcon = (ImageView)findViewById(2131165417);
      if (deleteAllLayout != null)
      {
        // The 2131165416 group is enabled exactly when paused tasks exist.
        boolean hasPausedTasks = DownloadManager.getInstance().hasPausedTasks();
        deleteAllLayout.setEnabled(hasPausedTasks);
        if (hasPausedTasks)
        {
          deleteAllText.setTextColor(
            getResources().getColor(2131230720));
          deleteAllIcon.setImageResource(2130837594);
        }
        else
        {
          deleteAllText.setTextColor(
            getResources().getColor(2131230757));
          deleteAllIcon.setImageResource(2130837596);
        }
      }
    }
  }
  
  /**
   * Acts only on ACTION_DOWN. The Home key (3) is consumed. Back (4) closes any open menu popup
   * and starts MyNetDiskListActivity instead of finishing this screen. Both return true, so the
   * default handling is skipped, and other keys and actions go to the superclass.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (event.getAction() == 0) {
      switch (event.getKeyCode())
      {
      case 3: 
        return true;
      case 4: 
        if (this.popupMenu != null) {
          this.popupMenu.dismiss();
        }
        Intent Intent = new Intent();
        Intent.setClass(this, MyNetDiskListActivity.class);
        startActivity(Intent);
        
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Points the adapter at DownloadManager's task list and refreshes the buttons; before onCreate
   * has built the adapter it does nothing.
   */
  public final void reloadList()
  {
    if (this.listAdapter != null)
    {
      this.listAdapter.setItems(DownloadManager.getInstance().tasks);
      refreshButtons();
    }
  }
  
  /**
   * Acts only on the login request. On RESULT_OK (-1), a false or missing login extra closes the
   * screen, and otherwise the receiver registry is refreshed. Other result codes are ignored.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == LoginChecker.REQUEST_CODE) {
      if (resultCode == -1)
      {
        boolean isLogin = intent.getBooleanExtra("login", false);
        if (!isLogin) {
          finish();
        } else {
          ReceiverRegistry2.getInstance().refresh();
        }
      }
    }
  }
  
  /**
   * One handler serves every clickable view here, told apart by view id; the upload-manager button
   * inside the popup menu is routed here too.
   */
  public void onClick(View clickView)
  {
    switch (clickView.getId())
    {
    case 2131165403: 
      Intent intent = new Intent();
      intent.setClass(this, MyNetDiskListActivity.class);
      startActivity(intent);
      break;
    case 2131165404: 
      // Changes the header icon when the menu opens. The popup is rebuilt on each click at 115 by
      // 53 dp and closes through the touch and key listeners set on its content view.
      this.titleIcon.setImageResource(2130837845);
      LayoutInflater inflater = (LayoutInflater)getSystemService(
        "layout_inflater");
      RelativeLayout layout = (RelativeLayout)inflater.inflate(
        2130903110, 
        null, true);
      Button uploadManagerBtn = (Button)layout.findViewById(2131165704);
      uploadManagerBtn.setText(2131296900);
      
      int popuWidth = AppUtil.dpToPx(115.0F);
      int popuHeight = AppUtil.dpToPx(53.0F);
      
      this.popupMenu = new PopupWindow(layout, popuWidth, popuHeight, true);
      this.popupMenu.setFocusable(true);
      this.popupMenu.setTouchable(true);
      this.popupMenu.setOutsideTouchable(true);
      
      this.popupMenu.getContentView().setOnTouchListener(
        new MenuTouchListener(this));
      
      this.popupMenu.getContentView().setOnKeyListener(
        new PopupDismissKeyListener(this));
      
      uploadManagerBtn.setOnClickListener(this);
      this.popupMenu.setAnimationStyle(2131361819);
      
      // The horizontal offset scales -10 px from a 480 px wide screen. The int division runs
      // before 0.5 is added, and the cast truncates toward zero. For example, a 720 px screen
      // gives -7200 / 480 = -15, then -14.5, then -14.
      int offset = (int)(-10 * AppConfig.screenWidth / 480 + 0.5F);
      this.popupMenu.showAsDropDown(clickView, offset, 0);
      this.popupMenu.update();
      break;
    case 2131165408: 
      // Flips the stored setting, then redraws the icon from the new value.
      SettingActivity.setWifiEnabled(!SettingActivity.isWifiEnabled());
      updateSettingIcon();
      break;
    case 2131165413: 
      // Both bulk actions ask for confirmation first, and the action itself is run only by the
      // positive button's listener.
      new AlertDialogBuilder(this)
        .setTitle(2131296918)
        .setMessage(2131296924)
        .setPositiveButton(2131296908, new StopAllListener(this))
        .setNegativeButton(2131296368, new DismissDialogListener(this))
        .show();
      break;
    case 2131165416: 
      new AlertDialogBuilder(this)
        .setTitle(2131296903)
        .setMessage(2131296925)
        .setPositiveButton(2131296908, new DeleteAllListener(this))
        .setNegativeButton(2131296368, new DismissDialogListener(this))
        .show();
      break;
    case 2131165704: 
      if (this.popupMenu != null) {
        this.popupMenu.dismiss();
      }
      Intent intent2 = new Intent();
      intent2.setClass(this, UploadManagerActivity.class);
      startActivity(intent2);
      break;
    case 2131165410: 
      // busy blocks a second run while one is in progress: a repeat click only shows a wait
      // message and keeps the group disabled.
      if (this.busy)
      {
        MessageDialogs.showMessage(this, "正在暂停或者启动所有下载任务，请耐心等待", 0);
        
        this.pauseAllButton.setClickable(false);
        this.pauseAllButton.setEnabled(false);
        TextView pauseAllText = (TextView)findViewById(2131165412);
        
        pauseAllText.setTextColor(getResources().getColor(2131230757));
        break;
      }
      // The flag is set and the group disabled before any work starts, so quick repeated taps land
      // in the branch above.
      this.busy = true;
      this.pauseAllButton.setClickable(false);
      this.pauseAllButton.setEnabled(false);
      TextView pauseAllText = (TextView)findViewById(2131165412);
      pauseAllText.setTextColor(getResources().getColor(2131230757));
      // There are three outcomes. Active tasks go to ClearTasksTask. Otherwise, if the manager
      // says to wait for Wi-Fi, a dialog asks first. Otherwise ClearCacheTask runs with true.
      if (DownloadManager.getInstance().hasActiveTasks())
      {
        new ClearTasksTask(this)
          .execute(new Void[0]);
      }
      else if (DownloadManager.getInstance().shouldWaitForWifi())
      {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(2131296914);
        builder.setMessage(2131296915);
        builder.setPositiveButton(2131296916, new DismissDialogListener(this));
        builder.setNegativeButton(2131296917, new CloseDialogListener(this));
        builder.setOnCancelListener(new DownloadCancelListener(this));
        builder.show();
      }
      else
      {
        new ClearCacheTask(this)
          .execute(new Boolean[] { Boolean.valueOf(true) });
      }
      break;
    }
  }
  
  /**
   * Order matters here. The content view must be set before any findViewById. topActivity must be
   * set before dialogs 27 and 30 use it as their context.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(2130903069);
    
    // The message handler is global and created only when none exists, so later instances of this
    // screen reuse the first one.
    if (AppConfig.downloadHelper == null) {
      AppConfig.downloadHelper = new DownloadMessageHandler(this);
    }
    registerReceiver(this.downloadInitReceiver,
      new IntentFilter("com.huawei.dbank.download_db_init_finish"));
    
    AppConfig.topActivity = this;
    
    this.titleIcon = ((ImageView)findViewById(2131165405));
    
    this.fileList3 = ((ListView)findViewById(2131165419));
    this.fileList3.setOnScrollListener(this);
    
    this.netdiskButton = ((ImageView)findViewById(2131165403));
    this.netdiskButton.setOnClickListener(this);
    
    this.moreButton = ((TextView)findViewById(2131165404));
    this.moreButton.setOnClickListener(this);
    
    this.settingButton = ((ImageView)findViewById(2131165408));
    this.settingButton.setOnClickListener(this);
    
    this.pauseAllButton = ((RelativeLayout)findViewById(2131165410));
    this.pauseAllButton.setOnClickListener(this);
    
    this.startAllButton = ((RelativeLayout)findViewById(2131165413));
    this.startAllButton.setOnClickListener(this);
    
    this.deleteAllButton = ((RelativeLayout)findViewById(2131165416));
    this.deleteAllButton.setOnClickListener(this);
    
    this.listAdapter = new DownloadListAdapter(this, this);
    // Before initialization the list starts empty. onResume then calls reloadList, which replaces
    // the list with the manager's tasks in either case.
    if (this.initialized) {
      this.listAdapter.setItems(DownloadManager.getInstance().tasks);
    } else {
      this.listAdapter.setItems(new ArrayList());
    }
    this.fileList3.setAdapter(this.listAdapter);
    // The adapter also serves as the row click listener.
    this.fileList3.setOnItemClickListener(this.listAdapter);
    
    LoginChecker.getInstance();
    LoginChecker.checkLogin(this);
  }
  
  /**
   * Builds the dialog for each id passed to showDialog, and the platform keeps the result per id.
   * Id 28 only logs an error and returns null, so no dialog is created for it; unknown ids also
   * yield null.
   */
  protected Dialog onCreateDialog(int id)
  {
    CustomDialog rDialog = null;
    switch (id)
    {
    case 3: 
      AlertDialogBuilder builder2 = new AlertDialogBuilder(this);
      builder2.setTitle(2131296326);
      LayoutInflater factory2 = LayoutInflater.from(this);
      View view = factory2.inflate(2130903067, null, false);
      builder2.setView(view);
      CheckBox checkBox2 = (CheckBox)view.findViewById(2131165396);
      // The check box is passed to the listener so that its state can be read when the positive
      // button is pressed.
      builder2.setPositiveButton(2131296367, new ConfirmCheckBoxListener(this, checkBox2));
      builder2.setNegativeButton(2131296368, new ExitDialogListener(this));
      rDialog = builder2.create();
      break;
    case 9: 
      rDialog = new AlertDialogBuilder(this)
        .setTitle(2131296445)
        .setItems(2131099663, new ItemSelectListener(this))
        .create();
      break;
    case 10: 
      rDialog = new AlertDialogBuilder(this)
        .setTitle(2131296870)
        .setMessage(2131296871)
        .setPositiveButton(2131296367, new CancelDialogListener(this))
        .create();
      break;
    case 27: 
      // Loading dialogs use the top activity as their context; id 27 also gets the shared back-key
      // listener, and id 30 does not.
      LoadingDialog dialog1 = new LoadingDialog(AppConfig.topActivity);
      rDialog = dialog1;
      dialog1.setMessage(getString(2131296362));
      dialog1.setOnKeyListener(AppConfig.backKeyListener);
      break;
    case 28: 
      Log.e(getClass().getName(), "已不支持的功能:share or link dialog");
      break;
    case 30: 
      LoadingDialog dialog0 = new LoadingDialog(AppConfig.topActivity);
      rDialog = dialog0;
      dialog0.setMessage(getString(2131296363));
    }
    return rDialog;
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(this.downloadInitReceiver);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume()
  {
    // Reloading on every resume picks up tasks that changed while the screen was hidden.
    super.onResume();
    reloadList();
    updateSettingIcon();
  }
  
  /**
   * Only records the visible range of rows; the scroll-state callback below does nothing.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
