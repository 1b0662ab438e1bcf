/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tab.TabState: the saved state a tab is
 * restored from. Tabs here are never saved or restored, so it carries nothing; it only appears in
 * TabObserver.onInitialized.
 */
package org.chromium.chrome.browser.tab;

public class TabState {
}
