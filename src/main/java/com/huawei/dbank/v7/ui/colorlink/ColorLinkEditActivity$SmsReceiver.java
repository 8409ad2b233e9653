/*
 * Reports the result of each SMS part sent from the color-link edit screen. The activity registers
 * it for smsSendAction, and the PendingIntent attached to each part carries the phone number and
 * text as extras. On success it shows the success string and records the part through
 * TransferManager.insertSms.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

public class ColorLinkEditActivity$SmsReceiver extends BroadcastReceiver {
    final ColorLinkEditActivity activity;

    public ColorLinkEditActivity$SmsReceiver(ColorLinkEditActivity act) {
        this.activity = act;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ColorLinkEditActivity.smsSendAction)) {
            try {
                // -1 is Activity.RESULT_OK, and 1 to 4 are SmsManager's error results, which all
                // show the failure string. Any other code is ignored.
                switch (getResultCode()) {
                    case -1:
                        MessageDialogs.show(this.activity, (int) R.string.send_sms_success, 1);
                        TransferManager.insertSms(intent.getExtras().getString("phone"), intent.getExtras().getString("text"));
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        MessageDialogs.show(this.activity, (int) R.string.send_sms_failed, 1);
                        break;
                }
            } catch (Exception e) {
                Log.e("ColorLinkEditActivity", "Failed to handle SMS send result", e);
            }
        }
    }
}
