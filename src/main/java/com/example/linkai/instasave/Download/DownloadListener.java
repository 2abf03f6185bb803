/*
 * Callbacks for a download's percent progress and its outcome; DownloadVideoTask calls onProgress,
 * onSuccess and onFailed.
 */
package com.example.linkai.instasave.Download;

public interface DownloadListener {
    void onProgress(int progress);
    void onSuccess();
    void onFailed();
    void onPaused();
    void onCanceled();
}
