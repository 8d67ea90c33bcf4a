/*
 * Logging methods whose bodies are all empty, so every call is discarded and nothing is written.
 */
package com.ixrovia.lisa.wallpaper.util;

public class LogDebug {
    private static final String TAG = "LogDebug@";

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
