package org.chromium.chrome.browser.starspeed.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds since the epoch of a local time "yyyy-MM-dd HH:mm:ss" (a bare "yyyy-MM-dd"
     * means the start of that day). Returns 0 for null, empty or unreadable text, so such a date
     * counts as long past.
     */
    public static long dateToStamp(String date) {
        if (date == null || date.trim().isEmpty()) {
            return 0;
        }
        String text = date.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * A length of time in seconds as days, hours and minutes, leaving out the parts that are 0:
     * 93600 gives "1天2小时", 3600 gives "1小时", 90 gives "1分钟". Less than a minute is shown in
     * seconds ("30秒"); 0 or less gives "0分钟".
     */
    public static String formatDateTimeAward(long seconds) {
        if (seconds <= 0) {
            return "0分钟";
        }
        if (seconds < 60) {
            return seconds + "秒";
        }
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }
}
