package com.jalvetro.ods_sdk.utils.logs;

import android.util.Log;

/**
 * Plain trace output to Logcat, used where the client logger is not available.
 */
public class TraceLog {

    private static final String TAG = "TraceLog";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message, Exception e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
