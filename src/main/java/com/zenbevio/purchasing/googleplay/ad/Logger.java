/*
 * Static helpers writing to android.util.Log under the one tag devlog; the ad tests read that tag
 * back to see what the managers did.
 */
package com.zenbevio.purchasing.googleplay.ad;

import android.util.Log;

/**
 * Log output of the ad code, all under one tag.
 */
public class Logger {
    private static final String TAG = "devlog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
