/*
 * Shows the newbie task list and the capacity earned from it. An ActivityTask starts on every
 * resume and, through message 100 from TaskDataObserver, whenever the task table changes.
 * loadTasks reads all tasks from AppDao and, when asked, reconciles each task's rowSpan with
 * downloads and installed packages before saving them through DBankProvider. showTasks binds the
 * list and writes the summary. TaskMessageHandler updates tasks on reply codes and may open dialog
 * 1, whose message is filled from selectedTask; the receiver and observer registered in onCreate
 * are removed in onDestroy.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.logic.download2.DownloadManager;
import com.huawei.dbank.v7.logic.download2.ServerRequestManager;
import com.huawei.dbank.v7.service.data.DBankProvider;
import com.huawei.dbank.v7.service.data.NewbieTaskColumns;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

public class NewbieTaskActivity extends DBankActivity implements View.OnClickListener{

	private ImageView homeButton;
	ListView taskListView;
	List taskList;
	private MarqueeTextView marqueeText;
	TextView summaryText;
	Context context;
	/**
	 * Id of the reinstall dialog; TaskMessageHandler opens it with the literal showDialog(1), so
	 * the two values must stay equal.
	 */
	private final int dialogId = 1;
	/**
	 * Set by TaskMessageHandler before showDialog(1); onPrepareDialog and ReinstallClickListener
	 * read it, so it must be non-null whenever that dialog is shown.
	 */
	ImageEntry selectedTask;
	public final Handler getHandler() { return this.handler; }

	/**
	 * Built while the activity is constructed, so it runs on that thread's looper; dataObserver
	 * delivers its onChange calls through it.
	 */
	Handler handler = new TaskMessageHandler(this);
	ContentObserver dataObserver = new TaskDataObserver(this,handler);
	private final BroadcastReceiver receiver = new TaskFinishReceiver(this);

	/**
	 * 读取任务列表，并在需要时根据本机已安装的应用修正任务状态
	 */
	void loadTasks(boolean checkInstalled) {
		// Requests tasks only until AppConfig.isLoadingAlbums (set when the task list has arrived)
		// is set. The list below is read from AppDao right away either way.
		if (!AppConfig.isLoadingAlbums) {
			ServerRequestManager.getInstance().reset(null);
		}
		// taskList shares this list object, so the state changes made below are what showTasks
		// later displays.
		List tasks = AppDao.getInstance().getAllApps();
		taskList = tasks;
		if (checkInstalled) {
			List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
			List<String> packageNames = new ArrayList<>();
			for (int i = 0; i < installedPackages.size(); i++) {
				packageNames.add(installedPackages.get(i).packageName);
			}
			// colSpan 0 forces rowSpan -2, colSpan 1 turns -2 into 0, and colSpan 2 forces 8. For
			// count 2 tasks, rowSpan 3 with no running download falls back to 0 with scale 0. Then
			// 0 becomes 4 once downloaded, 4 returns to 0 when the download is gone, and 5 whose
			// package (getSummary) is not installed becomes 4 or 0 by the same download check.
			// Example: count 2, colSpan 1, rowSpan 3, not downloading but downloaded goes from 3
			// to 0, then to 4 in the switch.
			for (ImageEntry task : (List<ImageEntry>) tasks) {
				if (task.getColSpan() == 0) {
					task.setRowSpan(-2);
				}
				if (task.getColSpan() == 1 && task.getRowSpan() == -2) {
					task.setRowSpan(0);
				}
				if (task.getColSpan() == 2) {
					task.setRowSpan(8);
				}
				if (task.getCount() == 2) {
					if (task.getRowSpan() == 3 && !DownloadManager.getInstance().isDownloading(task)) {
						task.setRowSpan(0);
						task.setScale(0.0F);
					}
					switch (task.getRowSpan()) {
					case 0:
						if (DownloadManager.getInstance().isDownloaded(task)) {
							task.setRowSpan(4);
						}
						break;
					case 4:
						if (!DownloadManager.getInstance().isDownloaded(task)) {
							task.setRowSpan(0);
						}
						break;
					case 5:
						if (!packageNames.contains(task.getSummary())) {
							if (!DownloadManager.getInstance().isDownloaded(task)) {
								task.setRowSpan(0);
							} else {
								task.setRowSpan(4);
							}
						}
						break;
					default:
						break;
					}
				}
			}
			AppDao.getInstance();
			// Every task is written back, but only when the states were reconciled.
			DBankProvider.updateTasks(tasks);
		}
	}

	/**
	 * 刷新任务列表并显示已完成任务数和获得的容量
	 */
	void showTasks() {
		// The adapter is created on the first call and reused afterwards; either way its buttons
		// are enabled only once AppConfig.isLoadingAlbums is set.
		if (taskListView.getAdapter() == null) {
			TaskListAdapter adapter = new TaskListAdapter(context);
			adapter.setItems(taskList);
			adapter.setButtonsEnabled(AppConfig.isLoadingAlbums);
			taskListView.setAdapter(adapter);
		} else {
			TaskListAdapter adapter = (TaskListAdapter) taskListView.getAdapter();
			adapter.setItems(taskList);
			adapter.setButtonsEnabled(AppConfig.isLoadingAlbums);
			adapter.notifyDataSetChanged();
		}
		int capacity = 0;
		int finishedCount = 0;
		// Tasks with rowSpan 8 count as finished and add their typeCode in G; for example
		// typeCodes 1 and 2 give a count of 2 and 3G.
		for (ImageEntry task : (List<ImageEntry>) taskList) {
			if (task.getRowSpan() == 8) {
				finishedCount++;
				capacity = task.getTypeCode() + capacity;
			}
		}
		String summary = "您已经完成" + finishedCount + "个任务，获得" + capacity
				+ "G永久容量！";
		summaryText.setText(summary);
		SpannableStringBuilder builder = new SpannableStringBuilder(summary);
		// Colors orange the text between 成 and 个 (the count) and between 得 and 永 (the capacity);
		// 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
		builder.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 108, 0)), summary.indexOf("成") + 1,
				summary.indexOf("个"), 33);
		builder.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 108, 0)), summary.indexOf("得") + 1,
				summary.indexOf("永"), 33);
		summaryText.setText(builder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("zhangsan", "相册备份新手任务返回");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			Intent intent = new Intent(context,LauncherActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903083);

		context = this;
		//添加任务数据库观察者
		getContentResolver().registerContentObserver(NewbieTaskColumns.contentUri, false, dataObserver);

		initView();
		registerReceiver();
	}

	private void initView() {
		taskListView = (ListView) findViewById(R.id.tasks_listview);
		homeButton = (ImageView) findViewById(R.id.home_btn);
		summaryText = (TextView) findViewById(R.id.summary_text);
		marqueeText = (MarqueeTextView) findViewById(R.id.marquee_text);
		marqueeText.setSelected(true);
		summaryText.setSelected(true);
		homeButton.setOnClickListener(this);

	}

	private void registerReceiver() {
		final IntentFilter myReceiver = new IntentFilter();
		myReceiver.addAction("com.huawei.dbank.getNewTasksFinish");
		registerReceiver(this.receiver, myReceiver);
	}

	/**
	 * 创建Dialog要弹出的内容，该方法在dialog对象第一次初始化的时候调用
	 * 
	 * @param id
	 *            当前要显示的dialog的id标识号
	 * @return 当前dialog对象
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// 区分要显示的是那一种类型的dialog
		switch (id) {
		case dialogId:

			AlertDialogBuilder ab = new AlertDialogBuilder(this);
			ab.setTitle(2131296968);
			ab.setMessage(2131296969);
			ab.setPositiveButton(2131296367,
					new ReinstallClickListener(this));
			ab.setNegativeButton(2131296368, new DismissClickListener(this));
			dialog = ab.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 当有dialog弹出时，数据更新需要在这个方法里实现
	 * 这个方法是在showDialog()方法被调用后由系统自动调用执行的
	 * @param id 要更新显示的Dialog的标识号
	 * @param dialog 要更新的Dialog对象
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == dialogId) {
			// The selected task's getPosition is shown as the number of hours in the message.
			int time = selectedTask.getPosition();
			((CustomDialog) dialog).setMessage("应用安装不足"+ time +"小时，无法领取容量，点击确定试玩一下此应用吧。");
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        
        ActivityTask task = new ActivityTask(this);
    	// true here, while TaskDataObserver sends false through message 100.
    	Boolean isGetTasks = true;
        task.execute(isGetTasks);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(taskList != null && taskList.size()>0){
			taskList = new ArrayList();
		}
		// 删除广播
		unregisterReceiver(receiver);
		//删除任务数据库观察者
		getContentResolver().unregisterContentObserver(dataObserver);

	}

}
