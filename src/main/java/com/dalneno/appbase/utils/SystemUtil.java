/*
 * Shows a short toast from a string resource and starts an activity, logging the error when the
 * launch fails.
 */
package com.dalneno.appbase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 系统级别的工具
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    public static void makeShortToast(Context context, int messageId) {
        // Resource id 0 is never valid and means no message, and the context must be non-null
        // whenever the id is nonzero.
        if (messageId != 0) {
            Toast.makeText(context, context.getText(messageId), Toast.LENGTH_SHORT).show();
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            // The flag is set on the caller's own intent, and it is needed when the context is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.e(TAG, "Unable to launch. intent=" + intent, ex);
            } catch (SecurityException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }
}
