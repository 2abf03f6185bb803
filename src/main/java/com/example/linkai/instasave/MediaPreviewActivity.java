/*
 * Shows one media item from the launching intent and lets the user save it, repost it through a
 * share flow, or close the screen. Nothing is displayed until write-storage permission is granted,
 * and a refusal closes the screen. Saving or reposting a video starts one background download; its
 * listener drives a progress bar and a modal dialog, and the isShared flag tells a finished
 * download to go on into the share flow. A non-null downloadTask blocks a second download until a
 * listener callback clears it.
 */
package com.example.linkai.instasave;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.linkai.instasave.Download.DownloadListener;
import com.example.linkai.instasave.Download.DownloadVideoTask;
import com.example.linkai.instasave.Util.IGSaveUtil;
import com.example.linkai.instasave.Util.ShareUtil;
import com.example.linkai.instasave.Util.StatusBarUtil;
import com.example.linkai.instasave.constants.ParseConstants;
import com.dalneno.appbase.ui.ActivityBase;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Full-screen preview of one Instagram media item given by URL, as an image or a video by its
 * ParseConstants media type; other types show nothing and make Save and Repost do nothing.
 */
public class MediaPreviewActivity extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "MediaPreviewActivity";

    private ImageView imageView;

    private JCVideoPlayerStandard videoPlayer;

    private ProgressBar progressBar;

    /**
     * URL from the intent, used both to display the media and as the key IGSaveUtil uses to find a
     * downloaded copy of a video.
     */
    private String downloadUrl;

    private int mediaType;

    /**
     * Non-null while a download runs: initDownloadTask starts one only when this is null, and
     * every listener callback sets it back to null.
     */
    private DownloadVideoTask downloadTask = null;

    private ProgressDialog progressDialog = null;

    private String shareFilePath = null;

    /**
     * Set when a video Repost has to wait for a download; onSuccess reads it and clears it before
     * sharing.
     */
    private boolean isShared = false;

    /**
     * Packs the URL and type under the ParseConstants keys that onCreate reads back.
     */
    public static void actionStart(Context context, String strUrl, int type) {
        Intent i = new Intent(context, MediaPreviewActivity.class);
        i.putExtra(ParseConstants.MEDIA_URL, strUrl);
        i.putExtra(ParseConstants.MEDIA_TYPE, type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_preview);

        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorNavigationBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        downloadUrl = intent.getStringExtra(ParseConstants.MEDIA_URL);
        // A missing type counts as an image.
        mediaType = intent.getIntExtra(ParseConstants.MEDIA_TYPE, ParseConstants.MEDIA_TYPE_IMAGE);

        imageView = (ImageView) findViewById(R.id.image_view);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Button btnSave = (Button) findViewById(R.id.btn_save);
        Button btnRepost = (Button) findViewById(R.id.btn_repost);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnSave.setOnClickListener(this);
        btnRepost.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Request code 1 is the one onRequestPermissionsResult matches; until the answer arrives,
        // neither view is set up.
        if (ContextCompat.checkSelfPermission(MediaPreviewActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MediaPreviewActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Permission already granted, so the media can be shown at once.
            handleMedia();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                Log.d(TAG, "Save clicked");
                if (mediaType == ParseConstants.MEDIA_TYPE_IMAGE) {
                    // Images are saved from the loaded imageView rather than fetched again.
                    IGSaveUtil.saveImageToAlbum(this, imageView);
                } else if (mediaType == ParseConstants.MEDIA_TYPE_VIDEO) {
                    // For a video the dialog is shown even if a download is already running, since
                    // initDownloadTask then does nothing and the running download's callback
                    // dismisses it.
                    progressBar.setVisibility(View.VISIBLE);
                    showProgressDialog();
                    initDownloadTask();
                }
                break;
            case R.id.btn_repost:
                Log.d(TAG, "Repost clicked");
                if (mediaType == ParseConstants.MEDIA_TYPE_IMAGE) {
                    shareFilePath = IGSaveUtil.saveTempImage(imageView);
                    if (shareFilePath != null) {
                        ShareUtil.startShareImage(MediaPreviewActivity.this, shareFilePath);
                    }
                } else if (mediaType == ParseConstants.MEDIA_TYPE_VIDEO) {
                    // Set before the lookup so that, if the file is missing, the download's
                    // onSuccess goes on to share.
                    isShared = true;
                    shareFilePath = IGSaveUtil.videoFilePathWithUrl(downloadUrl);
                    // A null path means the video has not been downloaded yet.
                    if (shareFilePath == null) {
                        progressBar.setVisibility(View.VISIBLE);
                        showProgressDialog();
                        initDownloadTask();
                    } else {
                        // The file already exists, so no download will consume the flag.
                        isShared = false;
                        ShareUtil.startShareVideo(MediaPreviewActivity.this, shareFilePath);
                    }
                }
                break;
            case R.id.btn_cancel:
                Log.d(TAG, "Cancel clicked");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, is handled like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleMedia();
                } else {
                    Toast.makeText(MediaPreviewActivity.this, getString(R.string.your_access_denied), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A download still running is cancelled, so no callback reaches this closed screen.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Download callbacks; each clears downloadTask so that a later Save or Repost can start a new
     * download.
     */
    private DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            Log.d(TAG, "progress -> " + progress);
            progressBar.setProgress(progress);
        }

        @Override
        public void onSuccess() {
            if (downloadTask != null) {
                downloadTask = null;
            }
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only Repost sets isShared, so a plain Save ends here. The path is looked up again
            // because the file has only just been written.
            if (isShared) {
                isShared = false;
                shareFilePath = IGSaveUtil.videoFilePathWithUrl(downloadUrl);
                if (shareFilePath != null) {
                    ShareUtil.startShareVideo(MediaPreviewActivity.this, shareFilePath);
                }
            }
        }

        @Override
        public void onFailed() {
            if (downloadTask != null) {
                downloadTask = null;
            }
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The progress views are hidden before the failure toast so the user can press Save or
            // Repost again.
            Toast.makeText(MediaPreviewActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPaused() {
            // A paused download only drops the task reference, which lets initDownloadTask start a
            // new one.
            if (downloadTask != null) {
                downloadTask = null;
            }
        }

        @Override
        public void onCanceled() {
            // Same as onPaused: only the task reference is cleared.
            if (downloadTask != null) {
                downloadTask = null;
            }
        }
    };

    /**
     * The dialog is built once and shown again for each download. It cannot be cancelled, so the
     * user waits for the download callback to dismiss it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Runs only after the permission is granted; a type that is neither image nor video leaves
     * both views as the layout sets them.
     */
    private void handleMedia() {
        if (mediaType == ParseConstants.MEDIA_TYPE_IMAGE) {
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            Glide.with(this).load(downloadUrl).into(imageView);
        } else if (mediaType == ParseConstants.MEDIA_TYPE_VIDEO) {
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // prefer the already downloaded file over streaming
            String videoPath = IGSaveUtil.videoFilePathWithUrl(downloadUrl);
            if (videoPath != null) {
                videoPlayer.setUp(videoPath, 0, "");
            } else {
                videoPlayer.setUp(downloadUrl, 0, "");
            }
        }
    }

    /**
     * The null check keeps this screen to at most one download at a time.
     */
    private void initDownloadTask() {
        if (downloadTask == null) {
            downloadTask = new DownloadVideoTask(listener);
            downloadTask.execute(downloadUrl);
        }
    }
}
