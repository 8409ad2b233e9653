/*
 * Dialog button handler that wraps the current picture's path in a single-entry PathList and asks
 * the activity to create a share link from its string form.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

import com.huawei.dbank.base.common.data.PathList;

final class  CopyLinkListener implements DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        PathList pathList = new PathList();
        pathList.add(activity.currentItem.path);
        activity.createShareLink(pathList.toString());
    }

    final SinglePictureViewActivity activity;

     CopyLinkListener(SinglePictureViewActivity singlepictureviewactivity)
    {
        activity= singlepictureviewactivity;
    }
}
