/*
 * Writes SDK messages to the Android log under one fixed tag, at debug, info and error levels.
 */
package app.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {

    public static final String TAG = "TopFlowSDK";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
