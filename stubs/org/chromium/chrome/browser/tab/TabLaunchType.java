/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tab.TabLaunchType: how a tab was
 * opened (the int "type" of the tab creators).
 */
package org.chromium.chrome.browser.tab;

public class TabLaunchType {
    public static final int FROM_LINK = 0;
    public static final int FROM_EXTERNAL_APP = 1;
    public static final int FROM_CHROME_UI = 2;
    public static final int FROM_RESTORE = 3;
    public static final int FROM_LONGPRESS_FOREGROUND = 4;
    public static final int FROM_LONGPRESS_BACKGROUND = 5;
    public static final int FROM_REPARENTING = 6;
    public static final int FROM_LAUNCHER_SHORTCUT = 7;
    /** Created in the background, outside the tab strip, to be shown later. */
    public static final int FROM_SPECULATIVE_BACKGROUND_CREATION = 8;
    public static final int FROM_BROWSER_ACTIONS = 9;
    public static final int FROM_LAUNCH_NEW_INCOGNITO_TAB = 10;
    public static final int FROM_STARTUP = 11;

    private TabLaunchType() {
    }
}
