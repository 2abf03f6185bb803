/*
 * Robolectric tests of MediaPreviewActivity on media from the server TestSupport.startServer runs.
 * They cover showing, saving and reposting a photo; downloading, sharing and playing a video;
 * leaving mid-download; a refused storage permission; and IGSaveUtil's file naming and gallery
 * write. Shared media is checked through the chooser intent the activity starts.
 */
package com.example.linkai.instasave;

import static com.example.linkai.instasave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.Util.IGSaveUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    /**
     * The same directory DownloadVideoTask writes to, so files found here are the task's output.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * The tests pass type 0 with image URLs and 1 with video URLs; without the grant, the activity
     * is left to ask for the permission.
     */
    private static MediaPreviewActivity open(String url, int type, boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
        intent.putExtra("MediaUrl", url).putExtra("MediaType", type);
        return Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
    }

    /**
     * The chooser is started asynchronously, so the helper polls first; the actual share intent is
     * the one wrapped in EXTRA_INTENT.
     */
    private static Intent shared(MediaPreviewActivity preview, String type) throws Exception {
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, share.getType());
        return share;
    }

    /**
     * The player's first child is the VideoView, whose path shows whether playback uses the URL or
     * a local file.
     */
    private static String playing(MediaPreviewActivity preview) {
        JCVideoPlayerStandard player = preview.findViewById(R.id.video_player);
        return shadowOf((VideoView) player.getChildAt(0)).getVideoPath();
    }

    @Test
    public void photoIsShownSavedRepostedAndClosed() throws Exception {
        String server = TestSupport.startServer();
        MediaPreviewActivity preview = open(server + "/media/post01.png", 0, true);
        ImageView image = preview.findViewById(R.id.image_view);
        // The image loads asynchronously, so the test waits until the view holds a bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        preview.findViewById(R.id.btn_save).performClick();
        // The save toast is checked right after the click, without waiting.
        assertEquals(preview.getString(R.string.save_image_to_album_successful), ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.btn_repost).performClick();
        // Reposting a photo first writes it to tmp.jpg in Downloads and shares that file's URI.
        File temp = new File(downloads, "tmp.jpg");
        assertEquals(Uri.fromFile(temp), shared(preview, "image/*").getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(temp.length() > 0);

        preview.findViewById(R.id.btn_cancel).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoIsDownloadedSharedAndPlayedFromDisk() throws Exception {
        String server = TestSupport.startServer();
        String url = server + "/media/post06.mp4";
        MediaPreviewActivity preview = open(url, 1, true);
        // Before any download, the player streams straight from the URL.
        assertEquals(url, playing(preview));

        preview.findViewById(R.id.btn_save).performClick();
        View progressBar = preview.findViewById(R.id.progress_bar);
        // The progress bar and a dialog show during the download, and both go away when it ends.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> progressBar.getVisibility() == View.GONE);
        assertFalse(dialog.isShowing());
        File video = new File(downloads, "post06.mp4");
        // The byte length matches the local copy of the served file, so the whole body reached the
        // disk.
        assertEquals(new File("stubs/server/media/post06.mp4").length(), video.length());

        preview.findViewById(R.id.btn_repost).performClick();
        assertEquals(Uri.fromFile(video), shared(preview, "video/*").getParcelableExtra(Intent.EXTRA_STREAM));
        // Once the video is downloaded, a new preview for the same URL plays the local file.
        assertEquals(video.getPath(), playing(open(url, 1, true)));

        // post09 was never downloaded, so reposting it has to download it first and then share the
        // local file.
        MediaPreviewActivity other = open(server + "/media/post09.mp4", 1, true);
        other.findViewById(R.id.btn_repost).performClick();
        Uri downloaded = shared(other, "video/*").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(downloads, "post09.mp4")), downloaded);

        MediaPreviewActivity missing = open(server + "/media/missing.mp4", 1, true);
        missing.findViewById(R.id.btn_save).performClick();
        waitFor(() -> missing.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download shows the failure toast and leaves no file behind.
        assertFalse(new File(downloads, "missing.mp4").exists());

        // Leaving the screen during a download cancels it: its dialog closes and no callback
        // reaches the closed screen's views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
        intent.putExtra("MediaUrl", server + "/media/post03.mp4").putExtra("MediaType", 1);
        ActivityController<MediaPreviewActivity> leaving = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        leaving.get().findViewById(R.id.btn_save).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        View bar = leaving.get().findViewById(R.id.progress_bar);
        leaving.pause().stop().destroy();
        assertFalse(saving.isShowing());
        // The idle second gives a late callback time to run; the bar that stays visible shows that
        // none reached the destroyed screen's views.
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        MediaPreviewActivity preview = open("http://127.0.0.1/media/post01.png", 0, false);
        ShadowActivity.PermissionsRequest request = shadowOf(preview).getLastRequestedPermission();
        // The permission request uses request code 1, and a denial answered with that code shows
        // the toast and finishes the screen.
        assertEquals(1, request.requestCode);
        preview.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(preview.getString(R.string.your_access_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveUtilNamesFilesByPostAndWritesToGallery() {
        IGDetailItem item = new IGDetailItem();
        item.detailItemId = "42";
        item.media_type = 2;
        String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The path is Pictures/InstaSave/ plus the post id, with .mp4 for media type 2 and .png
        // for type 1.
        assertEquals(pictures + "/InstaSave/42.mp4", IGSaveUtil.filePathWithItem(item));
        item.media_type = 1;
        assertEquals(pictures + "/InstaSave/42.png", IGSaveUtil.filePathWithItem(item));

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Saving to the gallery writes under Pictures/InstaSave and broadcasts a media scan for
        // that file's URI.
        new IGSaveUtil().saveImageToGallery(RuntimeEnvironment.getApplication(), bitmap, "a.jpg");
        File saved = new File(pictures, "InstaSave/a.jpg");
        assertTrue(saved.length() > 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
