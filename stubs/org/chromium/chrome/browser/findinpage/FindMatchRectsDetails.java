/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.findinpage.FindMatchRectsDetails: where
 * find-in-page matches are on the page. Nothing is searched here (no page is rendered), so none is
 * ever made; the type only appears in TabObserver.onFindMatchRectsAvailable.
 */
package org.chromium.chrome.browser.findinpage;

public class FindMatchRectsDetails {
}
