/*
 * Runs a blocking OkHttp request on the AsyncTask background thread, streams the body to a file in
 * 8 KB chunks and publishes whole-number percentages. AsyncTask hands each percentage and the
 * final Boolean to the main thread, where they become onProgress and then onSuccess or onFailed on
 * the listener. A task instance executes once, with the URL as its first parameter.
 */
package com.example.linkai.instasave.Download;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a video URL into the public Downloads directory under the URL's last path segment,
 * where IGSaveUtil.videoFilePathWithUrl looks for it, reporting progress in percent.
 */
public class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {

    /** One client for every download, so its connections and threads are reused. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final DownloadListener listener;

    public DownloadVideoTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name is everything after the last slash, so ".../media/post06.mp4" becomes
        // "post06.mp4"; a query string would stay in the name.
        File file = new File(directory, url.substring(url.lastIndexOf("/") + 1));
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx answer returns before the file is opened, so no file is created for it.
            if (!response.isSuccessful()) {
                return false;
            }
            // Created here because FileOutputStream fails when the directory is missing.
            directory.mkdirs();
            ResponseBody body = response.body();
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // published.
                    if (total > 0) {
                        // Multiplying before dividing keeps the precision in long arithmetic:
                        // 50000 of 200000 bytes gives 5000000 / 200000 = 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // a partial file would pass for a finished download
            file.delete();
            return false;
        }
    }

    /**
     * Runs on the main thread, so listeners may touch views.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
