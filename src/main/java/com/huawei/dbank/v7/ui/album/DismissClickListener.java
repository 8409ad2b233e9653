/*
 * Closes the dialog it is attached to, whichever button is pressed.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.DialogInterface;

// Referenced classes of package com.huawei.dbank.v7.ui.album:
//            AutoBackupAlbumListActivity

final class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissClickListener(AutoBackupAlbumListActivity autobackupalbumlistactivity)
    {
        activity = autobackupalbumlistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final AutoBackupAlbumListActivity activity;
}
