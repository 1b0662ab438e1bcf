/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tab.TabObserver: the events of a tab.
 * Every method has an empty default, so an observer overrides only what it needs. The Tab stand-in
 * reports, on the main thread: onLoadUrl, onDidStartNavigation, onLoadStarted, onPageLoadStarted,
 * onUpdateUrl, onUrlUpdated, onLoadProgressChanged (0.1 at the start, 1.0 when loaded),
 * onDidFinishNavigation, onTitleUpdated, onPageLoadFinished / onDidFailLoad + onPageLoadFailed,
 * onLoadStopped; onShown, onHidden, onActivityAttachmentChanged, onClosingStateChanged, onDestroyed.
 */
package org.chromium.chrome.browser.tab;

import android.graphics.Bitmap;
import android.view.ContextMenu;

import org.chromium.chrome.browser.findinpage.FindMatchRectsDetails;
import org.chromium.chrome.browser.findinpage.FindNotificationDetails;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;

public interface TabObserver {
    default void onInitialized(Tab tab, TabState tabState) {}

    default void onShown(Tab tab, int type) {}

    default void onHidden(Tab tab, int type) {}

    default void onClosingStateChanged(Tab tab, boolean closing) {}

    default void onDestroyed(Tab tab) {}

    default void onContentChanged(Tab tab) {}

    default void onLoadUrl(Tab tab, LoadUrlParams params, int loadType) {}

    default void onPageLoadStarted(Tab tab, String url) {}

    default void onPageLoadFinished(Tab tab, String url) {}

    default void onPageLoadFailed(Tab tab, int errorCode) {}

    default void onFaviconUpdated(Tab tab, Bitmap icon) {}

    default void onTitleUpdated(Tab tab) {}

    default void onUrlUpdated(Tab tab) {}

    default void onSSLStateUpdated(Tab tab) {}

    default void onCrash(Tab tab) {}

    default void onRestoreStarted(Tab tab) {}

    default void onWebContentsSwapped(Tab tab, boolean didStartLoad, boolean didFinishLoad) {}

    default void onContextMenuShown(Tab tab, ContextMenu menu) {}

    default void onContextualActionBarVisibilityChanged(Tab tab, boolean visible) {}

    default void onCloseContents(Tab tab) {}

    default void onLoadStarted(Tab tab, boolean toDifferentDocument) {}

    default void onLoadStopped(Tab tab, boolean toDifferentDocument) {}

    default void onLoadProgressChanged(Tab tab, float progress) {}

    default void onUpdateUrl(Tab tab, String url) {}

    default void onDidFailLoad(Tab tab, boolean isProvisionalLoad, int errorCode,
            String errorDescription, String failingUrl) {}

    default void onDidStartNavigation(Tab tab, NavigationHandle navigationHandle) {}

    default void onDidRedirectNavigation(Tab tab, NavigationHandle navigationHandle) {}

    default void onDidFinishNavigation(Tab tab, NavigationHandle navigationHandle) {}

    default void didFirstVisuallyNonEmptyPaint(Tab tab) {}

    default void onDidChangeThemeColor(Tab tab, int color) {}

    default void onDidAttachInterstitialPage(Tab tab) {}

    default void onDidDetachInterstitialPage(Tab tab) {}

    default void onBackgroundColorChanged(Tab tab, int color) {}

    default void webContentsCreated(Tab tab, WebContents sourceWebContents, long openerRenderProcessId,
            long openerRenderFrameId, String frameName, String targetUrl, WebContents newWebContents) {}

    default void onActivityAttachmentChanged(Tab tab, boolean attached) {}

    default void onInteractabilityChanged(Tab tab, boolean interactable) {}

    default void onRendererResponsiveStateChanged(Tab tab, boolean isResponsive) {}

    default void onNavigationEntriesDeleted(Tab tab) {}

    default void onFindResultAvailable(FindNotificationDetails result) {}

    default void onFindMatchRectsAvailable(FindMatchRectsDetails result) {}

    default void onRootIdChanged(Tab tab, int newRootId) {}

    default void onBrowserControlsOffsetChanged(Tab tab, int topControlsOffsetY,
            int bottomControlsOffsetY, int contentOffsetY) {}
}
