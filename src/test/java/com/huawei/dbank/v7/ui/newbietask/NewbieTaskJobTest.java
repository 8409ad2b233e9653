package com.huawei.dbank.v7.ui.newbietask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.download2.DownloadManager;
import com.huawei.dbank.v7.logic.download2.ServerRequestManager;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewbieTaskJobTest {

    private static final long GIB = 1024L * 1024 * 1024;

    /**
     * Each test stands for a new start of the app's process, but Robolectric keeps the app's static fields from the
     * tests before: the "task list arrived" flag is cleared as at a start, and the task singletons that hold the
     * previous test's application and downloads are dropped so that the app makes them anew.
     */
    @Before
    public void newProcess() {
        AppConfig.isLoadingAlbums = false;
        for (Class<?> c : new Class<?>[] {AppDao.class, DownloadManager.class, ServerRequestManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    @Test
    public void installingAndOpeningTheTaskAppGrantsItsSpace() {
        String account = "task1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000041", 0);
        long before = AppRun.stub().capacity(account);
        NewbieTaskActivity tasks = tasks(account, "pass1234");
        AppRun.waitFor("the tasks with their icons", () -> row(tasks, "相册助手") != null && row(tasks, "阅读助手") != null
                && ((ImageView) row(tasks, "相册助手").findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        assertEquals("免费下载", button(tasks, "相册助手").getText().toString());

        button(tasks, "相册助手").performClick();
        AppRun.waitFor("the reported task", () -> "下载".equals(button(tasks, "相册助手").getText().toString()));
        button(tasks, "相册助手").performClick();
        AppRun.waitFor("the downloaded apk", () -> "安装".equals(button(tasks, "相册助手").getText().toString()));
        button(tasks, "相册助手").performClick();
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        install(new File(install.getData().getPath()));
        AppRun.waitFor("the installed app", () -> "打开".equals(button(tasks, "相册助手").getText().toString()));

        button(tasks, "相册助手").performClick();
        assertEquals("com.example.albumhelper", nextStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
        AppRun.waitFor("the claim button", () -> "领取".equals(button(tasks, "相册助手").getText().toString()));
        button(tasks, "相册助手").performClick();
        AppRun.waitFor("the task done", () -> "已领取".equals(button(tasks, "相册助手").getText().toString()));
        assertEquals("已获取永久容量+1G", status(tasks, "相册助手"));
        assertEquals("您已经完成1个任务，获得1G永久容量！", ((TextView) tasks.findViewById(R.id.summary_text)).getText().toString());
        assertEquals(before + GIB, AppRun.stub().capacity(account));
    }

    @Test
    public void deletedApkIsDownloadedAgainAndUninstalledAppIsInstalledAgain() {
        String account = "task2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000042", 0);
        NewbieTaskActivity tasks = tasks(account, "pass1234");
        AppRun.waitFor("the tasks", () -> row(tasks, "阅读助手") != null);
        button(tasks, "阅读助手").performClick();
        AppRun.waitFor("the reported task", () -> "下载".equals(button(tasks, "阅读助手").getText().toString()));
        button(tasks, "阅读助手").performClick();
        AppRun.waitFor("the downloaded apk", () -> "安装".equals(button(tasks, "阅读助手").getText().toString()));

        File apk = new File(Environment.getExternalStorageDirectory(), "DBank/DownLoad/newbie-reader.apk");
        assertTrue(apk.delete());
        button(tasks, "阅读助手").performClick();
        assertEquals("应用安装包被删除需要重新下载！", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor("the download offered again", () -> "下载".equals(button(tasks, "阅读助手").getText().toString()));
        button(tasks, "阅读助手").performClick();
        AppRun.waitFor("the apk downloaded again", () -> "安装".equals(button(tasks, "阅读助手").getText().toString()));
        button(tasks, "阅读助手").performClick();
        install(new File(nextStarted(Intent.ACTION_VIEW).getData().getPath()));
        AppRun.waitFor("the installed app", () -> "打开".equals(button(tasks, "阅读助手").getText().toString()));

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.readerhelper");
        button(tasks, "阅读助手").performClick();
        assertEquals("应用被卸载了，需要重新安装！", ShadowToast.getTextOfLatestToast());
        assertEquals(apk.getPath(), nextStarted(Intent.ACTION_VIEW).getData().getPath());
        AppRun.waitFor("the install offered again", () -> "安装".equals(button(tasks, "阅读助手").getText().toString()));
    }

    /** Logs in for the first time, skips the guide and opens the newbie tasks from the home screen. */
    private static NewbieTaskActivity tasks(String account, String password) {
        // On a device the app's first start makes /sdcard/DBank/DownLoad, which is its download folder in the
        // external storage; here the external storage is elsewhere, so the folder is made where the app will look.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DBank/DownLoad").mkdirs();
        wifi();
        Activity guide = AppRun.logIn(account, password);
        assertTrue(guide instanceof FisrtHelpActivity);
        guide.findViewById(R.id.activity_first_help_skip).performClick();
        AppRun.next(LauncherActivity.class).findViewById(R.id.newbie_task_layout).performClick();
        return AppRun.next(NewbieTaskActivity.class);
    }

    /** The device is on Wi-Fi (Robolectric's default networks have no type name, which the app reads). */
    private static void wifi() {
        AppRun.network("WIFI");
    }

    /** The system installs the apk: its package (as parsed from the file) and launcher entry, then PACKAGE_ADDED. */
    private static void install(File apk) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        assertNotNull("not a package: " + apk, info);
        ShadowPackageManager shadow = Shadows.shadowOf(pm);
        ComponentName main = new ComponentName(info.packageName, info.activities[0].name);
        info.activities = null;
        shadow.installPackage(info);
        shadow.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadow.addIntentFilterForActivity(main, launcher);
        broadcastToDeclaredReceivers(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
    }

    /**
     * Sends a system broadcast that carries data to the receivers the manifest declares for it. Robolectric registers
     * the declared receivers with their actions only, so an intent with data (package:...) matches none of them; the
     * receivers whose declared filter (action and scheme) matches are found through the package manager and the
     * instances Robolectric registered get the intent.
     */
    private static void broadcastToDeclaredReceivers(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertTrue("no receiver declared for " + intent, declared.size() > 0);
        for (ResolveInfo r : declared) {
            for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver().getClass().getName().equals(r.activityInfo.name)) {
                    w.getBroadcastReceiver().onReceive(app, intent);
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStarted(String action) {
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", i);
        assertEquals(action, i.getAction());
        return i;
    }

    private static View row(NewbieTaskActivity tasks, String name) {
        ListView list = tasks.findViewById(R.id.tasks_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static Button button(NewbieTaskActivity tasks, String name) {
        View row = row(tasks, name);
        assertNotNull("no task " + name, row);
        return row.findViewById(R.id.button);
    }

    private static String status(NewbieTaskActivity tasks, String name) {
        return ((TextView) row(tasks, name).findViewById(R.id.status)).getText().toString();
    }
}
