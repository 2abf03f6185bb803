/*
 * Scales, crops, decodes, saves and draws Android bitmaps. Decoding from a file or asset first
 * reads only the image bounds, picks a sample size from them and decodes the reduced image. It
 * then passes that to scaleImageTo, which scales by one factor so the image covers the target and
 * crops the centre. The decoded bitmap is recycled when a different one replaces it. Saving writes
 * PNG data after FilePathUtil creates parent directories, and saveBitmapToGallery also asks the
 * media scanner to index the file. Most failures are printed and give null or false.
 */
package com.dalneno.appbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.ColorInt;

import com.dalneno.appbase.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 缩放图片
     *
     * @param org 图片来源
     * @param scaleWidth 横向缩放系数
     * @param scaleHeight 纵向缩放系数
     * @return 缩放后的图片
     */
    public static Bitmap scaleImage(Bitmap org, float scaleWidth, float scaleHeight) {
        if (org == null) {
            return null;
        }

        // The same matrix scale is used for both axes only if the caller passes equal factors; 0.5
        // and 0.5 turn 200x100 into 100x50. The filter flag smooths the resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap rst = Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
        return rst;
    }

    /**
     * 缩放图片到指定尺寸，适当裁剪边界。
     *
     * @param org 图片来源
     * @param newWidth 新尺寸宽
     * @param newHeight 新尺寸高
     * @return 缩放后的图片
     */
    public static Bitmap scaleImageTo(Bitmap org, int newWidth, int newHeight) {
        return scaleImageTo(org, newWidth, newHeight, 1);
    }

    /**
     * scaleRatio multiplies the target before scaling, so newWidth 100 with ratio 1.5 gives 150
     * pixels, truncated to int.
     */
    public static Bitmap scaleImageTo(Bitmap org, int newWidth, int newHeight, float scaleRatio) {
        if (org == null) {
            return null;
        }

        //轉換為實際像素
        int realNewWidth = (int) (newWidth * scaleRatio);
        int realNewHeight = (int) (newHeight * scaleRatio);
        float scaleW = (float) realNewWidth / org.getWidth();
        float scaleH = (float) realNewHeight / org.getHeight();
        // The larger factor makes both sides cover the target. For 200x100 to 100x100, scaleW is
        // 0.5 and scaleH is 1.0, so 1.0 is used and bmpScale stays 200x100.
        float scale = scaleW > scaleH ? scaleW : scaleH;
        Bitmap bmpScale = BitmapUtil.scaleImage(org, scale, scale);

        //裁剪圖片的多餘部分
        if (Math.abs(bmpScale.getWidth() - realNewWidth) > 2 || Math.abs(bmpScale.getHeight()
                - realNewHeight) > 2) {
            // The offsets centre the crop. In the example x is (200-100)/2 = 50 and y is 0, which
            // cuts the middle 100x100. Integer division truncates, so a difference of 101 gives
            // 50.
            int x = (int) Math.ceil(Math.abs((bmpScale.getWidth() - realNewWidth) / 2));
            int y = (int) Math.ceil(Math.abs((bmpScale.getHeight() - realNewHeight) / 2));
            Bitmap bmpCut = Bitmap.createBitmap(bmpScale, x, y, realNewWidth, realNewHeight);
            // The cut may be the same object as bmpScale, and bmpScale may be org itself when the
            // scale is 1. Recycling either would return or leave the caller a recycled bitmap.
            if (bmpCut != bmpScale && bmpScale != org) {
                bmpScale.recycle();
            }
            bmpScale = bmpCut;
        }

        return bmpScale;
    }

    /**
     * 缩放图片文件到指定尺寸，适当裁剪边界。
     *
     * @param srcPath 图片路径
     * @param newWidth 新尺寸宽
     * @param newHeight 新尺寸高
     * @return 缩放后的图片
     */
    public static Bitmap scaleImageFile(String srcPath, int newWidth, int newHeight) {
        // A null or missing path returns null before any decoding.
        if (!FilePathUtil.fileExists(srcPath)) {
            return null;
        }

        //获取原始图片尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        BitmapFactory.decodeFile(srcPath, opts);

        //計算縮放系數
        // The smaller of the two ratios keeps both axes at or above the target. The decoder
        // treats a sample size below 1 as 1 and rounds larger values down to a power of two.
        opts.inSampleSize = Math.min(opts.outWidth / newWidth, opts.outHeight / newHeight);
        // With a 4000x3000 file and a 1000x500 target, the sample size is min(4, 6) = 4, which
        // decodes about 1000x750, and scaleImageTo then crops it to 1000x500. A zero target width
        // or height makes the integer division throw ArithmeticException.
        opts.inJustDecodeBounds = false;
        Bitmap bmpOrigin = BitmapFactory.decodeFile(srcPath, opts);

        //縮放
        Bitmap bmpScale = BitmapUtil.scaleImageTo(bmpOrigin, newWidth, newHeight);
        // If decoding failed, both values are null and equal, so nothing is recycled and null is
        // returned.
        if (bmpOrigin != bmpScale) {
            bmpOrigin.recycle();
        }

        return bmpScale;
    }

    /**
     * 缩放assets图片文件到指定尺寸，适当裁剪边界。
     *
     * @param fileName assets的相对路径
     * @param newWidth 新尺寸宽，如果宽或高传入小于等于0，则返回原始文件图片
     * @param newHeight 新尺寸高
     * @return 缩放后的图片
     */
    public static Bitmap scaleImageAssets(String fileName, int newWidth, int newHeight) {
        // A width or height of 0 or less decodes the whole asset unscaled. Any exception,
        // including a missing asset, is printed and gives null.
        Bitmap rst = null;
        AssetManager assetsManager = AppConfig.getApplicationContext().getResources().getAssets();
        InputStream is = null;
        try {
            is = assetsManager.open(fileName);
            if (newWidth <= 0 || newHeight <= 0) {
                rst = BitmapFactory.decodeStream(is);
            } else {
                //获取原始图片尺寸
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inSampleSize = 1;
                BitmapFactory.decodeStream(is, null, opts);

                //計算縮放系數
                opts.inSampleSize = Math.min(opts.outWidth / newWidth, opts.outHeight / newHeight);
                opts.inJustDecodeBounds = false;
                // The bounds pass has read the stream, so the pixels are decoded from a new one.
                is.close();
                is = assetsManager.open(fileName);
                Bitmap bmpOrigin = BitmapFactory.decodeStream(is, null, opts);

                //縮放
                rst = BitmapUtil.scaleImageTo(bmpOrigin, newWidth, newHeight);
                if (bmpOrigin != rst) {
                    bmpOrigin.recycle();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rst;
    }

    /**
     * 获取Assets Bitmap。
     *
     * @param fileName assets的相对路径
     * @return 图片
     */
    public static Bitmap imageFromAssets(String fileName) {
        // Passing 0 for both sizes makes scaleImageAssets take its full-size decode branch.
        return scaleImageAssets(fileName, 0, 0);
    }

    /**
     * 缩放图片文件到指定尺寸，适当裁剪边界，并保存文件。
     *
     * @param srcPath 图片路径
     * @param dstPath 新图片路径
     * @param newWidth 新尺寸宽
     * @param newHeight 新尺寸高
     */
    public static void scaleImageFileTo(String srcPath, String dstPath, int newWidth, int newHeight) {
        // Nothing is written when the source is missing or cannot be decoded.
        Bitmap bmp = BitmapUtil.scaleImageFile(srcPath, newWidth, newHeight);
        if (bmp != null) {
            FilePathUtil.createDirectoryForFile(dstPath);
            saveBitmap(bmp, dstPath);
        }
    }

    /**
     * 获取图片文件尺寸
     *
     * @param srcPath 图片路径
     * @return 图片尺寸，如果找不到文件，返回（0,0）
     */
    public static Point getImageSize(String srcPath) {
        // A missing file gives (0,0). A file that is not a readable image gives -1 for both
        // values, as BitmapFactory reports a failed decode.
        if (!FilePathUtil.fileExists(srcPath)) {
            return new Point();
        }

        //获取原始图片尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        BitmapFactory.decodeFile(srcPath, opts);
        return new Point(opts.outWidth, opts.outHeight);
    }

    /**
     * 保存图片，自动创建目录，自动创建文件
     */
    public static boolean saveBitmap(Bitmap bitmap, String absPath) {
        // Parent folders are created first so that opening the output stream can succeed.
        FilePathUtil.createDirectoryForFile(absPath);
        return saveBitmap(bitmap, new File(absPath));
    }

    private static boolean saveBitmap(Bitmap bitmap, File file) {
        boolean rst = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect. rst becomes true once
                // the stream is flushed without an exception.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                rst = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return rst;
    }

    public static String saveBitmapToGallery(final Context context, Bitmap bmp) {
        // The name is the current time in milliseconds followed by ".jpg".
        String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
        return saveBitmapToGallery(context, bmp, fileName);
    }

    public static String saveBitmapToGallery(final Context context, Bitmap bmp, String fileName) {
        if (bmp == null || fileName == null) {
            return null;
        }

        // The file goes to the Camera folder under the public DCIM directory.
        String filePath = FilePathUtil.DIRECTORY_SYSTEM_CAMERA + File.separator + fileName;
        boolean saved = BitmapUtil.saveBitmap(bmp, filePath);
        if (saved) {
            // The broadcast asks the media scanner to index the new file so that gallery apps list
            // it. The saved path is returned, or null when saving failed.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } else {
            filePath = null;
        }

        return filePath;
    }

    /**
     * Decodes at full size without sampling. A missing asset prints the IOException and returns
     * null.
     */
    public static Bitmap getBitmapFromAssets(String name) {
        if (name == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Context context = AppConfig.getApplicationContext();
            InputStream is = context.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnail(String url) {
        Bitmap bitmap = null;
        // Only paths that exist on the local file system are read; anything else returns null.
        if (!FilePathUtil.fileExists(url)) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // Without a time argument, getFrameAtTime returns a representative frame, or null when
            // none can be extracted.
            bitmap = retriever.getFrameAtTime();
        } finally {
            try {
                // declares IOException from API 29 on
                retriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 生成图片
     *
     * @param color 图片颜色
     * @param width 图片宽度
     * @param height 图片高度
     * @return 图片
     */
    public static Bitmap createImageFromColor(@ColorInt int color, int width, int height) {
        Bitmap bmpNew = null;
        // A zero width or height returns null instead of creating a bitmap.
        if (width != 0 && height != 0) {
            bmpNew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpNew);
            canvas.drawColor(color);
        }
        return bmpNew;
    }

    /**
     * cornerRadius is the corner radius in pixels. The result is a new ARGB_8888 bitmap the same
     * size as org.
     */
    public static Bitmap createRoundComerImage(Bitmap org, int cornerRadius){
        if (org == null) {
            return null;
        }

        //创建画笔
        Paint paint = new Paint();
        // Anti-aliasing smooths the curved edges of the mask drawn next.
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(org.getWidth(), org.getHeight(), Bitmap.Config.ARGB_8888);

        //将源图片绘制到这个圆角矩形上
        Canvas canvas = new Canvas(target);
        RectF roundRect = new RectF(0, 0, org.getWidth(), org.getHeight());
        // The opaque rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels
        // only where the mask has alpha, which leaves the corners outside the curve transparent.
        // Drawing in the other order would lose the mask.
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(org, 0, 0, paint);

        return target;
    }

}
