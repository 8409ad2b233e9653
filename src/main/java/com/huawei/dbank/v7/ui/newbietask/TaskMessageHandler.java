/*
 * Runs the newbie task activity's messages. Message 100 starts an ActivityTask with the Boolean in
 * obj. The other codes carry a task id in obj and look it up in taskList with a probe ImageEntry
 * holding only that key, so matching relies on ImageEntry.equals. They then change the found
 * task's colSpan or rowSpan and persist it through AppDao; ids not in the list are ignored.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class TaskMessageHandler extends Handler {
	final NewbieTaskActivity activity;

	TaskMessageHandler(NewbieTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ImageEntry task = null;
		int taskId;
		switch (msg.what) {
		case 100:
			ActivityTask getTask = new ActivityTask(activity);
			Boolean isGetTasks = (Boolean) msg.obj;
			getTask.execute(isGetTasks);
			break;
		case 2602:
		case 2603:
			// msg.obj must hold an Integer task id; any other type throws ClassCastException here.
			taskId = (Integer)msg.obj;
			Log.v("zhangsan", String.valueOf(taskId)+"领取容量成功！");
			task = new ImageEntry();
			task.setKey(taskId);
			if(activity.taskList.contains(task)){
				task = (ImageEntry) activity.taskList.get(activity.taskList.indexOf(task));
				// colSpan 2 and rowSpan 8 mark the claimed task, which showTasks counts as
				// finished and adds its typeCode to the capacity.
				task.setColSpan(2);
				task.setRowSpan(8);
				AppDao.getInstance().updateStatus(task);
				MessageDialogs.showToast(activity.context, "领取"+task.getTitle()+"任务的"
						+task.getTypeCode()+"G奖励容量成功！", Toast.LENGTH_SHORT);
			}
			break;
		case 2608:
		case 2600:
			taskId = (Integer)msg.obj;
			Log.v("zhangsan", String.valueOf(taskId)+"上报成功！");
			task = new ImageEntry();
			task.setKey(taskId);
			if(activity.taskList.contains(task)){
				task = (ImageEntry) activity.taskList.get(activity.taskList.indexOf(task));
				task.setColSpan(1);
				task.setRowSpan(0);	
				AppDao.getInstance().updateStatus(task);
			}
			break;
		case 2609:
			taskId = (Integer)msg.obj;
			Log.v("zhangsan", String.valueOf(taskId)+"领取容量失败！");
			task = new ImageEntry();
			task.setKey(taskId);
			if(!activity.taskList.contains(task)){
				return;
			}
			task = (ImageEntry) activity.taskList.get(activity.taskList.indexOf(task));
			// selectedTask is set before showDialog(1) because onPrepareDialog reads it to fill
			// the message.
			activity.selectedTask = task; 
			activity.showDialog(1);
			// count 1 tasks fall back to rowSpan 2 and others to 6, the same rule as code 2605
			// below.
			if(task.getCount() == 1){
				task.setRowSpan(2);
			}else{
				task.setRowSpan(6);
			}
			AppDao.getInstance().updateStatus(task);
			break;
		case 2605:
			taskId = (Integer)msg.obj;
			Log.v("zhangsan", String.valueOf(taskId)+"领取容量失败！");
			task = new ImageEntry();
			task.setKey(taskId);
			if(activity.taskList.contains(task)){
				task = (ImageEntry) activity.taskList.get(activity.taskList.indexOf(task));
				if(task.getCount() == 1){
					task.setRowSpan(2);
				}else{
					task.setRowSpan(6);
				}
				AppDao.getInstance().updateStatus(task);
				MessageDialogs.showToast(activity.context, "领取"+task.getTitle()+"任务的"
						+task.getTypeCode()+"G奖励容量失败，请点击领取容量按钮重试！", Toast.LENGTH_SHORT);
			}
			break;
		case 2601:
			taskId = (Integer)msg.obj;
			task = new ImageEntry();
			task.setKey(taskId);
			if(activity.taskList.contains(task)){
				ImageEntry tempTask = (ImageEntry)activity.taskList.get(activity.taskList.indexOf(task));
				MessageDialogs.showToast(activity.context, "任务上报失败，请重试！", Toast.LENGTH_SHORT);
				tempTask.setRowSpan(-2);
				// Only the local status is written here, through updateLocalStatus instead of
				// updateStatus.
				AppDao.getInstance().updateLocalStatus(tempTask);
			}
			Log.v("zhangsan", String.valueOf(taskId)+"上报失败！");
			break;
		}
	}

}
