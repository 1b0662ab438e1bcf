package org.chromium.chrome.browser.starspeed.util;

import android.content.Context;

public class IMangoUtils {

    /**
     * Converts dp to whole pixels for the context's screen density, rounding to nearest.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
