/*
 * Holds the API endpoints, each built at class load by appending a path to BASE_SERVER_URL, plus
 * the key IGManager uses to sign login bodies. The base is read from the system property during
 * class initialization, so setting the property afterwards changes nothing. Endpoints ending in
 * max_id= expect a cursor appended, and the %s ones are String.format templates for a media id.
 */
package com.example.linkai.instasave.logic.interfaces;

public final class IGConstants {

    private IGConstants() {
    }

    /** The setting ig.server.url points the app at another server, such as a local stand-in. */
    public static final String BASE_SERVER_URL = System.getProperty("ig.server.url", "https://i.instagram.com/api/v1/");

    public static final String IG_SIG_KEY = "YOUR_IG_SIG_KEY";

    public static final String LOGIN_END_POINT = BASE_SERVER_URL + "accounts/login/";
    public static final String LOGOUT_END_POINT = BASE_SERVER_URL + "accounts/logout/";
    /**
     * The count=20 endpoints fix the page size at 20 items.
     */
    public static final String TIMELINE_END_POINT = BASE_SERVER_URL + "feed/timeline/?count=20";
    public static final String TIMELINE_NEXT_END_POINT = BASE_SERVER_URL + "feed/timeline/?max_id=";
    public static final String POPULAR_END_POINT = BASE_SERVER_URL + "feed/popular/?max_id=";
    public static final String LIKED_END_POINT = BASE_SERVER_URL + "feed/liked/?count=20";
    public static final String LIKED_NEXT_END_POINT = BASE_SERVER_URL + "feed/liked/?max_id=";

    public static final String LIKED_MEDIA_POINT = BASE_SERVER_URL + "media/%s/like/?d=0";
    public static final String UNLIKED_MEDIA_POINT = BASE_SERVER_URL + "media/%s/unlike/";
}
