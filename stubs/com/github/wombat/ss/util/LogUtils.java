/*
 * Stand-in for the VPN library's com.github.wombat.ss.util.LogUtils: logs through android.util.Log.
 */
package com.github.wombat.ss.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Wombat";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
