/*
 * Whenever the picker's popup window closes, for any reason, this resets the style changer image
 * to the list icon. The view is looked up again on each dismissal.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.huawei.dbank.v7.R;

final class PopupDismissImageListener implements PopupWindow.OnDismissListener {
	@Override
	public void onDismiss() {
		ImageView imageview = (ImageView) activity.findViewById(R.id.fb_ext_style_changer);
		imageview.setImageResource(R.drawable.ic_b_view_list);
	}

	final ColorLinkFileSelectActivity activity;

	PopupDismissImageListener(ColorLinkFileSelectActivity colorlinkfileselectactivity) {
		activity = colorlinkfileselectactivity;
	}
}
