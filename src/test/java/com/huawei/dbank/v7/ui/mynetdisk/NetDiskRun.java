package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.service.data.FileItemColumns;
import com.huawei.dbank.v7.ui.directorylist.PullRefreshListView;
import com.huawei.dbank.v7.ui.directorylist.SelectTargetNetdiskPathActivity;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper of the cloud-disk tests: a Wi-Fi network, the way from login to the cloud-files tile, taps on list
 * rows, files put straight into the stub's tree, and the app's fileinfo table.
 */
final class NetDiskRun {

    private NetDiskRun() {
    }

    /** The device on a connected Wi-Fi network whose type name reads "WIFI" (DBankApplication.isWifiConnected). */
    static void wifi() {
        AppRun.network("WIFI");
    }

    /** Logs in (through the guide on a first login), taps the home screen's cloud-files tile, returns the list. */
    static MyNetDiskListActivity open(String account, String password) {
        wifi();
        return tile(AppRun.pastGuide(AppRun.logIn(account, password)));
    }

    /** Goes from the home screen through its cloud-files tile to the list's root. */
    static MyNetDiskListActivity tile(Activity home) {
        home.findViewById(R.id.net_disk_layout).performClick();
        MyNetDiskListActivity list = AppRun.next(MyNetDiskListActivity.class);
        waitShown(list, "我的网盘");
        return list;
    }

    /** Types the account and password into a login screen the app opened and logs in; returns the list's root. */
    static MyNetDiskListActivity logInOn(LoginActivity login, String account, String password) {
        return tile(AppRun.pastGuide(AppRun.logInOn(login, account, password)));
    }

    /** From the list: home, settings, log out and confirm; returns the login screen the app opens. */
    static LoginActivity logOut(MyNetDiskListActivity list) {
        list.findViewById(R.id.header_left).performClick();
        LauncherActivity home = AppRun.next(LauncherActivity.class);
        home.findViewById(R.id.setting_icon).performClick();
        SettingActivity settings = AppRun.next(SettingActivity.class);
        settings.findViewById(R.id.dialog_confirmation_dir).performClick();
        confirm();
        return AppRun.next(LoginActivity.class);
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() {
        AppRun.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppRun.waitFor("the dialog's answer", () -> true);
    }

    /** Types the text into the edit field of the dialog on top and presses its positive button. */
    static void answer(String text) {
        question().setText(text);
        confirm();
    }

    /** The edit field of the dialog on top, once a dialog shows. */
    static TextView question() {
        AppRun.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.create_folder_edit_text);
    }

    /** Opens the sort popup of the path header and picks the entry of that id. */
    static void sort(MyNetDiskListActivity list, int entry) {
        list.findViewById(R.id.netdisk_dir).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no sort popup", popup != null && popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        AppRun.waitFor("the sort", () -> true);
    }

    /** Opens /Netdisk from the root and waits until the row of the given name is listed. */
    static void openNetdisk(MyNetDiskListActivity list, String expectedRow) {
        tap(list, "Netdisk");
        waitListed(list, expectedRow);
    }

    /** The list of the cloud-files screen, or of the folder picker. */
    static ListView listView(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.photo_list);
        return lv != null ? lv : (ListView) a.findViewById(R.id.all_items_list);
    }

    /**
     * From the list in selection mode: presses the move or copy button, waits for the folder picker with the
     * stub's listing of /Netdisk and opens the named folder in it; returns the picker.
     */
    static SelectTargetNetdiskPathActivity pick(MyNetDiskListActivity list, int button, String folder) {
        list.findViewById(button).performClick();
        SelectTargetNetdiskPathActivity picker = AppRun.next(SelectTargetNetdiskPathActivity.class);
        AppRun.waitFor("the picker's listing", () -> names(picker).contains(folder)
                && picker.findViewById(R.id.list_progressbar).getVisibility() != View.VISIBLE);
        tap(picker, folder);
        waitServerListing(picker);
        assertTrue(picker.currentPath, picker.currentPath.equals("/Netdisk/" + folder + "/"));
        return picker;
    }

    /**
     * Waits, one main-thread task at a time, for the picker's progress bar to show (its server listing starts) and
     * to hide again (the listing is in): only then does the picker know the folder's names.
     */
    private static void waitServerListing(SelectTargetNetdiskPathActivity picker) {
        View progress = picker.findViewById(R.id.list_progressbar);
        boolean started = false;
        long end = System.currentTimeMillis() + 20000;
        while (!started || progress.getVisibility() == View.VISIBLE) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the picker's listing did not come in");
            }
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
            started |= progress.getVisibility() == View.VISIBLE;
        }
    }

    /** Presses the picker's paste button and waits for the picker to end. */
    static SelectTargetNetdiskPathActivity paste(SelectTargetNetdiskPathActivity picker) {
        picker.findViewById(R.id.bt_layout).performClick();
        AppRun.waitFor("the picker to finish", picker::isFinishing);
        return picker;
    }

    /** Hands the picker's result to the list, as the system does when the picker ends. */
    static void deliver(MyNetDiskListActivity list, SelectTargetNetdiskPathActivity picker) {
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** The list's rows (the adapter's items, the "back" row first). */
    static List<PhotoItem> rows(Activity a) {
        List<PhotoItem> out = new ArrayList<PhotoItem>();
        ListView lv = listView(a);
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add((PhotoItem) lv.getItemAtPosition(i));
        }
        return out;
    }

    /** The names of the listed files and folders, in list order (without the "back" row). */
    static List<String> names(Activity a) {
        List<String> out = new ArrayList<String>();
        for (PhotoItem p : rows(a)) {
            if (p.fileTypeCode != -1) {
                out.add(p.name);
            }
        }
        return out;
    }

    static int position(Activity a, String name) {
        ListView lv = listView(a);
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof PhotoItem && name.equals(((PhotoItem) o).name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(a));
    }

    /** Taps the row of that name, as a finger on the list does. */
    static void tap(Activity a, String name) {
        ListView lv = listView(a);
        int pos = position(a, name);
        lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
        AppRun.waitFor("the tap", () -> true);
    }

    /** Presses the row's action button and, in the item menu it opens, the entry of that id. */
    static void itemMenu(Activity a, String name, int entry) {
        ListView lv = listView(a);
        int pos = position(a, name);
        lv.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(R.id.dbank_directorylist_img).performClick();
        // A row near the list's end first scrolls up; the menu follows 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppRun.waitFor("the item menu", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(entry) != null;
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
                .performClick();
        AppRun.waitFor("the menu entry", () -> true);
    }

    /** Pulls the list down past its header and lets go (pull-to-refresh); the list lays out between moves. */
    static void pull(Activity a) {
        ListView lv = listView(a);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        assertTrue("the pull did not start a refresh", ((PullRefreshListView) lv).isRefreshing());
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void waitShown(Activity a, String text) {
        AppRun.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> AppRun.texts(a).contains(text));
    }

    /** Waits until a row of that name is listed. */
    static void waitListed(Activity a, String name) {
        AppRun.waitFor(name + " in the list", () -> names(a).contains(name));
    }

    /** The texts the row of that name shows. */
    static List<String> rowTexts(Activity a, String name) {
        ListView lv = listView(a);
        int pos = position(a, name);
        lv.setSelection(pos);
        AppRun.waitFor("the list to scroll", () -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        List<String> out = new ArrayList<String>();
        AppRun.collect(row, out);
        return out;
    }

    static void waitGone(Activity a, String name) {
        AppRun.waitFor(name + " leaving the list", () -> !names(a).contains(name));
    }

    static void waitToast(String text) {
        AppRun.waitFor("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Writes a file of that many bytes into the stub's tree of the account, dated at modified (ms). */
    static File put(String account, String cloudPath, int bytes, long modified) throws IOException {
        File f = AppRun.stub().fileOf(account, cloudPath);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        assertTrue(f.setLastModified(modified));
        return f;
    }

    /** Removes a cloud path with everything under it from the stub's tree, as another client would. */
    static void remove(String account, String cloudPath) {
        delete(AppRun.stub().fileOf(account, cloudPath));
    }

    private static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        f.delete();
    }

    /** A folder in the stub's tree of the account. */
    static File dir(String account, String cloudPath) {
        File f = AppRun.stub().fileOf(account, cloudPath);
        f.mkdirs();
        return f;
    }

    /** The fileinfo row of a cloud path: {fileName, fileSize, fileParent}, or null. */
    static String[] fileinfo(String cloudPath) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(FileItemColumns.contentUri, null,
                "filePath=?", new String[] { cloudPath }, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new String[] { c.getString(c.getColumnIndex("fileName")),
                    String.valueOf(c.getLong(c.getColumnIndex("fileSize"))),
                    c.getString(c.getColumnIndex("fileParent")) };
        } finally {
            c.close();
        }
    }
}
