/*
 * Builds a share link for net disk files. The starting selection comes from the "selected" extra
 * of the launching intent, such as MyNetDiskListActivity.shareFile, and each path becomes a
 * PhotoItem in selectedItems shown through selectedAdapter. Share details (subject, password,
 * resource, save flag) come back from request 3027. startShare sends one CreateLinkRequest tagged
 * 1011 to handler, a ShareLinkHandler. The reply reaches onShareCreated, which opens
 * ShareLinkViewActivity with the link under request 3026. Errors map to toasts through
 * showErrorMessage.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.CreateLinkRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.directorylist.adapter.DirectoryAdapter;
import com.huawei.dbank.v7.ui.share.ShareLinkViewActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class NetdiskSendShareLinkActivity extends DBankActivity
{

	View.OnClickListener clickListener;
	Handler handler = new ShareLinkHandler(this);
	/**
	 * Shared with selectedAdapter; handleSelectedFiles appends to it and the adapter shows it.
	 */
	ArrayList selectedItems = null;

	protected View addButtonView;
	protected View headerView;
	EditText passwordField;
	protected View cancelView;
	ListView listView;
	LoadingDialog progressDialog4;
	DirectoryAdapter selectedAdapter;
	protected Button sendButton;
	protected View shareView;
	protected TextView sendLabel;
	TextView countText = null;
	/**
	 * Replaced by the "curPath" extra whenever a result bundle is handled.
	 */
	String curPath = "/"; // 网盘的路径

	String subject; // 主题
	String password; // 密码
	String resource;// 资源
	boolean saveChecked;// 保存文件

	/**
	 * Maps service error codes to toast text, e.g. 10056 gives the same-name message. Unknown
	 * codes get the generic failure text.
	 */
	public static void showErrorMessage(int i)
	{
		int res_id = 0;
		switch (i)
		{
		case 10051:
		case 10066:
			res_id = R.string.netdisk_toast_remote;
			break;
		case 10056:
			res_id = R.string.netdisk_toast_same_name;
			break;
		case 10057:
			res_id = R.string.netdisk_toast_invalid_name;
			break;
		case 10058:
			res_id = R.string.netdisk_toast_file_path_overflow;
			break;
		case 10062:
			res_id = R.string.directory_origin_folder_error;
			break;
		default:
			res_id = R.string.netdisk_operation_failed;
			break;
		}

		MessageDialogs.showToast(AppConfig.topActivity, res_id, Toast.LENGTH_LONG);
	}

	/**
	 * Reads a comma-separated "selected" path list. Each path is resolved through FileDataManager,
	 * and paths without an item or a name are skipped.
	 */
	private void handleSelectedFiles(Intent data)
	{
		if (data != null)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				curPath = bundle.getString("curPath");
				String selectStr = bundle.getString("selected");
				if (selectedItems == null)
				{
					selectedItems = new ArrayList();
				}

				if (selectStr != null && !selectStr.equals(""))
				{
					String pathArray[] = selectStr.split(",");
					for (String path : pathArray)
					{
						 PhotoItem addItem =
						 FileDataManager.getInstance().findFileByPath(path);
						if (null == addItem || null == addItem.name)
						{
							continue;
						}

						int index = addItem.name.lastIndexOf('.');
						Log.v("单张浏览", "外链：" + addItem.path);
						int tempTypeCode;
						// Folders get 1 and other names without a dot get 9. Otherwise the code
						// comes from the text after the last dot: "a.tar.gz" gives "gz".
						if (addItem.isDirectory)
						{
							tempTypeCode = 1;
						}
						else if (index == -1)
						{
							tempTypeCode = 9;
						}
						else
						{
							tempTypeCode = AppUtil.getFileTypeCode(addItem.name.substring(index+1));
						}
						addItem.fileTypeCode = tempTypeCode;

						// Items rejected by isAlreadySelected or by the size-limit check are left
						// out.
						if (isAlreadySelected(addItem)
								|| AppUtil.checkFileSizeLimit(addItem.name, addItem.size))
						{
							continue;
						}

						selectedItems.add(addItem);

					}
					selectedAdapter.setItems(selectedItems);
					selectedAdapter.notifyDataSetChanged();
					updateCountText(selectedItems.size());
				}

				// This runs even when no paths came in, so the share action follows whatever the
				// adapter already holds.
				if (selectedAdapter.getCount() > 0)
				{
					setShareEnabled(true);
				}
				else
				{
					setShareEnabled(false);
				}
			}
		}

	}

	/**
	 * RESULT_OK (clear) keeps the returned values as they are. Otherwise the subject is trimmed,
	 * and an empty one becomes the first selected item's name.
	 */
	private void handleShareResult(Intent data, boolean clear)
	{
		if (data != null)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				subject = bundle.getString("subject");
				password = bundle.getString("password");
				resource = bundle.getString("resource");
				saveChecked = bundle.getBoolean("savechecked");
				if (!clear)
				{
					subject = subject.trim();
					if (subject.length() == 0 && selectedItems.size() > 0)
					{
						subject = ((PhotoItem) selectedItems.get(0)).name;
					}
				}
			}
		}
	}

	/**
	 * A reply that parses as a JSON object only shows a toast. Any other reply has its first and
	 * last characters cut off: "\"abc\"" gives abc, which becomes the link URL.
	 */
	static void onShareCreated(NetdiskSendShareLinkActivity activity, String result)
	{
		Intent intent = new Intent(activity, ShareLinkViewActivity.class);
		Bundle bundle = new Bundle();
		try
		{
			// a JSON object in the result is an error reply; otherwise it holds the quoted link id
			new JsonObject(result);
			MessageDialogs.showToast(AppConfig.topActivity, 2131296534, Toast.LENGTH_SHORT);
		}
		catch (JsonException e)
		{
			String linkId = result.substring(1, result.length() - 1);
			AppConfig.mainActivity = activity;
			bundle.putString("url", "http://dl.storage.example/" + linkId);
			bundle.putString("fileName", activity.subject);
			bundle.putString("password", activity.password);
			intent.putExtras(bundle);
			// A RESULT_OK from this viewer comes back to onActivityResult as 3026 and runs
			// handleSelectedFiles.
			activity.startActivityForResult(intent, 3026);
		}
	}

	/**
	 * An item counts as selected when any listed item has the same type value.
	 */
	private boolean isAlreadySelected(PhotoItem item)
	{
		if (selectedItems != null)
		{
			Iterator i = selectedItems.iterator();
			while (i.hasNext())
			{
				PhotoItem comparedItem = (PhotoItem) i.next();
				if (item.type == comparedItem.type)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Enabling attaches the click listener and turns the label black. Disabling removes the
	 * listener and greys the label.
	 */
	public final void setShareEnabled(boolean b)
	{
		if (b)
		{
			shareView.setOnClickListener(clickListener);
			sendLabel.setTextColor(getResources().getColor(R.color.black));
		}
		else
		{
			shareView.setOnClickListener(null);
			sendLabel.setTextColor(getResources().getColor(R.color.dark_grey));
		}
	}

	public final void scrollListBy(int offset)
	{
		listView.smoothScrollBy(offset, 0);
	}

	public final void updateCountText(int length)
	{
		// Puts the item count in place of "#" in the footer text.
		countText.setText("您已添加了#个文件".replace("#",String.valueOf(length)));
		countText.invalidate();
	}


	/**
	 * Sends nothing and shows a warning when no item is selected.
	 */
	public final void startShare()
	{
		if (selectedItems != null && selectedItems.size() != 0)
		{

			FileDataManager.getInstance();
			Handler mHandler = handler;
			ArrayList items = selectedItems;
			String title = subject ;
			String pwd = password ;
			String content = resource ;
			boolean saveFiles = saveChecked ;
			StringBuffer pathFiles = new StringBuffer();
			int itemNumber = items.size();
			// Quotes each path and joins them with commas. Two items "/a" and "/b" become
			// "/a","/b", and the brackets below make the JSON array.
			for (int i = 0; i < itemNumber; i++)
			{
				if (i == itemNumber - 1)
				{
					pathFiles.append("\"").append(((PhotoItem) items.get(i)).path).append("\"");
				}
				else
				{
					pathFiles.append("\"").append(((PhotoItem) items.get(i)).path).append("\"")
							.append(",");
				}
			}

            CreateLinkRequest console = new CreateLinkRequest(mHandler,
                    "https://api.storage.example/rest.php");
            // An empty subject falls back to the first item's name as the link title.
            if (title.length() == 0)
            {
                console.setTitle(((PhotoItem) items.get(0)).name);
            }
            else
            {
                console.setTitle(title);
            }
            console.setPassword( pwd);
            console.setContent(content);
            console.setStoreSwitch(saveFiles);
            console.setFiles("["+pathFiles.toString()+"]"
                            );
            console.setMessageArg(1011);
            console.execute();
			// A loading dialog covers the wait, and its key listener handles keys while the
			// request runs.
			progressDialog4 = new LoadingDialog(NetdiskSendShareLinkActivity.this);
			progressDialog4.setLoadingText(getText(R.string.netdisk_share_send));
			progressDialog4.setOnKeyListener(new ShareLinkKeyListener(this));
			progressDialog4.show();
		}
		else
		{
			MessageDialogs.showToast(AppConfig.topActivity, R.string.netdisk_share_filechoice_warning,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 3027 carries share details. 3026, and any other code, carry file selections,
		// handled only on RESULT_OK.
		if (requestCode == 3027)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				handleShareResult(data, true);
				break;

			case RESULT_CANCELED:
				handleShareResult(data, false);
				break;
			default:
				LogWriter.log("----NetdiskSendShareLinkActivity----", "Error in result:"
						+ resultCode);
				break;
			}
		}
		else if (requestCode == 3026)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				handleSelectedFiles(data);
				break;

			default:
				LogWriter.log("----NetdiskSendShareLinkActivity----", "Error in result:"
						+ resultCode);
				break;
			}
		}
		else
		{
			switch (resultCode)
			{
			case RESULT_OK:
				handleSelectedFiles(data);
				break;

			default:
				LogWriter.log("----NetdiskSendShareLinkActivity----", "Error in result:"
						+ resultCode);
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nd_sendsharelink);

		this.getApplicationContext();
		FileDataManager.getInstance();
		// Shared utilities are set up before the adapter and selection are built.
		FileDataManager.initUtils();

		if (selectedItems == null)
		{
			selectedItems = new ArrayList();
		}
		selectedAdapter = new DirectoryAdapter(this, handler, selectedItems);

		listView = (ListView) findViewById(R.id.SendShareLink_ListView);
		// The footer shows the item count at a fixed 48dp by 320dp.
		countText = new TextView(this);
		countText.setHeight(AppUtil.dpToPx(48f));
		countText.setWidth(AppUtil.dpToPx(320f));
		countText.setGravity(Gravity.CENTER);
		listView.addFooterView(countText);

		listView.setAdapter(selectedAdapter);
		// The share fields start empty, so a share sent before any details come back uses blank
		// values.
		password = "";
		resource = "";
		subject = "";
		saveChecked = false;
		cancelView = findViewById(R.id.SendShareLink_CancelView);
		sendButton = (Button) findViewById(R.id.SendShareLink_SendBtn);
		shareView = findViewById(R.id.SendShareLink_AddView);
		addButtonView = findViewById(R.id.SendShareLink_AddImage);
		headerView = findViewById(R.id.SendShareLink_Header);
		sendLabel = (TextView) findViewById(R.id.SendShareLink_Label);
		clickListener = new ShareLinkClickListener(this);
		cancelView.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		shareView.setOnClickListener(clickListener);
		addButtonView.setOnClickListener(clickListener);
		setShareEnabled(true);

		// Users who are not VIP lose the extra options row and its add button.
		if (!AppUtil.isVipUser())
		{
			View smile = findViewById(R.id.SendShareLink_NoVipLine);
			View add = findViewById(R.id.SendShareLink_AddImage);
			findViewById(R.id.SendShareLink_NoVipText4).setVisibility(
					View.GONE);
			smile.setVisibility(View.GONE);
			addButtonView.setVisibility(View.GONE);
			add.setVisibility(View.GONE);

		}

		// The launching intent is parsed like a returned selection.
		handleSelectedFiles(getIntent());
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Dialog dialog1;
		// Dialog 1 asks for the link password, prefilled with the current one. Input type 1 is
		// plain text.
		if (id == 1)
		{
			AlertDialogBuilder builder1 = new AlertDialogBuilder(this);
			builder1.setTitle(R.string.netdisk_share_password_input);

			View view = LayoutInflater.from(this).inflate(
					R.layout.nd_directoryshare_edittext, null, false);
			builder1.setView(view);

			passwordField = (EditText) view
					.findViewById(R.id.Scan_SD_input_dialog_edittext);
			passwordField.setInputType(1);

			passwordField.setText(password);
			builder1.setPositiveButton(R.string.filelist_modify_yes, new ShareLinkOkListener(this));
			builder1.setNegativeButton(R.string.filelist_modify_no, new DismissDialogListener(this));
			dialog1 = builder1.create();
		} else
		{
			dialog1 = super.onCreateDialog(id);
		}
		dialog = dialog1;
		return dialog;
	}

}
