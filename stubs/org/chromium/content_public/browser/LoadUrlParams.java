/*
 * Stand-in for the Chromium host's org.chromium.content_public.browser.LoadUrlParams: the URL to load
 * in a tab and the page-transition type of the navigation.
 */
package org.chromium.content_public.browser;

public class LoadUrlParams {
    private String mUrl;
    private final int mTransitionType;

    public LoadUrlParams(String url, int transitionType) {
        mUrl = url;
        mTransitionType = transitionType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
