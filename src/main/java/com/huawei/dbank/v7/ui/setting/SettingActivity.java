/*
 * Drives the settings screen: account and storage figures, version, cache size and download
 * directory. It also holds the Wi-Fi-only and local-password switches, the clear-cache and
 * directory dialogs, the about screen and logout. onCreate routes every row and arrow to the
 * single onClick switch. onResume rereads AppConfig and the "MyPrefsFile" preferences on each
 * return, so changes made by LocalPassWordInitActivity or the directory picker show up. Dialogs
 * come from onCreateDialog by DIALOG_ id, with their buttons handled by separate listener classes.
 * Most shared state lives in static AppConfig fields and SharedPreferences, written by
 * setWifiEnabled, clearLocalData, onActivityResult and logout.
 */
package com.huawei.dbank.v7.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.account.PasswordRequester;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.request.LogoutRequest;
import com.huawei.dbank.v7.logic.storage.PhotoTempCache;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.DialogImageButton;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.localfile.LocalDirSelectorActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.ui.upload.UploadManagerActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.text.NumberFormat;

public class SettingActivity extends DBankActivity implements TextWatcher, View.OnClickListener{

	public TextView accountClear;
	public EditText 	accountInput;
	public TextView passwordClear;
	public EditText 	passwordInput;
	private TextView clearCacheButton;
	private TextView downloadDirButton;
	private TextView clearCacheLabel;
	private ImageView cacheIcon;
	private TextView cacheItem;
	private ImageView wifiSwitch;
	//缓存大小
	private TextView cacheSizeText;
	private DialogImageButton logoutButton;
	public EditText 	repeatInput;
	public TextView repeatClear;
	private TextView accountInfo;
	private TextView storageUsage;
	private TextView accountName;
	private TextView versionText;	
	private ImageView backButton;
	private TextView downloadDirText;
	private TextView aboutItem;
	//dialog
	private RelativeLayout dialogItemA;
	private RelativeLayout dialogItemB = null;	
	private RelativeLayout dialogItemC;
	
	/**
	 * Mirrors the stored "setting_wifi" flag. onResume reloads it (default true), and the Wi-Fi
	 * switch click flips it and stores the new value through setWifiEnabled.
	 */
	public boolean wifiOnly = false;
	
	private RelativeLayout passwordLayout;
	
	private TextView passwordStatus;
	private ImageView passwordSwitch;
	/**
	 * Whether the local password is on, as last read from AppUtil.isLocalPasswordOn in onResume.
	 * The switch click sets it itself only when turning the password on.
	 */
	public boolean passwordEnabled = false;
	/**
	 * Scales 32 by fontScale / 1.5. Example: fontScale 1.5 gives 32.0 and fontScale 1.0 gives
	 * about 21.33. It is used as the logout button's label size.
	 */
	private float dialogWidth = (float) (AppConfig.fontScale / 1.5) * 32.0F;
	private int buttonState = -1;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they must stay distinct.
	 */
	private final int DIALOG_CLEAR_CACHE = 0;
	private final int DIALOG_SELECT=1;
	private final int DIALOG_LOGOUT = 2;
	
	private PasswordRequester passwordRequester = null;
	LoadingDialog loadingDialog = null;
	CustomDialog customDialog = null;
	Handler handler = new SettingHandler(this);
	private final String passwordKey = "password";

	/**
	 * Static, so it works without this screen. It stores the flag under "setting_wifi" in
	 * "MyPrefsFile", the key isWifiEnabled and onResume read. It then copies the flag to
	 * AppConfig.wifiOnlyTransfer and passes it to DownloadManager.setMobileAllowed. The extra
	 * steps below run only when enabled is true and Wi-Fi is not connected.
	 */
	public static void setWifiEnabled(boolean enabled){
		
		SharedPreferences sharedPreferences= DBankApplication.getInstance().getSharedPreferences(
				"MyPrefsFile", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("setting_wifi", enabled);
		// commit writes synchronously, so the stored value is in place before the in-memory flags
		// and managers change.
		editor.commit();

		AppConfig.wifiOnlyTransfer = enabled;
		//wifi setting
		DownloadManager.getInstance().setMobileAllowed(enabled);
		
		if(enabled && !DBankApplication.getInstance().isWifiConnected()){
			//upload management
			if(FileManager.getInstance().getProgress()>0 && AppConfig.topActivity instanceof UploadManagerActivity){
				// The warning shows only when FileManager reports progress above 0 and the upload
				// manager screen is on top.
				MessageDialogs.showToast(AppConfig.appContext, R.string.wifi_warning_txt, 1);
			}
			
			//文件上传管理
			FileManager.getInstance().resume();
			AlbumBackupManager.getInstance().stopBackup();
		}
	}
	
	//加密保存密码输入框中的密码
	static void savePassword(SettingActivity activity){
		// Preferences are app-wide by name, so reading them through AppConfig.topActivity gives
		// the same file as any other context. The trimmed text of the password box is stored
		// AES-encrypted under "password", with "is_aes_encript" set alongside it.
		SharedPreferences sharedPreferences= AppConfig.topActivity.getSharedPreferences(
				AppConfig.rememberPasswordKey, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("password", AesUtil.encrypt(activity.passwordInput.getText().toString().trim()));
		editor.putBoolean("is_aes_encript", true);
		editor.commit();
	}
	
	/**
	 * Defaults to true when the key was never written, so Wi-Fi-only is on until the user turns it
	 * off.
	 */
	public static boolean isWifiEnabled(){
		SharedPreferences sharedPreferences= DBankApplication.getInstance().getSharedPreferences(
				"MyPrefsFile", 0);
		return sharedPreferences.getBoolean("setting_wifi", true);
	}

	/**
	 * Sums the temp folder size with the photo temp cache size. Example: 3 MB on disk plus 2 MB
	 * cached gives 5 MB, which callers format with AppUtil.formatSize.
	 */
	private static long getCacheSize(){
		long size = 0;
		size += AppUtil.getFolderSize(new File("/sdcard/DBank/temp/"));

		size += PhotoTempCache.getInstance().getCacheSize();
		return size;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {

			if(accountInput.getText().length()>0){
				accountClear.setVisibility(View.VISIBLE);
			}else{
				accountClear.setVisibility(View.GONE);
			}
			if(passwordInput.getText().length() >0){
				//清除密码
				passwordClear.setVisibility(View.VISIBLE);
			}else{
				passwordClear.setVisibility(View.GONE);
			}

			if(repeatInput.getText().length() >0){		
				repeatClear.setVisibility(View.VISIBLE);
			}else{
				repeatClear.setVisibility(View.GONE);
			}
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}


	/**
	 * Blanks the saved account and password values; the keys stay, holding empty strings. It then
	 * empties the photo cache and deletes the temp folder, and only after that recomputes the
	 * label, so it shows the size left after the deletes.
	 */
	protected final void clearLocalData() {
		
		SharedPreferences sharedPreferences= AppConfig.topActivity.getSharedPreferences(
				AppConfig.rememberPasswordKey, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("account", "");
		editor.putString("password", "");
		editor.commit();

		PhotoTempCache.getInstance().clearCache();
		FileUtils.deleteDir(new File("/sdcard/DBank/temp/"));
		//缓存大小
		cacheSizeText.setText(AppUtil.formatSize(getCacheSize()));
	}
	
   /**
    * The server logout is sent while uploadTicket still holds the ticket; the ticket is
    * blanked further down. The login screen is launched last, after the other activities are told
    * to finish.
    */
   public final void logout() {
		
		//退出时取消记住状态
		SharedPreferences sh = AppConfig.topActivity.getSharedPreferences(
				AppConfig.rememberPasswordKey, 0);
		// Only "isremember" is switched off; the saved account and password values are left in the
		// file.
		SharedPreferences.Editor he = sh.edit();
		he.putBoolean("isremember", false);

		he.commit();
		//清除当前所有通知
		NotificationManager cz = (NotificationManager)AppConfig.topActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, including any upload or download
		// progress ones.
		cz.cancelAll();
		
		//客户端退出操作
		AppUtil.logoutClearAll();

		// Sent after logoutClearAll, which cancels every request queued before it.
		//请求登出服务器
		LogoutRequest logoutRequest = new LogoutRequest(null,
				"https://login.cloud.example/logout.php", AppConfig.uploadTicket,
				true);
		logoutRequest.setMessageArg(1105);
		logoutRequest.execute();

		// These resets run after execute() has taken the ticket. Setting lastUploadTime to -1
		// makes onResume show the setting_no_load text instead of a storage figure.
		AppConfig.uploadTicket = "";
		AppConfig.autoStartEnabled = true;
		AppConfig.loggedIn = false;
		AppConfig.localPinPassed = false;
		AppConfig.isCancelled = false;

		AppConfig.lastUploadTime = -1;
		
		AppConfig.exitRequested = false;
		
		DBankApplication.getInstance().finishAllActivities();
		DBankApplication.getInstance().finishPendingActivities();
		launchActivity(LoginActivity.class, null,false,0,true);
		
		
	}	
	
	//设置默认下载目录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one passed to launchActivity for LocalDirSelectorActivity in
		// onClick. The picker's result carries the chosen path under "target_dir".
		if(resultCode==Activity.RESULT_OK && requestCode==0){
			Bundle bundle = data.getExtras();
			String path = bundle.getString("target_dir");
			// A null or empty path is rejected with a toast. Otherwise a missing directory is
			// created (mkdirs also makes missing parents), then the path is saved in AppConfig and
			// under "downloadDIR" in the "local_root_default" preferences.
			if(path!=null && !path.equals("")){
				File file = new File(path);
				if(!FileUtils.fileExists(file)){
					file.mkdirs();
				}
				AppConfig.downloadDirectory = path;
				
				SharedPreferences sharedPreferences = AppConfig.topActivity.getSharedPreferences("local_root_default", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("downloadDIR", path);
				editor.commit();
				MessageDialogs.showToast(AppConfig.topActivity, getString(R.string.main_set_default_dir_success_local, path),
						0);
				downloadDirText.setText(AppConfig.downloadDirectory);
				// The cache label is refreshed too, since onResume's own refresh may already have
				// run when this result arrives.
				cacheSizeText.setText(AppUtil.formatSize(getCacheSize()));
			}else{
				MessageDialogs.showToast(AppConfig.topActivity, "Setting failed!", 0);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		int id = v.getId();

		// One switch serves every view registered in onCreate. A row and its arrow share a case so
		// that both behave the same.
		switch(id){
	
		case R.id.account_remove_user:
			this.passwordInput.setText("");
			break;

		case R.id.setting_clear_cache_label:
		case R.id.setting_clear_cache_close_btn:
			// The update row and its icon act only when pageNumber is 0 (the check made at start
			// found an update; onResume shows the icon then): they get that update.
			if (AppConfig.pageNumber == 0) {
				installOrDownloadUpdate();
			}
			break;			

		case R.id.header_button_back:
			finish();
			break;

		case R.id.dialog_confirmation_dir:
			showDialog(DIALOG_LOGOUT);
			break;

		case R.id.accountInput:
			this.accountInput.setText("");
			break;		
			
		case R.id.setting_clear_cache_size_button:
		case R.id.setting_clear_cache_size_arrow:
			showDialog(DIALOG_CLEAR_CACHE);
			break;	

		case R.id.setting_clear_cache_dir:
		case R.id.setting_clear_cache_dir_arrow:
			showDialog(DIALOG_SELECT);
			break;

		case R.id.repeatInput:
			this.repeatInput.setText("");
			break;

		case R.id.setting_default_dir_button:
		case R.id.setting_default_dir_arrow:
		
			// An unset directory (null or empty) is sent as an empty "target_dir", so the picker
			// always receives a non-null string.
			Bundle bundle = new Bundle();
			if(AppConfig.downloadDirectory==null || AppConfig.downloadDirectory.equals("")){
				bundle.putString("target_dir", "");
			}else{
				bundle.putString("target_dir", AppConfig.downloadDirectory);
			}
			launchActivity(LocalDirSelectorActivity.class, bundle,true,0,false);
			break;
			
		case R.id.setting_about_item:
        case R.id.setting_about_arrow:
			
			// The about screen is started with a plain startActivity, so no result comes back to
			// onActivityResult.
			Intent returnIntent = new Intent();
			returnIntent.setClass(SettingActivity.this, AboutSettingActivity.class);
	        startActivity(returnIntent);
			break;
        case R.id.setting_wifi:
            wifiOnly = !wifiOnly;
            // Stores the flag and tells the upload and download managers, as their own switches do.
            setWifiEnabled(wifiOnly);
       		
            int wifiDrawable = (wifiOnly)?
                    R.drawable.setting_switch_on : R.drawable.setting_switch_off;
            this.wifiSwitch.setImageDrawable(this.getResources().getDrawable(wifiDrawable));
            break;
            
		case R.id.settingSwitchButton:

			// The switch has three states. With no stored password, the PIN screen opens in set
			// mode. With the password on, it opens in verify mode and passwordEnabled is left
			// unchanged here; onResume rereads it on return. With a stored password that is off,
			// it is switched on at once without a PIN check.
			if(AppUtil.getLocalPassword().equals("")){
				//设置密码
				intent = new Intent(this, LocalPassWordInitActivity.class);
				intent.putExtra(LocalPassWordInitActivity.EXTRA_ENTER_TYPE, LocalPassWordInitActivity.TYPE_SET);
				startActivity(intent);
				return;
			}
			if(passwordEnabled){	
				
				//验证密码
				intent = new Intent(this,LocalPassWordInitActivity.class);
				intent.putExtra(LocalPassWordInitActivity.EXTRA_ENTER_TYPE,LocalPassWordInitActivity.TYPE_VERIFY);
				startActivity(intent);
				return;
			}else{
				//开启密码，显示更改密码一条
				passwordEnabled = !passwordEnabled;
				// Saving the status before updating the views keeps the stored value and what
				// onResume will later show in step.
				AppUtil.setLocalPasswordStatus(passwordEnabled);
				passwordSwitch.setImageDrawable(getResources().getDrawable(
						R.drawable.setting_switch_on));
				passwordLayout.setVisibility(View.VISIBLE);
				passwordStatus.setText(R.string.password_status_opened);
			}
            
			break;
		case R.id.setting_update_password:
			startActivity(new Intent(this, UpdatePassActivity.class));
			break;
		case R.id.setting_password_button:
		case R.id.password_for_register:
			//修改密码
			intent = new Intent(this, LocalPassWordInitActivity.class);
			intent.putExtra(LocalPassWordInitActivity.EXTRA_ENTER_TYPE,LocalPassWordInitActivity.TYPE_CHANGE);
			startActivity(intent);
			break;

			default:
				break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every view used by onClick and onResume is looked up once here, so onResume may assume
        // they exist.
        setContentView(R.layout.setting_layout);
        
        backButton = (ImageView)findViewById(R.id.header_button_back);
        backButton.setOnClickListener(this);
        
        accountName = (TextView)findViewById(R.id.setting_account_name);
        accountInfo = (TextView)findViewById(R.id.setting_account_info);
        
        //空间使用情况
        storageUsage = (TextView)findViewById(R.id.setting_storage_usage);
        versionText = (TextView)findViewById(R.id.setting_app_version);
        downloadDirText = (TextView)findViewById(R.id.setting_default_dir_text);
        //缓存大小
        cacheSizeText = (TextView)findViewById(R.id.setting_clear_cache_size_txt);
        
        //关于我们
        ImageButton openmodeArrow = (ImageButton)findViewById(R.id.setting_about_arrow);
        openmodeArrow.setOnClickListener(this);
        aboutItem = (TextView)findViewById(R.id.setting_about_item);
        aboutItem.setOnClickListener(this);
        cacheItem = (TextView)findViewById(R.id.setting_clear_cache_label);
        cacheItem.setOnClickListener(this);
        cacheIcon = (ImageView)findViewById(R.id.setting_clear_cache_close_btn);
        cacheIcon.setOnClickListener(this);
        ImageButton clearCacheArrow = (ImageButton)findViewById(R.id.setting_clear_cache_dir_arrow);
        clearCacheArrow.setOnClickListener(this);
        clearCacheLabel = (TextView)findViewById(R.id.setting_clear_cache_dir);
        clearCacheLabel.setOnClickListener(this);
        wifiSwitch = (ImageView)findViewById(R.id.setting_wifi);
        wifiSwitch.setOnClickListener(this);        
        
        //选择下载目录
        ImageButton settingSelectDirButton = (ImageButton)findViewById(R.id.setting_default_dir_arrow);
        settingSelectDirButton.setOnClickListener(this);
        downloadDirButton = (TextView)findViewById(R.id.setting_default_dir_button);
        downloadDirButton.setOnClickListener(this);
        ImageButton cacheArrow = (ImageButton)findViewById(R.id.setting_clear_cache_size_arrow);
        cacheArrow.setOnClickListener(this);
        clearCacheButton = (TextView)findViewById(R.id.setting_clear_cache_size_button);
        clearCacheButton.setOnClickListener(this);
        logoutButton = (DialogImageButton)findViewById(R.id.dialog_confirmation_dir);
        logoutButton.setOnClickListener(this);
        
        
        String str = getResources().getString(R.string.login_dbank_dialog_banner);
        logoutButton.setLabel(str);
        logoutButton.setLabelSize(dialogWidth);
        logoutButton.setLabelColor(buttonState);
                
        ImageButton passwordArrow = (ImageButton)findViewById(R.id.password_for_register);
        passwordArrow.setOnClickListener(this);
        passwordLayout = (RelativeLayout)findViewById(R.id.setting_password_button);
        passwordLayout.setOnClickListener(this);
        passwordStatus = (TextView)findViewById(R.id.setting_password_status);
        passwordSwitch = (ImageView)findViewById(R.id.settingSwitchButton); 
        passwordSwitch.setOnClickListener(this);  
        findViewById(R.id.setting_update_password).setOnClickListener(this);
        
    }
    
    @Override
	protected Dialog onCreateDialog(final int id) {
		// showDialog calls this only the first time an id is shown, then reuses the returned
		// dialog. The views looked up here (dialogItemA to C) therefore belong to that one cached
		// instance. An unknown id returns null and no dialog appears.
		Dialog dialog = null;
		AlertDialogBuilder builder;
		switch (id) {
		case DIALOG_CLEAR_CACHE:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.main_bar_cache);
				builder.setMessage(
						R.string.setting_clear_cache_hint);
			builder.setPositiveButton(R.string.yes, new SettingConfirmListener(this));
			builder.setNegativeButton(R.string.no, new SettingDismissDialogListener(this));
			dialog = builder.create();
			break;          
		case DIALOG_SELECT:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.dbank_dialog_title);

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			// Inflating with a null root and attachToRoot false returns the layout unattached,
			// ready for builder.setView.
			View dialogItem = layoutInflater.inflate(
					R.layout.dialog_layout_three, null, false);
			builder.setView(dialogItem);

			dialogItemA = (RelativeLayout) dialogItem.findViewById(R.id.dialog_item_A);
			dialogItemB = (RelativeLayout) dialogItem.findViewById(R.id.dialog_item_B);
			dialogItemC = (RelativeLayout) dialogItem.findViewById(R.id.dialog_item_C);			

			dialogItemA.setOnClickListener(new DialogItemAListener(this));			
			dialogItemB.setOnClickListener(new SmsShareClickListener(this));
			dialogItemC.setOnClickListener(new DismissDialogOneListener(this));
			dialog = builder.create();
			break;
			
			case DIALOG_LOGOUT:
				builder = new AlertDialogBuilder(this);
				dialog = builder.setTitle(R.string.setting_clear_account_hint).setMessage(R.string.setting_clear_account_confirm).setPositiveButton(R.string.yes, new ExitAfterSaveListener(this))
				.setNegativeButton(R.string.no, new DialogDismissListener(this)).create();

			break;
			default:
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen and refreshes each value other screens can change:
		// account, storage, version, switches, cache size and directory.
		super.onResume();
		int wifiDrawable;
		accountName.setText(AppConfig.userAgent);
		accountInfo.setText(AppConfig.currentFolderId);
		
		float temp = 0;
		
		// -1 is the value logout stores in lastUploadTime, and it means no storage figures are
		// available.
		if(AppConfig.lastUploadTime==-1){
			storageUsage.setText(getResources().getText(R.string.setting_no_load).toString());
		}else{
			// Computes 100 minus lastDownloadTime as a share of lastUploadTime, floored at 0.
			// Example: lastUploadTime 200 and lastDownloadTime 50 give 100 − 25 = 75. With
			// lastDownloadTime 250 the result is −25, which becomes 0.
			temp = (float) (100.0 - ((float) AppConfig.lastDownloadTime / AppConfig.lastUploadTime * 100.0f));
			if(temp<0){				
			      temp = 0;  				
			}	
	       	// Uses the default locale's separators and keeps at most two decimals, so 66.6667
	       	// becomes "66.67" and 75 stays "75".
	       	NumberFormat numberFormat = NumberFormat.getNumberInstance();
	        numberFormat.setMaximumFractionDigits(2);
	        String percent = numberFormat.format(temp);
			storageUsage.setText(getString(R.string.setting_used_storage_exchanged)+ AppUtil.formatSize(AppConfig.lastUploadTime)+"，"
					+AppUtil.formatSize(AppConfig.lastDownloadTime)+getString(R.string.setting_used_storage)+"，"+percent+"%"+getString(R.string.setting_used_storage_surplus));
		}
			
		String pageOversea = " ";
		// pageNumber 0 shows the update icon that the onClick update case reacts to. pageNumber 1
		// hides it and appends the overseas version label. Any other value leaves the icon as the
		// layout set it and appends a single space.
		if(AppConfig.pageNumber == 0){
			cacheIcon.setVisibility(View.VISIBLE);
		}else  if(AppConfig.pageNumber == 1){
			cacheIcon.setVisibility(View.GONE);
			pageOversea = " "+getResources().getString(R.string.version_oversea);
		}
		 
		//版本号
		versionText.setText(getResources().getText(R.string.setting_app_version)
				.toString()+"："+AppConfig.versionName+pageOversea);
		
		SharedPreferences sharedPreferences= AppConfig.topActivity.getSharedPreferences("MyPrefsFile", 0);
		
		if(sharedPreferences!=null){
			// The default true matches isWifiEnabled, so the switch shows on when the key was
			// never written.
			wifiOnly =sharedPreferences.getBoolean("setting_wifi", true);	
			passwordEnabled = AppUtil.isLocalPasswordOn();
		}
		
		wifiDrawable = (wifiOnly)?
				R.drawable.setting_switch_on : R.drawable.setting_switch_off;
		this.wifiSwitch.setImageDrawable(this.getResources().getDrawable(wifiDrawable));

		// wifiDrawable is reused here for the password switch's image.
		wifiDrawable = (!passwordEnabled) ? R.drawable.setting_switch_off
				: R.drawable.setting_switch_on;
		this.passwordSwitch.setImageDrawable(this.getResources().getDrawable(
				wifiDrawable));
		// The change-password row shows only while the password is on, and the status text follows
		// the same flag.
		if(passwordEnabled){
			passwordLayout.setVisibility(View.VISIBLE);
			passwordStatus.setText(R.string.password_status_opened);
		}else{
			passwordLayout.setVisibility(View.GONE);
			passwordStatus.setText(R.string.password_status_close);
		}
		cacheSizeText.setText(AppUtil.formatSize(getCacheSize()));
		downloadDirText.setText(AppConfig.downloadDirectory);

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
