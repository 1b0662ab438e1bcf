/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.findinpage.FindNotificationDetails: the
 * result of a find-in-page. Nothing is searched here (no page is rendered), so none is ever made;
 * the type only appears in TabObserver.onFindResultAvailable.
 */
package org.chromium.chrome.browser.findinpage;

public class FindNotificationDetails {
}
