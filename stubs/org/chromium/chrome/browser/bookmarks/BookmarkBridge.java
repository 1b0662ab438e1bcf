/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.bookmarks.BookmarkBridge: the user's
 * bookmarks, by URL, kept in memory for the life of the process.
 */
package org.chromium.chrome.browser.bookmarks;

import org.chromium.chrome.browser.tab.Tab;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookmarkBridge {
    public static final long INVALID_ID = -1;

    private static final Map<String, Long> sIdsByUrl = new LinkedHashMap<>();
    private static final Map<Long, String> sTitles = new LinkedHashMap<>();
    private static long sNextId = 1;

    private BookmarkBridge() {
    }

    /** The id of the bookmark of the tab's URL, or -1 when it has none. */
    public static synchronized long getUserBookmarkIdForTab(Tab tab) {
        if (tab == null) return INVALID_ID;
        Long id = sIdsByUrl.get(tab.getUrl());
        return id == null ? INVALID_ID : id;
    }

    /** Bookmarks the URL (once) and returns the bookmark's id. */
    public static synchronized long addBookmark(String url, String title) {
        Long id = sIdsByUrl.get(url);
        if (id != null) return id;
        long newId = sNextId++;
        sIdsByUrl.put(url, newId);
        sTitles.put(newId, title);
        return newId;
    }

    public static synchronized void deleteBookmark(long id) {
        sTitles.remove(id);
        sIdsByUrl.values().remove(id);
    }
}
