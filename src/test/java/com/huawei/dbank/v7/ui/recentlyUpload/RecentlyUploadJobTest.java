/*
 * Tests the recent uploads screen opened from the net disk list, against the server stub. Each
 * test stores files for its account, opens the disk, and only then marks files as uploaded through
 * DiskRun. It then opens the screen and waits for a given name before reading it. A row's check
 * mark opens a popup whose entries open the file's folder or download the file.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.mynetdisk.DiskRun;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the recently uploaded files (the "update" attribute of /Netdisk), from the net disk list. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyUploadJobTest {

    /**
     * JUnit 4 makes a new instance per test, so this runs once for each test.
     */
    private final String account = DiskRun.account("recent");

    /** The recent uploads screen, opened from the net disk list, once it shows a row of that name. */
    private static RecentlyUploadActivity recent(MyNetDiskListActivity list, String name) {
        list.findViewById(R.id.netdisk_title_recent_upload).performClick();
        RecentlyUploadActivity recent = AppRun.next(RecentlyUploadActivity.class);
        // The list fills in after the screen opens, so the helper waits until the given name is
        // among the screen's texts.
        AppRun.waitFor("the recent uploads", () -> AppRun.texts(recent).contains(name));
        return recent;
    }

    /** Taps the round check mark of the row of that name, which opens the row's menu. */
    private static void menu(RecentlyUploadActivity recent, String name) {
        ListView rows = (ListView) recent.findViewById(R.id.editable_list);
        // Only laid-out rows are searched; a name that is not visible ends in the AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.image_check).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsTheUploadsWithTheirAgeAndOpensTheFolderOfOne() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/old.txt", "old bytes".getBytes(StandardCharsets.UTF_8));
        DiskRun.put(account, "/Netdisk/照片/new.txt", "new bytes".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        // The upload is dated 40 days back with source "PC", which the screen should show as its
        // month-based age text followed by that source.
        DiskRun.uploadedBefore("/Netdisk/我的文件/old.txt", System.currentTimeMillis() - Duration.ofDays(40).toMillis(), "PC");
        DiskRun.uploaded("/Netdisk/照片/new.txt");

        RecentlyUploadActivity recent = recent(list, "old.txt");
        List<String> texts = AppRun.texts(recent);
        int n = texts.indexOf("new.txt");
        int o = texts.indexOf("old.txt");
        // For the upload marked without a source, the text two places after the name should be
        // "robolectric", the device model Robolectric reports.
        assertEquals(texts.toString(), Arrays.asList("new.txt", "robolectric"), Arrays.asList(texts.get(n), texts.get(n + 2)));
        // The old row's name, age and source must be three texts in a row.
        assertEquals(texts.toString(), Arrays.asList("old.txt", "1个月前", "PC"), texts.subList(o, o + 3));

        menu(recent, "old.txt");
        recent.popupMenu.getContentView().findViewById(R.id.popup_save).performClick();
        MyNetDiskListActivity folder = AppRun.next(MyNetDiskListActivity.class);
        DiskRun.rowOf((ListView) folder.findViewById(R.id.photo_list), "old.txt");
        // The folder screen gets the file's parent path, ending in '/', as its curPath extra.
        assertEquals("/Netdisk/我的文件/", folder.getIntent().getStringExtra("curPath"));
    }

    @Test
    public void downloadsOne() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/up.txt", "uploaded bytes".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        DiskRun.uploaded("/Netdisk/我的文件/up.txt");
        RecentlyUploadActivity recent = recent(list, "up.txt");
        menu(recent, "up.txt");
        recent.popupMenu.getContentView().findViewById(R.id.popup_download).performClick();
        File local = new File(AppConfig.downloadDirectory, "up.txt");
        // "uploaded bytes" is 14 bytes in UTF-8, so the wait ends only when the whole file is
        // written, not on an empty or partial file.
        AppRun.waitFor("the downloaded file", () -> local.length() == 14);
        assertEquals("uploaded bytes", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUploadWhoseFileIsGoneIsDropped() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/gone.txt", "soon gone".getBytes(StandardCharsets.UTF_8));
        DiskRun.put(account, "/Netdisk/我的文件/kept.txt", "kept".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        DiskRun.uploaded("/Netdisk/我的文件/gone.txt", "/Netdisk/我的文件/kept.txt");
        // The file is removed from the server after it was marked as uploaded, so the upload
        // record outlives its file.
        AppRun.stub().fileOf(account, "/Netdisk/我的文件/gone.txt").delete();
        // Waiting for kept.txt makes sure the list has loaded before the check that gone.txt is
        // absent, which would otherwise pass on an empty screen.
        RecentlyUploadActivity recent = recent(list, "kept.txt");
        assertFalse(AppRun.texts(recent).toString(), AppRun.texts(recent).contains("gone.txt"));
    }
}
