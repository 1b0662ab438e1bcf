/*
 * Two static helpers: one reads the device's Android ID and one formats a count of seconds as an
 * hours:minutes:seconds string.
 */
package org.chromium.chrome.browser.starspeed.connect;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

public class Utils {

    public static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
            // Returns "" after a short toast if the lookup throws.
            Toast.makeText(context, "getAndroidIdFailed", Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Example: 3725 gives "01:02:05:", with a trailing colon. Hours are not capped, so 360000
     * gives "100:00:00:". A negative input such as -5 gives "00:00:-5:", because the padding only
     * applies to 0 through 9.
     */
    public static String getDateHMS(long second) {
        String result = "";
        // 时
        String hours = second / 3600 + "";
        hours = second / 3600 >= 0 && second / 3600 < 10 ? "0" + hours : hours;
        result += hours + ":";
        // 分
        String mins = second % 3600 / 60 + "";
        mins = second % 3600 / 60 >= 0 && second % 3600 / 60 < 10 ? "0" + mins : mins;
        result += mins + ":";
        // 秒
        String sec = second % 3600 % 60 + "";
        sec = second % 3600 % 60 >= 0 && second % 3600 % 60 < 10 ? "0" + sec : sec;
        result += sec + ":";

        return result;
    }

}
