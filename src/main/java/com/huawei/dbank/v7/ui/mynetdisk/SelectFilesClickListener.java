/*
 * Handles the three buttons of the select-files screen by view id. Two of them return a result
 * with the current path to the caller and finish the activity; the third toggles selection in the
 * current adapter.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 选择文件界面的按钮监听器<br>
 * 第一个按钮：不选文件，返回当前目录<br>
 * 第二个按钮：全选/全不选<br>
 * 第三个按钮：返回已选文件<br>
 */
final class SelectFilesClickListener
  implements View.OnClickListener
{
  final NetdiskSelectFilesActivity activity;
  SelectFilesClickListener(NetdiskSelectFilesActivity activity)
  {
    this.activity = activity;
  }
  
	/**
	 * The suppression covers reading RESULT_OK through the activity instance.
	 */
	@SuppressWarnings("static-access")
	public final void onClick(View view)
	{
		Bundle bundle;
		Intent intent;
		switch (view.getId())
		{
		// Returns an empty selection together with the current path.
		case 2131165588:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("selected", "");
			bundle.putString("curPath", activity.currentPath);
			intent.putExtras(bundle);
			activity.setResult(activity.RESULT_OK, intent);
			activity.finish();
			break;

		case 2131165590:
			// If the adapter can select, release is called, otherwise onRefresh; the label is
			// updated afterwards to match.
			if (activity.currentAdapter().canSelect())
				activity.currentAdapter().release();
			else
				activity.currentAdapter().onRefresh();

			activity.currentAdapter().notifyDataSetChanged();
			activity.updateButtonLabel();
			break;

		case 2131165592:
			intent = new Intent();
			// The selection string comes from the adapter's getEmptyText and is returned with
			// isLocal set to false.
			String selects = activity.currentAdapter().getEmptyText();
			bundle = new Bundle();
			bundle.putString("selected", selects);
			bundle.putString("curPath", activity.currentPath);
			bundle.putBoolean("isLocal", false);
			intent.putExtras(bundle);
			activity.setResult(activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
	}
}
