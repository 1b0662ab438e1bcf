/*
 * Provides static helpers that format a second count as a clock string and read the device's
 * Android ID, showing a toast if that lookup throws.
 */
package org.chromium.imango.websocket.util;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

public class Utils {

    /**
     * Splits the count by 3600 then 60, padding each part below ten with a zero, so 3725 gives
     * "01:02:05:"; hours are not capped at 24.
     */
    public static String getDateHMS(long timeSecond){
        String h = "",m="",s="",time_str = "";
        h = "" + timeSecond/3600;
        if (timeSecond/3600 >= 0 && timeSecond/3600 < 10) { h = "0" + h;}
        timeSecond = timeSecond % 3600;

        m = "" + timeSecond/60;
        if (timeSecond/60 >= 0 && timeSecond/60 < 10) { m = "0" + m;}
        timeSecond = timeSecond % 60;

        s = "" + timeSecond;
        if (timeSecond>= 0 && timeSecond < 10) { s = "0" + s;}
        time_str = h+":"+m+":"+s+":";
        return time_str;
    }

    public static String getAndroidId(Context mContext){
        String android_id = "";
        try{
            android_id =  Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e) {
            // The failure is only reported by the toast; the caller receives the empty string.
            Toast.makeText(mContext, "getAndroidIdFailed", Toast.LENGTH_SHORT).show();
        }
        return android_id;
    }
}
