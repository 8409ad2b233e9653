/*
 * Meant to be posted through a handler; it stores the started drawable in the activity's
 * loadingAnimation field, where other code can reach it.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows and starts the loading animation on the given image view.
 *
 */
final class LoadingAnimationRunnable implements Runnable
{
    final LauncherActivity activity;
    private final ImageView imageView;
    private final Handler handler;

    LoadingAnimationRunnable(LauncherActivity activity, ImageView imageView, Handler handler)
    {
        this.activity = activity;
        this.imageView = imageView;
        this.handler = handler;
    }

    public final void run()
    {
        imageView.setImageResource(0x7f020118);
        // The cast requires the resource set above to inflate as an AnimationDrawable; any other
        // drawable throws ClassCastException.
        activity.loadingAnimation = (AnimationDrawable)imageView.getDrawable();
        activity.loadingAnimation.start();
        // Drops any further pending posts of this same runnable so the animation is not set and
        // restarted again.
        handler.removeCallbacks(this);
    }
}
