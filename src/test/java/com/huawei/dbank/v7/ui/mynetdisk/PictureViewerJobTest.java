/*
 * These tests cover the picture viewer opened from the net disk list. Two JPEGs go into
 * /Netdisk/照片: a red 64x48 picture and a blue 48x64 one. The list is browsed there, and tapping a
 * row starts SinglePictureViewActivity. Tests read the title as name plus "index / count", wait
 * for the selected gallery page's bitmap and swipe with synthetic touches. The left, right and
 * downloadshare buttons are checked as delete, download and share link, against the stub's files,
 * the app's fileinfo table and the stored link.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.share.ShareLinkViewActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the picture viewer, opened from a picture in the net disk list. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerJobTest {

    private final String account = DiskRun.account("pic");

    /**
     * Fields are built per test instance, so each test gets a freshly randomised pair; red is also
     * compared byte for byte with the downloaded copy.
     */
    private final byte[] red = jpeg(64, 48, Color.RED);

    private final byte[] blue = jpeg(48, 64, Color.BLUE);

    /**
     * A picture of one colour with a random corner, so that its MD5 is new each run: the app keeps previews in
     * /sdcard/DBank/temp under the MD5, which outlives a test.
     */
    private static byte[] jpeg(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        // Math.random times 0xffffff gives an RGB value from 0 to 0xfffffe. Painting it into one
        // 4x4 corner changes the JPEG bytes and so the MD5.
        g.setColor(new Color((int) (Math.random() * 0xffffff)));
        g.fillRect(0, 0, 4, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The stream is in memory, so the IOException ImageIO declares is rethrown as an
            // AssertionError rather than declared by every caller.
            ImageIO.write(img, "jpg", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Two pictures in /Netdisk/照片; the viewer opened by tapping the first in the list. */
    private SinglePictureViewActivity viewer() throws Exception {
        return viewer("a.jpg");
    }

    /** Two pictures in /Netdisk/照片, a.jpg and b.jpg; the viewer opened by tapping the one named. */
    private SinglePictureViewActivity viewer(String name) throws Exception {
        DiskRun.put(account, "/Netdisk/照片/a.jpg", red);
        DiskRun.put(account, "/Netdisk/照片/b.jpg", blue);
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        // Browses through the rows Netdisk, 照片 and then the named picture; the last tap starts the
        // viewer.
        DiskRun.browse(list, "Netdisk", "照片", name);
        return AppRun.next(SinglePictureViewActivity.class);
    }

    /** Waits for the selected page to show its preview, and returns that bitmap. */
    private static Bitmap preview(SinglePictureViewActivity v) {
        Bitmap[] shown = new Bitmap[1];
        // A lambda cannot assign a local, so the bitmap is kept in a one-element array. A page
        // counts only when its picture view is visible and holds a BitmapDrawable; any other
        // drawable keeps the wait going.
        AppRun.waitFor("the preview", () -> {
            View page = v.gallery.getSelectedView();
            View pic = page == null ? null : page.findViewById(R.id.single_picture_view_pic);
            if (pic != null && pic.getVisibility() == View.VISIBLE
                    && ((SinglePicImageView) pic).getDrawable() instanceof BitmapDrawable) {
                shown[0] = ((BitmapDrawable) ((SinglePicImageView) pic).getDrawable()).getBitmap();
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * A finger moving across the gallery, from right to left (direction 1) or from left to right (-1), then the
     * slide animation's time passing.
     */
    private static void swipe(View g, int direction) {
        long t = SystemClock.uptimeMillis();
        float y = g.getHeight() / 2f;
        float w = g.getWidth();
        // For example, with direction 1 on a 480 px gallery, the finger goes down at 384, moves
        // left in five 12% steps to 96 and lifts at 72. With -1 it goes down at 72, moves to 360
        // and lifts at 384.
        float from = direction > 0 ? 0.8f : 0.15f;
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    w * (from - direction * 0.12f * i), y, 0));
        }
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * (from - direction * 0.65f), y, 0));
        // The slide runs on the looper's clock, which stands still under Robolectric unless moved on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static String name(SinglePictureViewActivity v) {
        // Joins the title and index texts, for example "a.jpg 1 / 2", which the assertions compare
        // whole.
        return v.nameView.getText() + " " + v.indexView.getText();
    }

    @Test
    public void showsThePreviewAndSwipesToTheNextPicture() throws Exception {
        SinglePictureViewActivity v = viewer();
        assertEquals("a.jpg 1 / 2", name(v));
        Bitmap a = preview(v);
        assertEquals(64, a.getWidth());
        assertEquals(48, a.getHeight());
        // JPEG only keeps colours close, so the centre pixel's red channel must be above 0xf0
        // rather than exact. The centre (32, 24) lies well away from the random 4x4 corner.
        assertTrue(Integer.toHexString(a.getPixel(32, 24)), (a.getPixel(32, 24) & 0xff0000) > 0xf00000);

        swipe(v.gallery, 1);
        // The title is read only once the selection has moved to the second page.
        AppRun.waitFor("the next picture", () -> v.gallery.getSelectedItemPosition() == 1);
        assertEquals("b.jpg 2 / 2", name(v));
        Bitmap b = preview(v);
        assertEquals(48, b.getWidth());
        assertTrue(Integer.toHexString(b.getPixel(24, 32)), (b.getPixel(24, 32) & 0xff) > 0xf0);
    }

    @Test
    public void downloadsThePicture() throws Exception {
        SinglePictureViewActivity v = viewer();
        v.findViewById(R.id.right_button).performClick();
        File local = new File(AppConfig.downloadDirectory, "a.jpg");
        // Waiting for the full length keeps a partly written file from being compared.
        AppRun.waitFor("the downloaded picture", () -> local.length() == red.length);
        assertArrayEquals(red, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void deletesPicturesAndClosesAfterTheLast() throws Exception {
        SinglePictureViewActivity v = viewer();
        v.findViewById(R.id.left_button).performClick();
        // Once a.jpg is deleted, the viewer shows b.jpg renumbered 1 / 1, and the stub no longer
        // has a.jpg.
        AppRun.waitFor("the next picture after the delete", () -> name(v).equals("b.jpg 1 / 1"));
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/照片/a.jpg").exists());

        v.findViewById(R.id.left_button).performClick();
        // Deleting the only picture left closes the viewer instead of showing an empty gallery.
        AppRun.waitFor("the viewer to close", v::isFinishing);
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/照片/b.jpg").exists());
    }

    @Test
    public void deletingTheFirstPictureAfterGoingBackToItShowsTheOtherAndTheLastLeavesTheListing() throws Exception {
        SinglePictureViewActivity v = viewer("b.jpg");
        assertEquals("b.jpg 2 / 2", name(v));
        // The row exists before the deletes, so the later null results show the delete also
        // cleared the app's fileinfo table.
        assertEquals("b.jpg", NetDiskRun.fileinfo("/Netdisk/照片/b.jpg")[0]);
        swipe(v.gallery, -1);
        AppRun.waitFor("the first picture", () -> v.gallery.getSelectedItemPosition() == 0);
        assertEquals("a.jpg 1 / 2", name(v));
        // The gallery's double-tap check runs on a timer 700 ms after the finger lifts; it refreshes the page.
        HomeRun.settle(1000);

        AppRun.touch(v.findViewById(R.id.left_button));
        AppRun.waitFor("the other picture after the delete", () -> name(v).equals("b.jpg 1 / 1"));
        assertFalse(AppRun.stub().fileOf(account, "/Netdisk/照片/a.jpg").exists());
        assertEquals(null, NetDiskRun.fileinfo("/Netdisk/照片/a.jpg"));

        AppRun.touch(v.findViewById(R.id.left_button));
        AppRun.waitFor("the viewer to close", v::isFinishing);
        assertEquals(null, NetDiskRun.fileinfo("/Netdisk/照片/b.jpg"));
    }

    @Test
    public void sharesALinkToThePicture() throws Exception {
        SinglePictureViewActivity v = viewer();
        v.findViewById(R.id.downloadshare_button).performClick();
        // Sharing first asks for confirmation, and its positive button leads to
        // ShareLinkViewActivity. The test starts that screen itself from the captured intent.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((Button) confirm.findViewById(R.id.dialog_positive)).performClick();
        Intent shown = AppRun.started("the link screen",
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(ShareLinkViewActivity.class.getName()));
        ShareLinkViewActivity link = AppRun.start(shown);
        String url = DiskRun.linkUrl(link);
        // The link id is the URL's last path segment, and the stub's record for it must list just
        // this picture. JSON may write slashes as \/, so they are unescaped before comparing.
        JSONObject stored = DiskRun.link(url.substring(url.lastIndexOf('/') + 1));
        assertEquals("[\"/Netdisk/照片/a.jpg\"]", stored.getJSONArray("files").toString().replace("\\/", "/"));
        assertTrue(AppRun.texts(link).contains("a.jpg"));
    }

    @Test
    public void aPictureGoneFromTheServerShowsTheFailurePageAndCannotBeDeleted() throws Exception {
        DiskRun.put(account, "/Netdisk/照片/a.jpg", red);
        DiskRun.put(account, "/Netdisk/照片/b.jpg", blue);
        MyNetDiskListActivity list = DiskRun.openDisk(account);
        DiskRun.browse(list, "Netdisk", "照片");
        DiskRun.rowOf((ListView) list.findViewById(R.id.photo_list), "b.jpg");
        // The listing already holds a.jpg, so removing it only from the stub makes the tap open a
        // picture the server no longer has.
        AppRun.stub().fileOf(account, "/Netdisk/照片/a.jpg").delete();
        DiskRun.tap(list, "a.jpg");
        SinglePictureViewActivity v = AppRun.next(SinglePictureViewActivity.class);
        AppRun.waitFor("the failure page", () -> {
            View page = v.gallery.getSelectedView();
            return page != null && page.findViewById(R.id.single_picture_view_empty).getVisibility() == View.VISIBLE;
        });
        // Delete on the failure page removes nothing: it raises the delete_file_not_exit toast and
        // leaves the title at 1 / 2.
        v.findViewById(R.id.left_button).performClick();
        AppRun.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(v.getString(R.string.delete_file_not_exit), ShadowToast.getTextOfLatestToast());
        assertEquals("a.jpg 1 / 2", name(v));
    }
}
