/*
 * Exercises ShareActivity as other apps reach it, through ACTION_SEND or ACTION_SEND_MULTIPLE
 * intents that carry file uris. Each test writes random local files to external storage, adds an
 * account at StubServer, builds the activity with Robolectric, picks a netdisk folder in its list,
 * taps upload, and waits until the stub holds files of the same length. Login and the local PIN
 * screen run as separate activities; their results are handed back to the paused share screen. The
 * refusal cases check that the screen finishes, either with a toast or after the login screen is
 * left.
 */
package com.huawei.dbank.v7.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.colorlink.AppState;
import com.huawei.dbank.v7.ui.login.LocalLoginActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Before
    public void phone() {
        // Every test starts logged out and on Wi-Fi. Tests that need a session log in themselves,
        // and the network test removes the connection later.
        AppState.loggedOut();
        AppRun.network("WIFI");
    }

    @Test
    public void sharedFilesArriveInThePickedFolder() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("share1@stub.example", "pass1234", "13900000071", 0);
        // Logging in before the share is built sends the screen straight to its folder list.
        AppRun.logIn("share1@stub.example", "pass1234");
        File a = localFile("a.txt", 3000);
        File b = localFile("b.bin", 700000);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(a));
        uris.add(Uri.fromFile(b));
        // ACTION_SEND_MULTIPLE takes its uris as an ArrayList in EXTRA_STREAM.
        Intent send = share(Intent.ACTION_SEND_MULTIPLE, "*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        openFolder(screen, "我的文件");
        screen.findViewById(R.id.select_path_upload).performClick();

        // The screen finishes as soon as upload is tapped, so arrival is waited for afterwards. b
        // is also compared byte for byte, because arrived only checks length.
        assertTrue(screen.isFinishing());
        AppRun.waitFor("both files at the stub", () -> arrived(stub, "share1@stub.example", "/Netdisk/我的文件/a.txt", a)
                && arrived(stub, "share1@stub.example", "/Netdisk/我的文件/b.bin", b));
        assertArrayEquals(Files.readAllBytes(b.toPath()),
                Files.readAllBytes(stub.fileOf("share1@stub.example", "/Netdisk/我的文件/b.bin").toPath()));
    }

    @Test
    public void aShareWhileLoggedOutLogsInFirst() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("share2@stub.example", "pass1234", "13900000072", 0);
        File photo = localFile("beach.png", 200000);
        ActivityController<ShareActivity> ctl = Robolectric.buildActivity(ShareActivity.class,
                share(Intent.ACTION_SEND, "image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))).setup();
        ShareActivity screen = ctl.get();

        // Logged out, the screen starts LoginActivity for a result. The test runs that login
        // itself, passes the result back and resumes the share screen, which must stay open and
        // list its folders.
        Intent toLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Pausing the share screen before building the login screen mirrors it going to the
        // background.
        ctl.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        AppRun.type(login, "share2@stub.example", "pass1234");
        AppRun.waitFor("the login", login::isFinishing);
        shadowOf(screen).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ctl.resume();

        assertFalse(screen.isFinishing());
        openFolder(screen, "照片");
        screen.findViewById(R.id.select_path_upload).performClick();
        AppRun.waitFor("the picture at the stub", () -> arrived(stub, "share2@stub.example", "/Netdisk/照片/beach.png", photo));
    }

    @Test
    public void aShareAfterTheLocalPinUploads() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("share3@stub.example", "pass1234", "13900000073", 0);
        AppRun.logIn("share3@stub.example", "pass1234");
        // With a local PIN set, the share screen opens LocalLoginActivity first; the four digits
        // are typed one box at a time.
        AppUtil.setLocalPassword("2468"); // as the settings screen stores it
        File song = localFile("song.mp3", 90000);

        ActivityController<ShareActivity> ctl = Robolectric.buildActivity(ShareActivity.class,
                share(Intent.ACTION_SEND, "audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song))).setup();
        ShareActivity screen = ctl.get();
        LocalLoginActivity pin = AppRun.next(LocalLoginActivity.class);
        ctl.pause();
        int[] boxes = {R.id.local_login_digit_1, R.id.local_login_digit_2, R.id.local_login_digit_3,
                R.id.local_login_digit_4};
        for (int i = 0; i < 4; i++) {
            // the keyboard types into the box that has the focus, which moves on after each digit
            // (Robolectric's Activity.getCurrentFocus only reports what a test sets)
            TextView box = (TextView) pin.findViewById(boxes[i]);
            // i runs from 0 to 3 and types 2, 4, 6, 8 in order. Waiting for focus on each box
            // keeps the digits in step with how the screen moves its focus.
            AppRun.waitFor("box " + (i + 1) + " focused", box::isFocused);
            shadowOf(pin).setCurrentFocus(box);
            box.setText(String.valueOf("2468".charAt(i)));
        }
        AppRun.waitFor("the PIN accepted", pin::isFinishing);
        ctl.resume();

        // No folder is opened here, so the song is expected in /Netdisk itself.
        screen.findViewById(R.id.select_path_upload).performClick();
        AppRun.waitFor("the song at the stub", () -> arrived(stub, "share3@stub.example", "/Netdisk/song.mp3", song));
    }

    @Test
    public void aShareIsDroppedWhenRefused() throws Exception {
        // a file of the app's own data is never uploaded
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs.xml");
        // A file under the app's own data directory is refused at once: the screen finishes during
        // setup with the 源文件不存在 toast, before any login is asked for.
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), new byte[] {1});
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                share(Intent.ACTION_SEND, "*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("源文件不存在", ShadowToast.getTextOfLatestToast());

        // leaving the login screen it asks for drops the share
        File note = localFile("note.txt", 10);
        ActivityController<ShareActivity> ctl = Robolectric.buildActivity(ShareActivity.class,
                share(Intent.ACTION_SEND, "text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(note))).setup();
        Intent toLogin = shadowOf(ctl.get()).getNextStartedActivityForResult().intent;
        ctl.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Back finishes the login screen with whatever result it sets. Handing that result to the
        // share screen must finish it too.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        shadowOf(ctl.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(ctl.get().isFinishing());
    }

    @Test
    public void withoutNetworkTheUploadFailsWithItsMessage() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount("share5@stub.example", "pass1234", "13900000075", 0);
        AppRun.logIn("share5@stub.example", "pass1234");
        File doc = localFile("doc.pdf", 5000);
        // network(null) removes the connection after the login. The upload is then attempted,
        // fails with its toast, and the stub never gets the file.
        AppRun.network(null);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                share(Intent.ACTION_SEND, "application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc))).setup().get();
        screen.findViewById(R.id.select_path_upload).performClick();

        AppRun.waitFor("the failure message", () -> "网络有问题，文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stub.fileOf("share5@stub.example", "/Netdisk/doc.pdf").exists());
    }

    /**
     * Builds an explicit intent for ShareActivity with the given action and MIME type; callers add
     * EXTRA_STREAM.
     */
    private static Intent share(String action, String type) {
        return new Intent(action).setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName())
                .setType(type);
    }

    private static void openFolder(ShareActivity share, String name) {
        ListView list = (ListView) share.findViewById(R.id.select_path_list);
        // A one-element array carries the found position out of the lambda, because a local
        // captured by a lambda must be effectively final.
        final int[] at = {-1};
        AppRun.waitFor("folder " + name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((PhotoItem) list.getAdapter().getItem(i)).name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The path from before the click lets the second wait tell when the list has moved into
        // the folder.
        String path = share.currentPath;
        list.performItemClick(null, at[0], at[0]);
        AppRun.waitFor("folder " + name + " opened", () -> !share.currentPath.equals(path));
    }

    /**
     * A file counts as arrived when the stub has a regular file at that path with the same length
     * as the local one; contents are not compared here.
     */
    private static boolean arrived(StubServer stub, String account, String path, File local) {
        File f = stub.fileOf(account, path);
        return f != null && f.isFile() && f.length() == local.length();
    }

    /**
     * Random is seeded with the size, so a given size always yields the same bytes. Files go in
     * share-in on external storage and are rewritten on each call.
     */
    private static File localFile(String name, int size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "share-in");
        dir.mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }
}
