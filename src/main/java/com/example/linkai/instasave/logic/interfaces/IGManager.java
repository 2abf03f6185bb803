/*
 * Sends login and popular-feed requests to the IGConstants endpoints and hands each result to an
 * IGResponseBlock. Both public methods build an endpoint, plus a signed form body for login, and
 * pass them to makeRequestWith, which sends a POST or a GET through OkHttpUtils. The User-Agent is
 * generated once from random device values and kept in the static userAgent, so later requests in
 * the process reuse it. A successful POST response is also parsed as a login reply to fill the
 * static ownId, so ownId stays null until such a response arrives.
 */
package com.example.linkai.instasave.logic.interfaces;

import android.util.Log;

import com.example.linkai.instasave.Models.IGLoginItem;
import com.example.linkai.instasave.Util.HmacSha;
import com.example.linkai.instasave.common.Installation;
import com.example.linkai.instasave.common.MyApplication;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IGManager {

    private static final String TAG = "IGManager";

    public static String userAgent;
    public static Long ownId;

    /**
     * An index of 1 or more appends index - 1 as the max_id cursor, so index 3 requests max_id=2;
     * an index of 0 or below leaves max_id empty. The request always goes out as a GET with no
     * body.
     */
    public static void popularInstagramWithIndex(final int index, final IGResponseBlock responseBlock) throws IOException {

            String endPara = IGConstants.POPULAR_END_POINT;
            if(index >= 1){
                endPara = endPara + Integer.toString(index - 1);
            }
            Log.d(TAG,"popular endParaStr===" + endPara);
            makeRequestWith(endPara, null, IGRequestType.IG_REQUEST_TYPE_Get, null, responseBlock);
    }

    /**
     * The JSON is serialized once into toSign, and that same string is both signed and sent, so
     * the signature matches the payload exactly. The body takes the shape
     * ig_sig_key_version=4&signed_body=<signature>.<json>.
     */
    public static void loginInstagramWithParam(IGUser userInfo,
                                               final IGResponseBlock responseBlock) throws IOException, JSONException{
        String uuid = device_UUID();
        // The CSRF token is a fixed string rather than one read from an earlier response.
        String uCSRFToken = "missing";

        JSONObject postJson = new JSONObject();
        postJson.put("_uuid", uuid);
        postJson.put("password", userInfo.userSecret);
        postJson.put("username", userInfo.userName);

        // device_id reuses the installation id sent as _uuid, with Android- in front.
        postJson.put("device_id", "Android-" + uuid);
        postJson.put("_csrftoken", uCSRFToken);
        postJson.put("login_attempt_count", "0");
        String toSign = postJson.toString();
        String signedBody = HmacSha.hmacSha256(IGConstants.IG_SIG_KEY, toSign);
        String signedBodyRequestStr = String.format("ig_sig_key_version=4&signed_body=%s.%s", signedBody, toSign);
        makeRequestWith(IGConstants.LOGIN_END_POINT, signedBodyRequestStr,IGRequestType.IG_REQUEST_TYPE_Post, null, responseBlock);

    }

    /**
     * Callers pass 0 and length - 1, so the result is always a valid array index; for a 3-element
     * array nextInt(3) gives 0, 1 or 2.
     */
    private static int arrayRand(int min, int max) {
        Random rand = new Random();
        // nextInt is exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * The id comes from Installation, so it needs MyApplication's context to be set.
     */
    private static String device_UUID() {
        return Installation.id(MyApplication.getContext());
    }

    private static String userAgentValue() {
        String userAgentStr;
        // Once makeRequestWith has stored an agent, it is returned unchanged, so only the first
        // call builds one.
        if (userAgent != null) {
            userAgentStr = userAgent;
        } else {
            String[] sdkVers = { "18/4.3", "19/4.4", "21/5.0", "22/5.1", "23/6.0" };
            String[] dpis = { "240", "320", "480" };
            String[] resolutions = { "800x1280", "768x1280", "1080x1920", "480x800" };
            String[] deviceNames = { "Huawei", "Xiaomi", "Samsung", "OPPO", "vivo", "Lenovo", "ZTE" };
            // Each part is picked independently, giving 5 × 3 × 4 × 7 = 420 possible agents.
            String sdkVer = sdkVers[arrayRand(0, sdkVers.length - 1)];
            String dpi = dpis[arrayRand(0, dpis.length - 1)];
            String resolution = resolutions[arrayRand(0, resolutions.length - 1)];
            String deviceName = deviceNames[arrayRand(0, deviceNames.length - 1)];
            userAgentStr = String.format("Instagram 9.6.0 Android (%s; %sdpi; %s; %s; HM 1SW; armani; qcom; en_US",
                    sdkVer, dpi, resolution, deviceName);
        }
        return userAgentStr;
    }

    private static void makeRequestWith(String endPoint,
                                        String body,
                                        IGRequestType requestType,
                                        String cookie,
                                        final IGResponseBlock responseBlock) throws IOException {

        String agent = userAgentValue();
        // userAgentValue never returns null, so this always stores the agent, and later calls skip
        // the random build.
        if (agent != null) {
            userAgent = agent;
        }
        Log.d(TAG,"agent===" + agent);
        // Any other value, including null, takes the GET branch.
        if (requestType == IGRequestType.IG_REQUEST_TYPE_Post) {

            OkHttpUtils
                    .postString()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("User-Agent", agent)
                    .url(endPoint)
                    .content(body)
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"))
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            if (response.isSuccessful()) {
                                // An OkHttp body can be read only once, so it is kept in one
                                // string that is both parsed and returned.
                                String successResponse = response.body().string();
                                Log.d(TAG,"response.body==" + successResponse);
                                Gson gson = new Gson();
                                IGLoginItem item = gson.fromJson(successResponse, IGLoginItem.class);
                                if(item.logged_in_user.pk != null){
                                    // pk arrives as a string; a non-numeric value throws
                                    // NumberFormatException here.
                                    ownId = Long.parseLong(item.logged_in_user.pk);
                                }
                                return successResponse;
                            }
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG,"Exception==" + e);
                            // Errors are logged and passed straight to the caller's block.
                            responseBlock.onError(e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG,"response==" + response);
                            responseBlock.onResponse(response);
                        }
                    });
        } else {
            // The GET path sends no body, and StringCallback hands over the response text without
            // parsing it or touching ownId.
            OkHttpUtils
                    .get()
                    .url(endPoint)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("User-Agent", agent)
                    .build()
                    .execute(new StringCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG,"popular Exception===" + e);
                            responseBlock.onError(e);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG,"popular response===" + response);
                            responseBlock.onResponse(response);
                        }
                    });
        }
    }
}
