package org.chromium.chrome.browser.starspeed.util;

import org.chromium.base.ContextUtils;

import java.io.File;

public class DispatcherUtil {

    /**
     * Where the splash ad image of a given update time is kept: files/ad/<update_at>.png in the
     * app's files dir. The ad folder is created if missing.
     */
    public static String getAdPath(String update_at) {
        File dir = new File(ContextUtils.getApplicationContext().getFilesDir(), "ad");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, update_at + ".png").getAbsolutePath();
    }
}
