/*
 * Robolectric tests of the appbase utilities on the Robolectric application: files and directories
 * through FileUtil and FilePathUtil, assets through AssetsUtil, bitmaps through BitmapUtil, and
 * photo picking, toasts and activity starts through IntentUtil and SystemUtil. Each test checks
 * results against values it set up itself.
 */
package com.dalneno.appbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.example.linkai.instasave.LoginActivity;
import com.example.linkai.instasave.MainActivity;
import com.example.linkai.instasave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The utility library as the app uses it, once MyApplication has handed AppConfig its context. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filesAreWrittenReadMovedNamedAndDeleted() {
        // The documents directory must already exist before anything is written, because nothing
        // in the test creates it.
        assertTrue(new File(FilePathUtil.DIRECTORY_DOCUMENTS).isDirectory());
        String file = FilePathUtil.DIRECTORY_TMP + "/a/b/note.txt";
        // The parent directories a and b don't exist yet, so the write has to create them.
        FileUtil.writeStringToFile("one\ntwo\n", file);
        assertEquals("one\ntwo\n", FileUtil.readStringFromFile(file));

        String moved = FilePathUtil.DIRECTORY_DOCUMENTS + "/c/note.txt";
        // The target directory c is also new, and the source must be gone after the move.
        FilePathUtil.moveFile(file, moved);
        assertFalse(FilePathUtil.fileExists(file));
        assertEquals("one\ntwo\n", FileUtil.readStringFromFile(moved));
        // For ".../c/note.txt" the extension is "txt", the full name "note.txt", the name without
        // extension "note" and the parent ".../c".
        assertEquals("txt", FilePathUtil.getFileExtensionForPath(moved));
        assertEquals("note.txt", FilePathUtil.getFullFileNameForPath(moved));
        assertEquals("note", FilePathUtil.getFileNameForPath(moved));
        assertEquals(FilePathUtil.DIRECTORY_DOCUMENTS + "/c", FilePathUtil.getFileParent(moved));

        // Deleting a directory takes its contents with it, so the moved file then reads as null.
        FilePathUtil.deleteFile(FilePathUtil.DIRECTORY_DOCUMENTS + "/c");
        assertFalse(FilePathUtil.fileExists(FilePathUtil.DIRECTORY_DOCUMENTS + "/c"));
        assertNull(FileUtil.readStringFromFile(moved));
        // The name is the prefix, an underscore, digits, then the extension, inside the given
        // directory.
        assertTrue(FilePathUtil.createCurrentTimeFilePath("photo", "jpg", "/x").matches("/x/photo_\\d+\\.jpg"));
        assertTrue(FilePathUtil.createCurrentTimePhotoFilePath().startsWith(FilePathUtil.DIRECTORY_SYSTEM_CAMERA + "/"));
    }

    @Test
    public void assetsAreReadAndCopied() {
        assertEquals("alpha\nbeta\n", AssetsUtil.readAssetsString("notes/a.txt"));
        // A missing asset gives null rather than an exception.
        assertNull(AssetsUtil.readAssetsString("notes/missing.txt"));
        String copy = FilePathUtil.DIRECTORY_TMP + "/copy";
        // Copying an asset directory recurses into sub and keeps the tree below copy.
        AssetsUtil.copyAssets("notes", copy);
        assertEquals("alpha\nbeta\n", FileUtil.readStringFromFile(copy + "/a.txt"));
        assertEquals("gamma\n", FileUtil.readStringFromFile(copy + "/sub/b.txt"));
        // A single asset file is copied to the exact target path, and its directory is created.
        AssetsUtil.copyAssets("notes/sub/b.txt", FilePathUtil.DIRECTORY_TMP + "/one/b.txt");
        assertEquals("gamma\n", FileUtil.readStringFromFile(FilePathUtil.DIRECTORY_TMP + "/one/b.txt"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapsAreMadeScaledCroppedSavedAndMeasured() {
        Bitmap red = BitmapUtil.createImageFromColor(Color.RED, 400, 200);
        assertEquals(Color.RED, red.getPixel(10, 10));
        // Factors of 0.5 on 400 by 200 give 200 by 100.
        Bitmap half = BitmapUtil.scaleImage(red, 0.5f, 0.5f);
        assertEquals(200, half.getWidth());
        assertEquals(100, half.getHeight());
        // Asking for 100 by 100 from a 2:1 image still gives exactly the requested size.
        Bitmap square = BitmapUtil.scaleImageTo(red, 100, 100);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // an immutable bitmap that needs a crop only: the caller's bitmap stays usable
        Bitmap wide = red.copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(200, BitmapUtil.scaleImageTo(wide, 200, 200).getWidth());
        assertFalse(wide.isRecycled());
        // The test expects the asset images/wide.png to be red and scaled to a 10-pixel width.
        Bitmap fromAsset = BitmapUtil.scaleImageAssets("images/wide.png", 10, 10);
        assertEquals(10, fromAsset.getWidth());
        assertEquals(Color.RED, fromAsset.getPixel(5, 5));

        String path = FilePathUtil.DIRECTORY_TMP + "/images/red.png";
        assertTrue(BitmapUtil.saveBitmap(red, path));
        // getImageSize returns width and height as a Point, and an empty Point for a missing file.
        assertEquals(new Point(400, 200), BitmapUtil.getImageSize(path));
        assertEquals(new Point(), BitmapUtil.getImageSize(path + ".missing"));
        Bitmap fromFile = BitmapUtil.scaleImageFile(path, 50, 50);
        assertEquals(50, fromFile.getWidth());
        assertEquals(Color.RED, fromFile.getPixel(25, 25));

        // The gallery copy goes to the camera directory under the given name, followed by a media
        // scanner broadcast with its file URI.
        String gallery = BitmapUtil.saveBitmapToGallery(app, red, "red.png");
        assertEquals(FilePathUtil.DIRECTORY_SYSTEM_CAMERA + "/red.png", gallery);
        assertTrue(new File(gallery).length() > 0);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + gallery, scan.getDataString());

        // With a corner radius of 40 the centre keeps its colour and the corner pixel becomes
        // transparent.
        Bitmap round = BitmapUtil.createRoundComerImage(red, 40);
        assertEquals(Color.RED, round.getPixel(200, 100));
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        // A path with no video gives a null thumbnail.
        assertNull(BitmapUtil.getVideoThumbnail(path + ".mp4"));
    }

    @Test
    public void photoIsPickedFromFragmentAndToastsAndActivitiesStartSafely() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
        // Starting the picker from a fragment returns the request code and starts ACTION_PICK
        // through the host activity.
        assertEquals(IntentUtil.REQUEST_CODE_SELECT_IMAGE, IntentUtil.startSelectPhotoActivity(fragment));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "seven.jpg");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Intent data = new Intent().setData(picked);
        // A cancelled result gives null even though data holds a picked image.
        assertNull(IntentUtil.onPhotoActivityResult(IntentUtil.REQUEST_CODE_SELECT_IMAGE, Activity.RESULT_CANCELED, data));
        // The path comes from the MediaStore row inserted above, so it carries that row's display
        // name under Pictures.
        String path = IntentUtil.onPhotoActivityResult(IntentUtil.REQUEST_CODE_SELECT_IMAGE, Activity.RESULT_OK, data);
        assertTrue(path, path.matches(".*/Pictures/seven.*\\.jpg"));
        // An id with no row behind it gives null.
        Intent gone = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9999));
        assertNull(IntentUtil.onPhotoActivityResult(IntentUtil.REQUEST_CODE_SELECT_IMAGE, Activity.RESULT_OK, gone));

        SystemUtil.makeShortToast(app, R.string.download_failed);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        SystemUtil.startActivitySafely(app, new Intent(app, LoginActivity.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The application context is not an Activity, so the start needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Clearing the queue first means the null below can come only from the next call.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes Robolectric fail on unresolvable intents, so the null that
        // follows shows startActivitySafely absorbed the failure.
        SystemUtil.startActivitySafely(app, new Intent("com.example.NO_SUCH_ACTION"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
