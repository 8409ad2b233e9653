/*
 * Shows the upload transfer list and keeps its toolbar buttons in step with FileManager's pending
 * entries. onCreate binds UploadItemAdapter to the list, attaches a click listener to each toolbar
 * view found in the layout, creates UploadMessageHandler and asks LoginChecker to check the login.
 * The handler is registered with FileManager only between onResume and onPause, and onResume
 * redraws the buttons and the Wi-Fi setting icon from the current state. refreshButtons and its
 * helpers scan the pending list by status: 1 or 3 counts as running, any status other than 2 as
 * unfinished, and status 2 enables the clear button.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.filemanager.FileInfo;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.session.LoginChecker;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.download.DownloadManagerActivity;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.Iterator;

public class UploadManagerActivity extends DBankActivity {
	protected ImageView moreButton;
	PopupWindow popupMenu;
	private Handler updateHandler3;
	private UploadItemAdapter transferAdapter;
	
	final void refreshButtons()
	{
	    // Returns early until onCreate has made the adapter; each button is touched only if its
	    // view exists in the current layout.
	    if(transferAdapter == null)
	        return;
	    transferAdapter.notifyDataSetChanged();
	    ImageView _icon = (ImageView)findViewById(2131165411);
	    TextView _icontext = (TextView)findViewById(2131165412);
	    if(_icon != null && _icontext != null)
	    {
	        // Running tasks choose one text and image, otherwise the other. When nothing runs and
	        // nothing is unfinished, the icon is disabled and gets its own image and the running
	        // text.
	        boolean running = hasRunningTasks();
	        int textid = running ? 2131296901 : 2131296902;
	        int img = running ? 2130837801 : 2130837799;
	        _icon.setEnabled(true);
	        _icon.setImageResource(img);
	        _icontext.setText(textid);
	        _icontext.setTextColor(getResources().getColor(2131230720));
	        if(!running && !hasUnfinishedTasks())
	        {
	            _icon.setEnabled(false);
	            _icon.setImageResource(2130837802);
	            _icontext.setText(2131296901);
	            _icontext.setTextColor(getResources().getColor(2131230757));
	        }
	    }
	    View deletebutton = findViewById(2131165413);
	    TextView _text = (TextView)findViewById(2131165415);
	    ImageView _icon2 = (ImageView)findViewById(2131165414);
	    if(deletebutton != null)
	    {
	        // The delete button is enabled exactly when some pending entry's status is not 2.
	        boolean finished = hasUnfinishedTasks();
	        deletebutton.setEnabled(finished);
	        if(finished)
	        {
	            _text.setTextColor(getResources().getColor(2131230720));
	            _icon2.setImageResource(2130837556);
	        } else
	        {
	            _text.setTextColor(getResources().getColor(2131230757));
	            _icon2.setImageResource(2130837557);
	        }
	    }
	    View clearbutton = findViewById(2131165416);
	    TextView clearText = (TextView)findViewById(2131165418);
	    ImageView clearIcon = (ImageView)findViewById(2131165417);
	    if(clearbutton != null)
	    {
	        // The clear button is enabled when at least one entry has status 2; the loop stops at
	        // the first such entry.
	        boolean hasUpload = false;
	        Iterator iter = FileManager.getInstance().getPending().iterator();
	        do
	        {
	            if(!iter.hasNext())
	                break;
	            FileInfo info = (FileInfo)iter.next();
	            if(info.status != 2)
	                continue;
	            hasUpload = true;
	            break;
	        } while(true);
	        clearbutton.setEnabled(hasUpload);
	        if(hasUpload)
	        {
	            clearText.setTextColor(getResources().getColor(2131230720));
	            clearIcon.setImageResource(2130837594);
	        } else
	        {
	            clearText.setTextColor(getResources().getColor(2131230757));
	            clearIcon.setImageResource(2130837596);
	        }
	    }
	}
	
	final void refreshSettingIcon()
	{
	    ImageView imgSetting = (ImageView)findViewById(2131165408);
	    if(imgSetting != null)
	    {
	        int wifiicon = SettingActivity.isWifiEnabled() ? 2130837515 : 2130837721;
	        imgSetting.setImageResource(wifiicon);
	    }
	}
	
	/**
	 * Stops at the first pending entry whose status is 1 or 3; an empty list gives false.
	 */
	static boolean hasRunningTasks()
	{
	    boolean running = false;
	    Iterator iter = FileManager.getInstance().getPending().iterator();
	    do
	    {
	        if(!iter.hasNext())
	            break;
	        FileInfo info = (FileInfo)iter.next();
	        if(info.status != 1 && info.status != 3)
	            continue;
	        running = true;
	        break;
	    } while(true);
	    return running;
	}
	
	/**
	 * True as soon as one entry has a status other than 2; false for an empty list or one where
	 * every entry has status 2.
	 */
	private static boolean hasUnfinishedTasks()
	{
	    boolean hasUnfinished = false;
	    Iterator iter = FileManager.getInstance().getPending().iterator();
	    do
	    {
	        if(!iter.hasNext())
	            break;
	        FileInfo info = (FileInfo)iter.next();
	        if(info.status == 2)
	            continue;
	        hasUnfinished = true;
	        break;
	    } while(true);
	    return hasUnfinished;
	}
	
	final void showPopupMenu(View v)
	{
		moreButton.setImageResource(2130837845);
		LayoutInflater menuInflater = (LayoutInflater)getSystemService("layout_inflater");
		RelativeLayout root = (RelativeLayout)menuInflater.inflate(2130903110, null, true);
		Button btnDownload = (Button)root.findViewById(2131165704);
		btnDownload.setText(2131296380);
		// The popup has a fixed size of 115 x 53 dp converted to pixels.
		int p_width = AppUtil.dpToPx(115F);
		int p_height = AppUtil.dpToPx(53F);
		popupMenu = new PopupWindow(root, p_width, p_height, true);
		// Focusable so the content view gets the key events MorePopupKeyListener handles.
		popupMenu.setFocusable(true);
		popupMenu.setTouchable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.getContentView().setOnTouchListener(new MorePopupTouchListener(this));
		popupMenu.getContentView().setOnKeyListener(new MorePopupKeyListener(this));
		btnDownload.setOnClickListener(new PopupDismissClickListener(this));
		popupMenu.setAnimationStyle(2131361819);
		// Scales a 10 px left shift on a 480 px wide screen to the current width, giving about -22
		// px on a 1080 px screen.
		int f_offsetx = (int)(AppConfig.screenWidth * -10 / 480 + 0.5F);
		popupMenu.showAsDropDown(v, f_offsetx, 0);
		popupMenu.update();
	}
	
	final void openNetdisk()
	{
		Intent intent = new Intent();
		intent.setClass(this, MyNetDiskListActivity.class);
		startActivity(intent);
	}
	
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// Only key-down events (action 0) are handled. Home (3) is consumed and does nothing, and
		// Back (4) dismisses any open popup and opens the net disk list without finishing this
		// activity. All other keys go to the default handling.
		if(keyEvent.getAction() == 0)
		{
			switch (keyEvent.getKeyCode())
			{
    			case 3:
    				return true;
    			case 4:
    				if(popupMenu != null)
    					popupMenu.dismiss();
    				Intent intent = new Intent();
    				intent.setClass(this, MyNetDiskListActivity.class);
    				startActivity(intent);
    				return true;
    			default:
    				break;
          }
      }
		return super.dispatchKeyEvent(keyEvent);
	}
	
	final void openDownloads()
	{
		Intent intent = new Intent();
		intent.setClass(this, DownloadManagerActivity.class);
		startActivity(intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result (-1) for the login check's request code acts here. A false "login"
		// extra finishes this screen, and a true one notifies ReceiverRegistry2 of the login.
		if(requestCode == LoginChecker.REQUEST_CODE && resultCode == -1)
			if(!data.getBooleanExtra("login", false))
				finish();
			else
			  ReceiverRegistry2.getInstance().onLoggedIn();
	}
	
	protected final void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(2130903121);
	    // The adapter and the handler are created only while still null, so an existing instance
	    // is kept.
	    if(transferAdapter == null)
	        transferAdapter = new UploadItemAdapter(this, this);
	    ListView transferList = (ListView)findViewById(2131165745);
	    if(transferList != null)
	    {
	        transferList.setAdapter(transferAdapter);
	        transferList.setOnItemClickListener(transferAdapter);
	    }
	    
	    View backButton = findViewById(2131165403);
	    if(backButton != null)
	        backButton.setOnClickListener(new UploadManagerButtonListener(this));
	    
	    View moreButton = findViewById(2131165404);
	    if(moreButton != null)
	        moreButton.setOnClickListener(new UploadClickListener(this));
	    
	    this.moreButton = (ImageView)findViewById(2131165744);
	    
	    View uploadSwitch = findViewById(2131165408);
	    if(uploadSwitch != null)
	        uploadSwitch.setOnClickListener(new WifiOnlyToggleListener(this));
	    
	    View uploadStart = findViewById(2131165410);
	    if(uploadStart != null)
	        uploadStart.setOnClickListener(new UploadActionClickListener(this));
	    
	    View uploadDelete = findViewById(2131165413);
	    if(uploadDelete != null)
	        uploadDelete.setOnClickListener(new DeleteConfirmClickListener(this));
	    
	    View uploadClear = findViewById(2131165416);
	    if(uploadClear != null)
	        uploadClear.setOnClickListener(new ClearConfirmClickListener(this));
	    
	    if(updateHandler3 == null)
	        updateHandler3 = new UploadMessageHandler(this);
	    LoginChecker.getInstance();
	    LoginChecker.checkLogin(this);
	}
	
	protected final void onPause()
	{
	    super.onPause();
	    // Paired with addListener in onResume, so FileManager notifies this handler only while the
	    // screen is resumed.
	    FileManager.getInstance().removeListener(updateHandler3);
	}
	
	protected final void onResume()
	{
	    super.onResume();
	    FileManager.getInstance().addListener(updateHandler3);
	    // Buttons are redrawn here because entries may have changed while the handler was
	    // detached.
	    refreshButtons();
	    refreshSettingIcon();
	}
}
