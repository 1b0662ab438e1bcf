package org.chromium.chrome.browser.starspeed.util;

import org.chromium.base.setting.GlobalSettings;

/**
 * Addresses of the H5 pages (member centre, login, tasks...). Their base is the browser setting
 * "xsm_url"; the pages route by the URL fragment, e.g. <xsm_url>#/about/terms.
 */
public class UrlUtil {

    /**
     * Returns "" while "xsm_url" is unset, so callers can wait for it. Otherwise: a null or empty
     * path gives the base itself; a path starting with "#" is appended as it is ("#/about/terms");
     * a route ("shop", "/shop", "my/feedback?from=app") becomes "#/" + route.
     */
    public static String getH5Url(String path) {
        String base = GlobalSettings.getInstance().getStringValue("xsm_url");
        if (base == null || base.trim().isEmpty()) {
            return "";
        }
        base = base.trim();
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (path.startsWith("#")) {
            return base + path;
        }
        if (path.startsWith("/")) {
            return base + "#" + path;
        }
        return base + "#/" + path;
    }
}
