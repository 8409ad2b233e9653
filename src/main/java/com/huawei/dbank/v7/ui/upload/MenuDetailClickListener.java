/*
 * Shows a details dialog for the menu's item, titled with the file name and listing its size,
 * remote folder and local folder, then closes the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileInfo;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.util.AppUtil;

final class MenuDetailClickListener implements View.OnClickListener {
	final ItemMenuClickListener owner;

	MenuDetailClickListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View view) {
		FileInfo item = this.owner.item;
		String fileName = item.name.substring(1 + item.name
				.lastIndexOf("/"));

		// Both name and path must contain a slash; everything before the last one is the folder,
		// e.g. path /Netdisk/docs/a.txt gives /Netdisk/docs.
		String localPath = item.name.substring(0, item.name
				.lastIndexOf("/"));
		String netdiskPath = item.path.substring(0, item.path
				.lastIndexOf("/"));
		// Each root is its literal without the trailing slash, such as /Netdisk, so the checks
		// below match the root itself and anything under it; /Netdisk/docs becomes the display
		// root followed by /docs.
		String netdiskRootPath = "/Netdisk/".substring(0,
				"/Netdisk/".lastIndexOf("/"));
		String syncRootPath = "/Syncbox/".substring(0,
				"/Syncbox/".lastIndexOf("/"));
		String appRootPath = "/app/".substring(0,
				"/app/".lastIndexOf("/"));
		// Show the netdisk root folders under their display names
		if (netdiskPath.startsWith(netdiskRootPath))
			netdiskPath = netdiskPath.replaceFirst(netdiskRootPath, "/网盘文件");
		else if (netdiskPath.startsWith(syncRootPath))
			netdiskPath = netdiskPath.replaceFirst(syncRootPath, "/同步文件");
		else if (netdiskPath.startsWith(appRootPath))
			netdiskPath = netdiskPath.replaceFirst(appRootPath, "/应用文件");

		StringBuilder sb = new StringBuilder();
		sb.append("文件大小：").append(AppUtil.formatSizeShort(item.size));
		sb.append("\n网盘目录：").append(netdiskPath);
		sb.append("\n本地目录：").append(localPath);
		String message = sb.toString();
		new AlertDialogBuilder(this.owner.owner.activity).setTitle(fileName)
				.setMessage(message)
				.setPositiveButton(2131296367,
						new OpenDetailDismissListener(this.owner.owner)).show();
		this.owner.popupWindow.dismiss();
	}
}
