package com.dalneno.appbase;

import android.content.Context;

/**
 * Holds the application context for the utilities of this library. The app hands it over once,
 * when it starts.
 */
public class AppConfig {

    private static Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
