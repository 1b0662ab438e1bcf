/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.ntp.NewTabPage: tells whether a URL is
 * the browser's new tab page (the native one or this browser's local NTP page).
 */
package org.chromium.chrome.browser.ntp;

public class NewTabPage {
    /** The title a new tab page shows. */
    public static final String TITLE = "New tab";

    private static final String[] NTP_PREFIXES = {
            "chrome-native://newtab", "chrome://newtab", "about:newtab",
            "chrome-search://local-ntp/", "chrome://local-ntp/",
    };

    private NewTabPage() {
    }

    public static boolean isNTPUrl(String url) {
        if (url == null) return false;
        String lower = url.trim().toLowerCase();
        for (String prefix : NTP_PREFIXES) {
            if (lower.startsWith(prefix)) return true;
        }
        return false;
    }
}
