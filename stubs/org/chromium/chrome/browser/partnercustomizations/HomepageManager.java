/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.partnercustomizations.HomepageManager:
 * the homepage the user set, kept in the browser setting "homepage_url". "" when none is set (the
 * browser then opens its new tab page).
 */
package org.chromium.chrome.browser.partnercustomizations;

import org.chromium.base.setting.GlobalSettings;

public class HomepageManager {
    /** The browser setting holding the homepage URL. */
    public static final String HOMEPAGE_SETTING = "homepage_url";

    private HomepageManager() {
    }

    public static String getHomepageUri() {
        return GlobalSettings.getInstance().getStringValue(HOMEPAGE_SETTING).trim();
    }
}
