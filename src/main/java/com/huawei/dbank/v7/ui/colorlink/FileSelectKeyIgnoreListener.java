package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that returns false for every key and does nothing else, so the dialog keeps
 * its default key behaviour.
 */
final class FileSelectKeyIgnoreListener implements DialogInterface.OnKeyListener {
	@Override
	public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
		return false;
	}

	final ColorLinkFileSelectActivity activity;

	FileSelectKeyIgnoreListener(ColorLinkFileSelectActivity colorlinkfileselectactivity) {
		activity = colorlinkfileselectactivity;
	}
}
