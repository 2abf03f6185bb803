/*
 * Launches the gallery picker from a fragment and turns its result back into a file path. The
 * request code that startSelectPhotoActivity returns is the one the fragment later receives in
 * onActivityResult, and onPhotoActivityResult acts only when that code is
 * REQUEST_CODE_SELECT_IMAGE.
 */
package com.dalneno.appbase.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.dalneno.appbase.AppConfig;

public class IntentUtil {

    public static final int REQUEST_CODE_SELECT_IMAGE = 1000;
    public static final int REQUEST_CODE_DEFAULT = 0;

    public static int startSelectPhotoActivity(Fragment fragment) {
        int requestCode = REQUEST_CODE_DEFAULT;
        // A null fragment launches nothing and returns REQUEST_CODE_DEFAULT, which
        // onPhotoActivityResult never matches.
        if (fragment == null) {
            return requestCode;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        requestCode = REQUEST_CODE_SELECT_IMAGE;
        fragment.startActivityForResult(intent, requestCode);
        return requestCode;
    }

    public static String onPhotoActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a different request code or missing data all give null without any
        // query.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The picked content URI is looked up through AppConfig's application context, asking
            // only for the DATA column.
            Cursor cursor = AppConfig.getApplicationContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();

                // The DATA column holds the file path of the chosen image. No row or no such
                // column gives null.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                return picturePath;
            }
        }
        return null;
    }
}
