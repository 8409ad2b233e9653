/*
 * Home screen after login: the sign-in button, settings icon and four module panels share one
 * click handler, and the capacity, album backup, promotion and free-capacity texts are refreshed
 * on every resume. Sign-in sends a request whose reply reaches LauncherHandler, which calls
 * handleSignResult to update the button, store today's date per user and show the reward popup.
 * onResume compares that stored date to set the button's state. Listener classes in this package
 * hold the activity and read or clear its package-private fields. Dialogs are built by numeric id,
 * and preference flags in onStart drive the shortcut prompt.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.MainActivity;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.account.AccountManager;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.device.DeviceManager;
import com.huawei.dbank.v7.logic.download2.ServerRequestManager;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.logic.request.SignInRequest;
import com.huawei.dbank.v7.logic.request.colorlink.ColorLinkMetaRequest;
import com.huawei.dbank.v7.logic.signin.SignCounter;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.album.AutoBackupAlbumListActivity;
import com.huawei.dbank.v7.ui.colorlink.ColorLinkEditActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.newbietask.NewbieTaskActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LauncherActivity extends DBankActivity implements
		View.OnClickListener {
	/**
	 * Package-private so the listener and handler classes can move it between the signable,
	 * signing and signed-today states.
	 */
	Button signInButton;
	/** 设置按钮 */
	private ImageView settingsIcon;
	/** 网盘列表模块 */
	private RelativeLayout netDiskLayout;
	/** 相册自动备份 */
	private RelativeLayout albumBackupLayout;
	/** 彩链分享界面 */
	private RelativeLayout colorLinkLayout;
	/** 新手任务 */
	private RelativeLayout newbieTaskLayout;
	/** 容量 */
	private TextView capacityText;
	/** 相册数量 */
	private TextView albumCountText;
	/** 备份时间 */
	private TextView lastBackupText;
	/** 彩链推广 */
	TextView promotionText;
	/** 彩链条数 */
	TextView colorLinkHintText;
	/** 免费开通容量 */
	TextView freeCapacityText;
	/** 彩链Meta数据请求 */
	private ColorLinkMetaRequest promoRequest;
	/**
	 * Broadcast action that the home launcher handles to add a shortcut; createShortcut sends it.
	 */
	private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
	/** 签到倒计时 */
	int progressCount = 0;
	/** 签到信息处理 */
	Handler messageHandler = new LauncherHandler(this);
	/** 彩链推广信息处理 */
	Handler promoHandler = new LauncherErrorHandler(this);
	/** 数据包信息处理 */
	Handler dataHandler = new LauncherStatusHandler(this);
	/** 动画 */
	AnimationDrawable loadingAnimation;
	/** 弹出窗口 */
	PopupWindow popupWindow;
	/**
	 * ........................................方法：处理签到返回信息................................
	 */
	final static void handleSignResult(LauncherActivity activity,
			JsonObject result) {
		// space holds the reward size read from a code-0 reply; isShow becomes true only on that
		// path and gates the popup below.
		int space = 0;
		boolean isShow = false;
		try {
			// Any reply carrying a return code counts as one attempt in SignCounter, whatever the
			// code; a reply without one is treated as a failure.
			if (result.hasKey(AppConfig.retCodeKey)) {
				SignCounter.getInstance();
				SignCounter.getInstance();
				SignCounter.setSignCount(SignCounter.getSignCount() + 1);

				// A new sign-in: the date stored under the current user's key is what onResume
				// compares against to keep the button disabled for the rest of the day.
				if (result.getInt(AppConfig.retCodeKey) == 0) {
					space = result.getInt(AppConfig.spaceKey);
					isShow = true;
					String date = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					AppConfig.savePreference(AppConfig.userAgent + "signdate",date);
				} else if (result.getInt(AppConfig.retCodeKey) == 1) {
					// 今天已经签到了
					String date = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					// Stored just as for code 0, so onResume treats this day as done too; return
					// codes other than 0 and 1 only bump the counter.
					AppConfig.savePreference(AppConfig.userAgent + "signdate",date);
					activity.signInButton.setEnabled(false);
					activity.signInButton.setTextColor(activity.getResources()
							.getColor(R.color.white2));
					activity.signInButton.setText(R.string.sign_today);
					MessageDialogs.showMessage(AppConfig.topActivity,R.string.already_signed_today,Toast.LENGTH_LONG);
				}
			} else {
				// No return code: show the retry dialog and put back the sign label, because
				// onClick had changed it to the signing text.
				activity.showDialog(3);
				activity.signInButton.setText(R.string.sign_succ1);
			}
			if (isShow) {
				View v = LayoutInflater.from(activity).inflate(
						R.layout.activity_sign_ium, null);
				// A window is created and shown full-screen over the sign button only while
				// popupWindow is null; AnimationCloseListener sets it back to null on close.
				if (activity.popupWindow == null) {
					activity.popupWindow = new PopupWindow(v,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					activity.popupWindow
							.setAnimationStyle(R.style.AnimationPreview);
					activity.popupWindow.showAtLocation(activity.signInButton,
							Gravity.NO_GRAVITY, 0, 0);
					// Changing focusability on a window that is already showing takes effect only
					// through the update() call that follows.
					activity.popupWindow.setFocusable(true);
					activity.popupWindow.update();
				}
				ImageView animaImage = (ImageView) v
						.findViewById(R.id.animation);
				TextView spaceText = (TextView) v.findViewById(R.id.noTicket);
				Button forwardButton = (Button) v.findViewById(R.id.button_net);
				// Example: a reward of 50 is displayed as "50M".
				spaceText.setText(space + "M");
				forwardButton.setOnClickListener(new AnimationCloseListener(
						activity));
				// The animation starts 50 ms later on a Handler bound to the calling thread's
				// looper; the runnable receives the image view and this same handler.
				Handler handler = new Handler();
				handler.postDelayed(
						new LoadingAnimationRunnable(activity, animaImage,
								handler), 50);
			}
		} catch (JsonException e1) {
			// A reply that cannot be parsed is handled like one without a return code: retry
			// dialog and sign label restored.
			e1.printStackTrace();
			activity.showDialog(3);
			activity.signInButton.setText(R.string.sign_succ1);
		}
	}

	/**
	 * Uses AppConfig.topActivity as the context, so the activity in the foreground at call time
	 * does the starting, not necessarily this one.
	 */
	private static void launchActivity(Class targetActivity) {
		Intent intent = new Intent();
		intent.setClass(AppConfig.topActivity, targetActivity);
		AppConfig.topActivity.startActivity(intent);
	}
	
	/**
	 * Builds the launcher's install-shortcut broadcast: the app_name string as label, a
	 * MAIN/LAUNCHER intent for MainActivity as target, ic_launcher as icon, and a "duplicate"
	 * extra of false asking the launcher not to add a second copy.
	 */
	final void createShortcut() {
		final Intent intent = new Intent(installShortcutAction);
		// 设置名字
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 设置重复
		intent.putExtra("duplicate", false);
		// 设置intent
		final Intent shortCut = new Intent(this, MainActivity.class);
		shortCut.setAction(Intent.ACTION_MAIN);
		shortCut.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
		// 设置图标
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher));

		sendBroadcast(intent);
	}

	/** 刷新彩链推广 */
	final void refreshPromotion() {
		// While TransferManager.paused is set, both lines are filled from its stored prefix and
		// total count and no server request is made.
		if (TransferManager.paused) {
			promotionText.setVisibility(View.VISIBLE);
			promotionText.setText(TransferManager.prefix);
			colorLinkHintText.setVisibility(View.VISIBLE);
			colorLinkHintText.setText(("还可以发送" + TransferManager.maxCount + "条彩链"));
			String s = "还可以发送" + TransferManager.total + "条彩链";
			colorLinkHintText.setText(s);
			// The orange span covers the characters between "送" and "条", i.e. the number: in
			// 还可以发送5条彩链 "送" is at index 4 and "条" at 6, so the span is [5, 6).
			SpannableStringBuilder builder = new SpannableStringBuilder(s);
			ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
					Color.argb(255, 176, 124, 11));
			builder.setSpan(orangeSpan, s.indexOf("送") + 1, s.indexOf("条"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			colorLinkHintText.setText(builder);
			return;
		}
		// 从服务器刷新数据
		else {
			// Any request still in flight is cancelled first, so only the newest one reports to
			// promoHandler.
			if (promoRequest != null) {
				promoRequest.cancel();
				promoRequest = null;
			}
			promoRequest = new ColorLinkMetaRequest(promoHandler,
					"https://api.netdisk.example/rest.php");
			promoRequest.execute();
			return;
		}
	}

	/** 刷新容量 */
	final void refreshCapacity() {
		// A lastUploadTime of -1 marks capacity data as not loaded: the text is cleared and, when
		// online, an account refresh is started so a later call has numbers to show.
		if (AppConfig.lastUploadTime == -1) {
			capacityText.setText("");
			// 如果网络正常，重新请求容量数据
			if (DBankApplication.getInstance().isNetworkConnected()) {
				AccountManager.getInstance();
				AccountManager.refreshAccount(null);
			}
			return;
		}
		long size_b = AppConfig.lastDownloadTime;
		long size_a = AppConfig.lastUploadTime;
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		// Used space comes from lastDownloadTime and the total from lastUploadTime, both turned
		// into readable sizes by AppUtil.formatSize.
		capacityText.setText("容量:已用" + AppUtil.formatSize(AppConfig.lastDownloadTime)
				+ "   (共" + AppUtil.formatSize(AppConfig.lastUploadTime) + ")");
	}

	/** 相册数量 */
	final void refreshBackupInfo() {
		// 先获取用户名
		if (AppConfig.userAgent == null || AppConfig.userAgent.equals("")) {
			// Falls back to the account name saved in the rememberPasswordKey preferences; a
			// missing entry yields the empty string.
			SharedPreferences sp = AppConfig.topActivity.getSharedPreferences(
					AppConfig.rememberPasswordKey, 0);
			if (sp != null) {
				AppConfig.userAgent = sp.getString("account", "");
			}
		}
		// An id of -1 means no album user exists for this account, so the panel invites the user
		// to set up backup instead of showing a count.
		AppConfig.albumUserId = AlbumLogic.getInstance().getUserIdByName(AppConfig.userAgent);
		if(-1 != AppConfig.albumUserId) {
			// 获取相册数量
			int numCount = AlbumLogic.getInstance().countAlbumImages(
					AppConfig.albumUserId);
			// Zero photos gets its own resource text; otherwise, for example, 12 images reads
			// 已备份12张照片.
			if (numCount == 0) {
				albumCountText.setText(R.string.text_no_backup2);
			} else {
				albumCountText.setText("已备份" + numCount + "张照片");
			}
		}
		else {
				albumCountText.setText(getResources().getText(
					R.string.add_backup_album).toString());
		}
		// 备份时间
		long time = AppUtil.getAutoBackupTime(this);
		// A stored backup time of 0 means no backup yet and hides the line; otherwise the
		// millisecond value is shown as a yyyy-MM-dd date in the device's time zone.
		if (time != 0) {
			Date date = new Date(time);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd");
			String dateString = formatter.format(date);
			lastBackupText.setVisibility(View.VISIBLE);
			lastBackupText.setText("最近备份" + "  " + dateString);
		} else {
			lastBackupText.setVisibility(View.GONE);
		}
	}

	/** 刷新免费开通容量 */
	final void refreshFreeCapacity() {
		// 如果还没有应用管理数据包到来
		if(!AppConfig.isLoadingAlbums) {
			//应用管理重置
			ServerRequestManager.getInstance().reset(dataHandler);
			// Returns with a refreshing hint; amounts are computed only on a call made after
			// AppConfig.isLoadingAlbums has been set.
			freeCapacityText.setText(R.string.freeCapacityRefreshing);
			return;
		}
		ServerRequestManager.getInstance();
		// An empty app list gets the no-free-capacity text; otherwise the list is fetched again
		// below and also published as AppConfig.selectedItems.
		if (AppDao.getInstance().getAllApps().size() == 0) {
			freeCapacityText.setText(R.string.noCapacityFree);
			return;
		}	
 		ServerRequestManager.getInstance();
		List<ImageEntry> apps = AppDao.getInstance().getAllApps();
		AppConfig.selectedItems = apps;
		int freeSpace = 0;
		// Only entries with colSpan under 2 count, each adding its typeCode, which the text shows
		// in G: entries (typeCode 2, colSpan 0), (5, 1) and (3, 2) give 2 + 5 = 7.
		for (ImageEntry imageEntry : apps) {
			if(imageEntry.getColSpan() < 2) {
				freeSpace = freeSpace + imageEntry.getTypeCode();
			}
		}
		// A non-empty list whose counted entries sum to 0 gets a message separate from the
		// empty-list case.
		if (freeSpace == 0) {
			freeCapacityText.setText(R.string.noCapacityExist);
			return;
		}
		String s = "还有" + freeSpace + "G容量免费领取";
		freeCapacityText.setText(s);
		SpannableStringBuilder builder = new SpannableStringBuilder(s);
		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.argb(255, 176, 124,
				11));
		// The span covers the characters between "有" and "容": in 还有7G容量免费领取 that is indexes 2 and
		// 3, the "7G".
		builder.setSpan(orangeSpan, s.indexOf("有") + 1,
				s.indexOf("容"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		freeCapacityText.setText(builder);
	}
	/** 按键监听 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Back key's down event is intercepted: it opens the exit prompt (dialog 1) and
        // is consumed; every other event goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                showDialog(1);
                return true;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /*............................监听 start................................*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newbie_task_layout:
                launchActivity(NewbieTaskActivity.class);
                break;
            case R.id.sign_button:
                // Sign-in needs a connection; offline, only a toast is shown and the button is
                // left as it was.
                if(DBankApplication.getInstance().isNetworkConnected()) {
                	if(!AppConfig.loggedIn) {
	                    MessageDialogs.showMessage(this,
	                    		R.string.g3_be_used_sign,Toast.LENGTH_SHORT);
                	}
                        // The button is disabled and labelled as signing before the request goes
                        // out, so further taps cannot send another; the reply reaches
                        // LauncherHandler through messageHandler, and handleSignResult or onResume
                        // later sets the final state.
                        signInButton.setEnabled(false);
                        signInButton.setTextColor(getResources().getColor(R.color.white2));
                        signInButton.setText(R.string.signing);
                        SignInRequest signInRequest = new SignInRequest(messageHandler,
                        		"https://api.netdisk.example/rest.php");
                        signInRequest.setMessageArg(1020);
                        signInRequest.execute();
                } else {
                    MessageDialogs.showMessage(AppConfig.topActivity,
                    		R.string.net_is_disabled,Toast.LENGTH_SHORT);
                }
                break;
            case R.id.setting_icon:
                launchActivity(SettingActivity.class, null, true,
                        10, false);
                break;
            case R.id.net_disk_layout:
                launchActivity(MyNetDiskListActivity.class);
                break;
            case R.id.album_layout:
                launchActivity(AutoBackupAlbumListActivity.class);
                break;
            case R.id.color_link_layout:
                launchActivity(ColorLinkEditActivity.class);
                break;
            default:
                break;
        }
    }
    /*........................................监听 end..................................*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //设置按钮
        settingsIcon = (ImageView) findViewById(R.id.setting_icon);
        settingsIcon.setOnClickListener(this);
        /*-------签到---*/
        signInButton = (Button) findViewById(R.id.sign_button);
        signInButton.setOnClickListener(this);

        netDiskLayout = (RelativeLayout) findViewById(R.id.net_disk_layout);
        netDiskLayout.setOnClickListener(this);

        albumBackupLayout = (RelativeLayout) findViewById(R.id.album_layout);
        albumBackupLayout.setOnClickListener(this);

        colorLinkLayout = (RelativeLayout) findViewById(R.id.color_link_layout);
        colorLinkLayout.setOnClickListener(this);

        newbieTaskLayout = (RelativeLayout) findViewById(R.id.newbie_task_layout);
        newbieTaskLayout.setOnClickListener(this);

        capacityText = (TextView) findViewById(R.id.capacity_text);
        albumCountText = (TextView) findViewById(R.id.album_count_text);
        lastBackupText = (TextView) findViewById(R.id.album_last_backup_text);
        //彩链推广信息
        promotionText = (TextView) findViewById(R.id.promotion_text);
        colorLinkHintText = (TextView) findViewById(R.id.color_link_hint_text);
        // Both promotion lines start hidden; refreshPromotion makes them visible when it fills
        // them from TransferManager.
        promotionText.setVisibility(View.GONE);
        colorLinkHintText.setVisibility(View.GONE);
        //免费开通容量
        freeCapacityText = (TextView) findViewById(R.id.freeCapacityText);
        // 自动备份
        Log.i("LauncherActivity", "startAlbumAutoBackupService:"
                + System.currentTimeMillis());
        // The backup service starts only if auto backup is on and the init_client preferences hold
        // a non-empty "client" value; the stored values are copied into AppConfig before the
        // service is started.
        if (AppUtil.isAutoBackupOn(this)) {
            //加载配置参数
            SharedPreferences configSp = AppConfig.appContext.getSharedPreferences("init_client", Activity.MODE_PRIVATE);
            if (configSp != null && !configSp.getString("client", "").equals("")) {
                LogWriter.log("client_init", "client_init");
                AppConfig.lastRequestUrl = configSp.getString("client", "");
                AppConfig.serverTime = configSp.getString("secret", "");
                AppConfig.isScanEnabled = configSp.getBoolean("isopenAlbumNotification", true);
                Log.i("LauncherActivity", "启动autobackupservice");
                Intent intent = new Intent();
                intent.setClass(this, AutoBackupAlbumService.class);
                startService(intent);
                Log.i("LauncherActivity", "startAlbumAutoBackupService:"
                        + System.currentTimeMillis());
            } else {
                Log.i("LauncherActivity", "示例网盘未被初始化，无法启动相册备份");
            }
        }
        Log.i("devtag", "通知可以下载和备份了");
        ReceiverRegistry2.getInstance().register();
        startUpdateCheck();
        //注册通知处理广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.dbank.albumBackupAllFinish");
        filter.addAction("com.huawei.dbank.albumSynFinish");
        filter.addAction("com.huawei.dbank.albumScanFinish");
        filter.addAction("com.huawei.dbank.imageBackupFinish");
        filter.addAction("com.huawei.dbank.getNewTasksFinish");
        filter.addAction("Setting_Broadcast");
        // Registered here and unregistered in onDestroy; the filter covers album backup, sync,
        // scan, image backup, new task and settings broadcasts.
        registerReceiver(updateReceiver, filter);
        DeviceManager.getInstance();
		DeviceManager.requestImeiCheck();
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialogBuilder dialog;
		Dialog upgradePrograssDialog;
		// Each id is built once; Activity.showDialog reuses the created dialog on later calls, so
		// values read here, such as the exit checkbox state, reflect the first showing.
		switch (id) {
		// 退出提示窗口
		case 1: 
			dialog = new AlertDialogBuilder(this);
			dialog.setTitle(R.string.app_name);
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.rememberpassword, null,
					false);
			dialog.setView(view);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.remember_cb);
			// The checkbox starts from the "checked" flag in the exit_check preferences; the
			// positive listener gets the checkbox and an editor for that file to record the
			// choice.
			SharedPreferences sp = getSharedPreferences("exit_check", 0);
			boolean isChecked = sp.getBoolean("checked", false);
			final Editor editor = sp.edit();
			checkbox.setChecked(isChecked);
			dialog.setPositiveButton(R.string.button_ok,
					new RememberChoiceClickListener(this, checkbox, editor));
			dialog.setNegativeButton(R.string.button_cancel,new DismissDialogListener(this));
			return dialog.create();
		case 2: 
			dialog = new AlertDialogBuilder(this);
			dialog.setTitle(R.string.sign_succ1);
			View sign_center_layout = LayoutInflater.from(this).inflate(
					R.layout.sign_center_layout, null, false);
			dialog.setView(sign_center_layout);
			TextView textView = (TextView) sign_center_layout
					.findViewById(R.id.totalSign);
			textView.setText(R.string.sign_succ);
			dialog.setPositiveButton(R.string.fouce_sign,
					new VipPageClickListener(this));
			dialog.setNegativeButton(R.string.button_cancel,
					new CancelDialogListener(this));
			return dialog.create();
		case 3: 
			// Dialog 3 is built on AppConfig.topActivity rather than this activity and uses the
			// shared back-key listener; OK is handled by RetryClickListener.
			return new AlertDialogBuilder(AppConfig.topActivity)
					.setTitle(R.string.sign_succ1)
					.setMessage(R.string.fail_get_infor2)
					.setPositiveButton(R.string.button_ok,
							new RetryClickListener(this))
					.setOnKeyListener(AppConfig.backKeyListener).create();
		case 4: 
			return new AlertDialogBuilder(this)
					.setTitle(R.string.createShortcutTitleText)
					.setMessage(R.string.createShortcutDialogText)
					.setPositiveButton(R.string.button_ok, new ShortcutConfirmListener(this))
					.setNegativeButton(R.string.button_cancel, new CancelListener(this)).create();
		case 5: 
			dialog = new AlertDialogBuilder(this);
			dialog.setTitle(R.string.sign_unavaliable);
			View timerView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null, false);  
			dialog.setView(timerView);
			dialog.setPositiveButton(R.string.button_ok, new DismissListener(this));
			// Contents are filled in by ProgressDialogShowListener on every show rather than here,
			// because this method runs once per id and each showing must reflect progressCount at
			// that moment.
			final CustomDialog progressDialog = dialog.create();
			progressDialog.setOnShowListener(new ProgressDialogShowListener(this,progressDialog));
			return progressDialog;
		default:
			// Unknown ids go to the base implementation.
			upgradePrograssDialog = super
					.onCreateDialog(id);
			break;
		}
		return upgradePrograssDialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Today's date, formatted exactly as handleSignResult stores it, is compared with the
		// per-user cached value: a match keeps the button disabled in the signed-today style, any
		// other value enables it in the available colour.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String cacheDate = AppConfig.loadPreference(AppConfig.userAgent+ "signdate");
		if (signInButton != null) {
			if (date.equals(cacheDate)) {
				// 今天已经签到
				signInButton.setEnabled(false);
				signInButton.setTextColor(getResources().getColor(R.color.white2));
				signInButton.setText(R.string.sign_today);
			} else {
				signInButton.setEnabled(true);
				signInButton.setText(R.string.sign_succ1);
				signInButton.setTextColor(getResources().getColor(R.color.sign_avail));
			}
		}
		// All four panels are refreshed on every resume, so coming back from a child activity
		// shows current values.
		refreshCapacity();
		refreshBackupInfo();
        refreshPromotion();
        refreshFreeCapacity();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		final SharedPreferences sp = getSharedPreferences("createshortcut", 0);
		final Editor shortcutEditor = sp.edit();
		// isCreate false means the shortcut prompt was never offered; dialog 4 is shown, and since
		// isCreate is written true below, later starts skip it.
		boolean isCreate = sp.getBoolean("isCreate", false);
        if (!isCreate) {
            showDialog(4);
        }
        boolean newCreate = sp.getBoolean("newCreate", false);
        // One-time replacement: if a shortcut exists and newCreate is unset, the old one is
        // removed by an uninstall broadcast with the same label and target, a new one is created,
        // and newCreate is set so this does not repeat.
        if (!newCreate && AppUtil.isShortcutExists()) {
            Intent shortcut = new Intent(Intent.ACTION_MAIN);

            shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName comp = new ComponentName(this.getPackageName(), "com.huawei.dbank.v7.MainActivity");
            shortcut.setComponent(comp);          // 设置快捷方式的Intent

            // 先删除
            Intent sIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

            sIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            sIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);

            this.sendBroadcast(sIntent);

            // 再创建
            createShortcut();
            shortcutEditor.putBoolean("newCreate", true);
        }
        // Both flags are written in the single commit at the end of the method.
        shortcutEditor.putBoolean("isCreate", true);
        shortcutEditor.commit();
	}

	
	/**
	 * Handles the broadcasts registered in onCreate; it is created with the instance, so it
	 * already exists when onCreate registers it.
	 */
	private final BroadcastReceiver updateReceiver = new LauncherBroadcastReceiver(this);

}
