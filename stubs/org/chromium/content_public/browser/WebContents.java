/*
 * Stand-in for the Chromium host's org.chromium.content_public.browser.WebContents: the contents of one
 * tab. No page is rendered and no script runs here; every script the app sends to the page is kept,
 * in order, and can be read with getEvaluatedScripts(). The load progress is the tab's.
 */
package org.chromium.content_public.browser;

import java.util.ArrayList;
import java.util.List;

public class WebContents {
    /** Gives the load progress, 0 to 100, of the tab that owns these contents. */
    public interface ProgressSource {
        int getProgressPercent();
    }

    private final ProgressSource mProgressSource;
    private final List<String> mScripts = new ArrayList<>();

    public WebContents(ProgressSource progressSource) {
        mProgressSource = progressSource;
    }

    /**
     * Keeps the script for the page. As no page runs here, the callback is never called with a
     * result.
     */
    public void evaluateJavaScript(String script, JavaScriptCallback callback) {
        synchronized (mScripts) {
            mScripts.add(script);
        }
    }

    /** Every script sent so far, oldest first. */
    public List<String> getEvaluatedScripts() {
        synchronized (mScripts) {
            return new ArrayList<>(mScripts);
        }
    }

    /** Load progress of the page in percent, 0 to 100. */
    public int getLoadProgress() {
        return mProgressSource == null ? 0 : mProgressSource.getProgressPercent();
    }
}
