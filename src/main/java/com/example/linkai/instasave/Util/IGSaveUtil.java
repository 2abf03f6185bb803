/*
 * Static helpers that write bitmaps to shared storage, build local paths for downloaded media, and
 * pick media URLs out of an IGDetailItem. The save methods take a bitmap, either from an
 * ImageView's BitmapDrawable or passed in, and either compress it to a JPEG file or hand it to
 * MediaStore. The path methods only compose or look up paths under the public Downloads or
 * Pictures folders. The preview adapter uses the URL pickers to show an item's first image or
 * video version.
 */
package com.example.linkai.instasave.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IGSaveUtil {

    /**
     * 临时保存Image
     */
    public static String saveTempImage(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
        if (bitmapDrawable == null) {
            return null;
        }

        Bitmap bitmap = bitmapDrawable.getBitmap();
        // Every call writes the same Downloads/tmp.jpg at JPEG quality 90, so a later call
        // overwrites the file that an earlier returned path names.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/tmp.jpg";
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static void saveImageToAlbum(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
        if (bitmapDrawable == null) {
            return;
        }

        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            // insertImage returns the new content URI string, or null if the insert failed; the
            // title is the current time in milliseconds.
            String imageUrl = MediaStore.Images.Media.insertImage(contentResolver, bitmap, String.valueOf(System.currentTimeMillis()), "");

            // Only success is reported; a null result or an exception leaves the user with no
            // message.
            if (imageUrl != null) {
                Toast.makeText(context, context.getString(R.string.save_image_to_album_successful), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        //创建存储目录
        String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "InstaSave";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        if (fileName == null || fileName.isEmpty()) {
            //随机生成文件名
            fileName = System.currentTimeMillis() + ".jpg";
        }

        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality is 100 here; a caller-given name keeps its own extension even though the
            // bytes are always JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // nothing was saved, so the gallery is not told of a file
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 构造MediaPath
     */
    public static String videoFilePathWithUrl(String urlString) {
        int location = urlString.lastIndexOf("/");
        String fileNameString = urlString.substring(location);


        String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File file = new File(directoryPath + fileNameString);
        // Only an earlier download is found: the path comes back when that file exists, else null.
        if (file.exists()) {
            return file.getPath();
        } else {
            return null;
        }
    }

    /**
     * 构造filePath
     */
    public static String filePathWithItem(IGDetailItem detailItem) {
        String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "InstaSave";

        String fileName;
        // Photos and videos are named by item id, so saving an item twice yields the same path,
        // e.g. id 42 with media_type 2 gives 42.mp4; other types get a fresh millisecond .png
        // name.
        if (detailItem.media_type == 1) {
            //Photo
            fileName = detailItem.detailItemId + ".png";
        } else if (detailItem.media_type == 2) {
            //Video
            fileName = detailItem.detailItemId + ".mp4";
        } else {
            fileName = System.currentTimeMillis() + ".png";
        }

        return storePath + File.separator + fileName;
    }

    /**
     * imageUrlFromItem
     */
    public static String imageUrlFromItem(IGDetailItem detailItem) {
        if (detailItem != null) {
            // Falls back to the first image_versions2 candidate only when image_versions is null
            // or empty; that candidate list must then be non-empty.
            if (detailItem.image_versions != null && detailItem.image_versions.size() > 0) {
                return detailItem.image_versions.get(0).url;
            } else {
                if (detailItem.image_versions2 != null) {
                    return detailItem.image_versions2.candidates.get(0).url;
                }
            }
        }

        return null;
    }

    /**
     * videoUrlFromItem
     */
    public static String videoUrlFromItem(IGDetailItem detailItem) {
        if (detailItem != null) {
            if (detailItem.video_versions != null && detailItem.video_versions.size() > 0) {
                return detailItem.video_versions.get(0).url;
            }
        }

        return null;
    }
}
