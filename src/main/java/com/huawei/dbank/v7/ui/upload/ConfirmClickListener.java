/*
 * Dialog button handler that calls cancelAll on the shared FileManager instance on any click; the
 * stored ClearConfirmClickListener is never read.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class ConfirmClickListener  implements android.content.DialogInterface.OnClickListener
{
	final ClearConfirmClickListener clearListener;

    ConfirmClickListener(ClearConfirmClickListener listener1)
    {
    	clearListener = listener1;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		FileManager.getInstance().cancelAll();
    }
}
