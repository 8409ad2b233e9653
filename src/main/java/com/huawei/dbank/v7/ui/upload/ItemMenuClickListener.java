/*
 * Opens the action menu for one row when that row's menu button is tapped. It inflates the menu
 * layout and gives each of the six entries a listener that holds this object. It then hides the
 * entries that don't fit the item's status and shows the layout in an ItemMenuPopupWindow dropped
 * below the button. The entry listeners read popupWindow and item from here at click time, so they
 * act on the same FileInfo and can close the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.filemanager.FileInfo;

final class ItemMenuClickListener implements View.OnClickListener {
	ItemMenuPopupWindow popupWindow;
	final UploadItemAdapter owner;
	FileInfo item;

	public ItemMenuClickListener(UploadItemAdapter adapter,
			FileInfo item) {
		this.owner = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View buttonView) {
		LinearLayout layout = (LinearLayout) ((LayoutInflater) owner.activity.getSystemService("layout_inflater")).inflate(2130903123, null, true);
		
		View menuStart = layout.findViewById(2131165749);
		View menuDelete = layout.findViewById(2131165751);
		View menuRemove = layout.findViewById(2131165753);
		View menuDetail = layout.findViewById(2131165757);
		View menuRename = layout.findViewById(2131165759);
		View menuOpen = layout.findViewById(2131165755);

		menuStart.setOnClickListener(new MenuFirstActionListener(this));
		menuDelete.setOnClickListener(new MenuSecondActionListener(this));
		menuRemove.setOnClickListener(new MenuDeleteClickListener(this));
		menuRename.setOnClickListener(new MenuThirdActionListener(this));
		menuDetail.setOnClickListener(new MenuDetailClickListener(this));
		menuOpen.setOnClickListener(new MenuOpenClickListener(this));
		// Only the entries that fit the item's state stay visible
		switch (item.status) {
		// Statuses 1 and 3 keep only start and remove; status 2 keeps detail, rename and open;
		// status 4 keeps delete and remove; status 5 keeps detail and rename; other values leave
		// the layout as inflated.
		case 1:
		case 3:
			menuDelete.setVisibility(8);
			menuDetail.setVisibility(8);
			menuRename.setVisibility(8);
			menuOpen.setVisibility(8);
			break;

		case 2:
			menuStart.setVisibility(8);
			menuDelete.setVisibility(8);
			menuRemove.setVisibility(8);

			menuOpen.setVisibility(0);
			break;

		case 4:
			menuStart.setVisibility(8);
			menuDetail.setVisibility(8);
			menuRename.setVisibility(8);
			menuOpen.setVisibility(8);
			break;

		case 5:
			menuStart.setVisibility(8);
			menuDelete.setVisibility(8);
			menuRemove.setVisibility(8);
			menuOpen.setVisibility(8);
			break;
			
		default:
			break;
		}
		// The field is set before the popup is shown because every entry listener reads it on
		// click to dismiss the menu.
		this.popupWindow = new ItemMenuPopupWindow(owner, layout, AppConfig.screenDpi, (ImageView) buttonView, item.fileType);
		
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
		popupWindow.getContentView().setOnKeyListener(new PopupKeyListener(this));
		popupWindow.setAnimationStyle(2131361819);

		// Offset of ten per 800 of screen height: a height of 1280 gives 1280*10/800 = 16, plus
		// 0.5, truncated to 16.
		int h = (int) (AppConfig.screenHeight * 10 / 800 + 0.5F);

		popupWindow.showAsDropDown(buttonView, 0, h);
		popupWindow.update();
	}

}
