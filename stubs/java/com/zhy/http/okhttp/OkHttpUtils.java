/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves: only
 * the calls that the app makes, on top of the real okhttp3.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final Request.Builder request = new Request.Builder();
        private String content = "";
        private MediaType mediaType;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            request.url(url);
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            if (post) {
                // With no mediaType the body goes without a content type here, whereas the library
                // defaults a string post to plain text.
                request.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(request.build());
        }
    }

    /**
     * Runs the request and parseNetworkResponse off the main thread; onResponse and onError arrive
     * on the main thread. A failed status, a network failure or a parse exception reach onError.
     */
    public static class RequestCall {
        private final Request request;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            sendError(callback, call, new IOException("HTTP " + r.code() + ": " + r.body().string()));
                            return;
                        }
                        final T result = callback.parseNetworkResponse(r, 0);
                        mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        sendError(callback, call, e);
                    }
                }
            });
        }

        private void sendError(Callback<?> callback, Call call, Exception e) {
            mainHandler.post(() -> callback.onError(call, e, 0));
        }
    }
}
