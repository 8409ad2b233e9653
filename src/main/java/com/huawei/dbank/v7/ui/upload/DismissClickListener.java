/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored
 * ClearConfirmClickListener is never read.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener
{

	final ClearConfirmClickListener clearListener;

    DismissClickListener(ClearConfirmClickListener listener1)
    {
    	clearListener = listener1;
    }

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
