/*
 * Tapping a file in the net disk list opens it in one of two ways, and these tests drive both
 * against the stub server. Each test puts files under one account, browses into /Netdisk/我的文件 with
 * myFiles, taps a row and checks what the app starts or shows. A text file opens as an ACTION_VIEW
 * of a local copy, and an mp3 opens as a stream URL. An empty file only raises a toast. An unknown
 * extension waits in the open-with dialog, which openWith finds.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: a file tapped in the net disk list opens (stream for media, download then open for others). */
@RunWith(RobolectricTestRunner.class)
public class OpenFileJobTest {

    private final String account = DiskRun.account("open");

    /**
     * Each test puts its files before calling this, so they are already on the server when the
     * folder is listed.
     */
    private MyNetDiskListActivity myFiles() {
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        DiskRun.browse(list, "Netdisk", "我的文件");
        return list;
    }

    @Test
    public void textFileDownloadsToTheTemporaryFolderAndOpensForItsType() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/note.txt", "hello note".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = myFiles();
        DiskRun.tap(list, "note.txt");
        Intent opened = AppRun.started("the open intent", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("text/plain", opened.getType());
        // The data URI's path is the local copy; its name and bytes must equal those of the cloud
        // file.
        File local = new File(opened.getData().getPath());
        assertEquals("note.txt", local.getName());
        assertEquals("hello note", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // The local copy has the server's MD5, so a second tap opens it without fetching it again.
        AppRun.stub().fileOf(account, "/Netdisk/我的文件/note.txt").delete();
        // The server copy is gone, so only the earlier local file can be opened; the path check
        // shows the very same file is reused.
        DiskRun.tap(list, "note.txt");
        opened = AppRun.started("the second open intent", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(local.getPath(), opened.getData().getPath());
    }

    @Test
    public void audioStreamsFromTheUrlOfGetattr() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/song.mp3", "ID3 song bytes".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = myFiles();
        DiskRun.tap(list, "song.mp3");
        Intent opened = AppRun.started("the player intent", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("audio/*", opened.getType());
        // Reading the URL itself returns the put bytes, so the player gets a stream from the
        // server, not a local copy.
        try (InputStream in = new URL(opened.getData().toString()).openStream()) {
            assertEquals("ID3 song bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void emptyFileIsNotOpenedAndAnUnknownTypeOffersTheOpenWithChoice() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/empty.txt", new byte[0]);
        DiskRun.put(account, "/Netdisk/我的文件/data.zzq", "some data".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = myFiles();
        DiskRun.tap(list, "empty.txt");
        // A zero-byte file gets no further than the file_size_zero toast; the test goes on in the
        // same list.
        assertEquals(list.getString(R.string.file_size_zero), ShadowToast.getTextOfLatestToast());

        DiskRun.tap(list, "data.zzq");
        File local = new File(AppConfig.downloadDirectory, "data.zzq");
        openWith();
        assertEquals("some data", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // While the dialog waits for a choice, no activity may be started.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNameWithASpaceOpensAtItsSavedPathWithTheTypeChosen() throws Exception {
        DiskRun.put(account, "/Netdisk/我的文件/my data.zzq", "spaced data".getBytes(StandardCharsets.UTF_8));
        MyNetDiskListActivity list = myFiles();
        DiskRun.tap(list, "my data.zzq");
        AppRun.touch(openWith().findViewById(R.id.item_one_layout));
        Intent opened = AppRun.started("the open intent", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("text/*", opened.getType());
        File local = new File(AppConfig.downloadDirectory, "my data.zzq");
        // The space stays in the name: the data path must equal the saved file's absolute path
        // exactly.
        assertEquals(local.getAbsolutePath(), opened.getData().getPath());
        assertEquals("spaced data", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    /** Waits for the open-with dialog that a file of a type no viewer takes brings up. */
    private static Dialog openWith() {
        // Holding item_one_layout tells this dialog apart from any other dialog that is the latest
        // one at that moment.
        AppRun.waitFor("the open-with dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.item_one_layout) != null;
        });
        return ShadowDialog.getLatestDialog();
    }
}
