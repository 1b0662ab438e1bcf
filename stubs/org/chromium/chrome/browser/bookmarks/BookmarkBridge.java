/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.bookmarks.BookmarkBridge: the user's
 * bookmarks. The browser's bookmark model and its pages are the host's and not part of this build,
 * so no tab has a user bookmark here.
 */
package org.chromium.chrome.browser.bookmarks;

import org.chromium.chrome.browser.tab.Tab;

public class BookmarkBridge {
    private BookmarkBridge() {
    }

    /** The id of the user bookmark of the tab's URL, or -1 when it has none (always, here). */
    public static long getUserBookmarkIdForTab(Tab tab) {
        return -1;
    }
}
