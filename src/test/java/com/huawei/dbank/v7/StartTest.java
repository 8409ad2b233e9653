package com.huawei.dbank.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app starts the way Android starts it: the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEntryStartsTheSplash() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        assertEquals(MainActivity.class, cls);
        Activity splash = Robolectric.buildActivity(cls, main).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(splash.findViewById(R.id.loadingview));
    }
}
