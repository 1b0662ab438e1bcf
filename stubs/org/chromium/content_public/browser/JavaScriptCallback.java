/*
 * Stand-in for the Chromium host's org.chromium.content_public.browser.JavaScriptCallback: receives the
 * JSON result of a script run with WebContents.evaluateJavaScript.
 */
package org.chromium.content_public.browser;

public interface JavaScriptCallback {
    void handleJavaScriptResult(String jsonResult);
}
