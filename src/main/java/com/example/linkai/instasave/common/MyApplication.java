package com.example.linkai.instasave.common;

import android.app.Application;
import android.content.Context;

import com.dalneno.appbase.AppConfig;
import com.dalneno.appbase.utils.FilePathUtil;

/**
 * The app's Application: keeps its context for code without one and prepares the default
 * directories before any screen opens.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppConfig.setApplicationContext(context);
        FilePathUtil.createDefaultDirectory(this);
    }

    public static Context getContext() {
        return context;
    }
}
