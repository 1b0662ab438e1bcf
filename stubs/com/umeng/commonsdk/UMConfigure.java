/*
 * Stand-in for the Umeng SDK's com.umeng.commonsdk.UMConfigure. No Umeng server is reachable;
 * init only logs its arguments when logging is on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        if (logEnabled) {
            Log.i(TAG, "init appKey=" + key + " channel=" + channelName + " deviceType=" + type);
        }
    }

}
