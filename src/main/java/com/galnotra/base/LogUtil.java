/*
 * Sends log lines to android.util.Log under the tag PrinterSDK; String.valueOf turns a null
 * message into "null", and the Throwable overload adds the exception's stack trace.
 */
package com.galnotra.base;

import android.util.Log;

/**
 * Writes the SDK's log lines under one tag.
 */
public class LogUtil {

    private static final String TAG = "PrinterSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
