package com.example.linkai.instasave.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {

    private static final int SHARE_TYPE_IMAGE = 0;
    private static final int SHARE_TYPE_VIDEO = 1;

    /**
     * startShareImage
     */
    public static void startShareImage(Context context, String filePath) {
        shareWithType(context, filePath, SHARE_TYPE_IMAGE);
    }

    /**
     * startShareVideo
     */
    public static void startShareVideo(Context context, String filePath) {
        shareWithType(context, filePath, SHARE_TYPE_VIDEO);
    }

    /**
     * 分享
     */
    private static void shareWithType(Context context, String filePath, int shareType) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // chooser.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri imageUri = Uri.fromFile(new File(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (shareType == SHARE_TYPE_IMAGE) {
            // 分享图片
            shareIntent.setType("image/*");
        } else if (shareType == SHARE_TYPE_VIDEO) {
            // 分享视频
            shareIntent.setType("video/*");
        }
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }
}
