/*
 * Stand-in for the Chromium host's org.chromium.content_public.browser.NavigationHandle: describes one
 * navigation of a tab to its observers (its URL, whether it committed, and the net error code of a
 * failed one, 0 when none).
 */
package org.chromium.content_public.browser;

public class NavigationHandle {
    private final String mUrl;
    private boolean mHasCommitted;
    private int mErrorCode;

    public NavigationHandle(String url) {
        mUrl = url;
    }

    /** Marks the navigation finished: committed, with the given net error code (0 = success). */
    public void didFinish(boolean hasCommitted, int errorCode) {
        mHasCommitted = hasCommitted;
        mErrorCode = errorCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean hasCommitted() {
        return mHasCommitted;
    }

    public int errorCode() {
        return mErrorCode;
    }
}
