/*
 * Fills the backup progress dialog when it appears, using activity.backupCount as steps out of 16.
 * At 16 the finished text is shown and the progress layout is hidden. Below 16, the bar width, the
 * count on the button and the status text are set.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.ui.dialog.CustomDialog;

// Referenced classes of package com.huawei.dbank.v7.ui.album:
//            AutoBackupAlbumListActivity

final class BackupProgressShowListener
    implements android.content.DialogInterface.OnShowListener
{

    BackupProgressShowListener(AutoBackupAlbumListActivity autobackupalbumlistactivity, CustomDialog customdialog)
    {
        activity = autobackupalbumlistactivity;
        dialog = customdialog;
    }

    public final void onShow(DialogInterface dialoginterface)
    {
        ImageView imageview = (ImageView)dialog.findViewById(0x7f07009f);
        int i = imageview.getLayoutParams().width;
        int j = imageview.getWidth();
        Log.v("lihua", (new StringBuilder("progressWidth:")).append(j).toString());
        Button button = (Button)dialog.findViewById(0x7f070021);
        ImageView progressView = (ImageView)dialog.findViewById(0x7f07009a);
        Log.v("lihua", (new StringBuilder("lp.width:")).append(progressView.getWidth()).toString());
        TextView textview = (TextView)dialog.findViewById(0x7f070035);
        RelativeLayout relativelayout = (RelativeLayout)dialog.findViewById(0x7f07009d);
        // Returns early so the bar is not sized for a finished backup.
        if(activity.backupCount.intValue() == 16)
        {
            textview.setText(0x7f09031c);
            relativelayout.setVisibility(8);
            return;
        }
        relativelayout.setVisibility(0);
        ViewGroup.LayoutParams layoutparams = progressView.getLayoutParams();
        // Progress bar width is the share of 16 steps done.
        layoutparams.width = (int)(((float)activity.backupCount.intValue() / 16.0) * j);
        Log.v("lihua", (new StringBuilder("lp.width:")).append(layoutparams.width).toString());
        progressView.setLayoutParams(layoutparams);
        button.setText(String.valueOf(activity.backupCount));
        // Count 2 gets its own text; every other count below 16 shares one text.
        if(activity.backupCount.intValue() == 2)
        {
            textview.setText(0x7f09031a);
            return;
        } else
        {
            textview.setText(0x7f09031b);
            return;
        }
    }

    private final CustomDialog dialog;
    final AutoBackupAlbumListActivity activity;
}
