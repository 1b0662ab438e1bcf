package org.chromium.chrome.browser.starspeed.util;

import android.util.Log;

/**
 * Numbered debug logs: each eNN writes to logcat with the tag "ILog" + NN, so one area of the
 * app can be followed by its tag (e.g. 24 the H5 tab, 37 auto connect, 39 login).
 */
public class ILog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e12(String msg) {
        log(12, msg);
    }

    public static void e15(String msg) {
        log(15, msg);
    }

    public static void e24(String msg) {
        log(24, msg);
    }

    public static void e32(String msg) {
        log(32, msg);
    }

    public static void e37(String msg) {
        log(37, msg);
    }

    public static void e39(String msg) {
        log(39, msg);
    }

    public static void e48(String msg) {
        log(48, msg);
    }

    public static void e50(String msg) {
        log(50, msg);
    }

    private static void log(int number, String msg) {
        Log.e("ILog" + number, String.valueOf(msg));
    }
}
