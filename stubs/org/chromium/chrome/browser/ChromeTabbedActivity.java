/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.ChromeTabbedActivity: the browser's main
 * screen, a tab area above the app's bottom bar. On creation it starts what the browser starts with
 * its main screen: the bottom bar, the first tab (homepage or new tab page), the hidden H5 tab, the
 * location permission, a silent update check and the automatic VPN connection. It also holds the
 * flags the app's code reads and writes, the back behaviour, and the bottom menu dialog with its item
 * actions. Pages are not rendered (see Tab).
 */
package org.chromium.chrome.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.ntp.NewTabPage;
import org.chromium.chrome.browser.partnercustomizations.HomepageManager;
import org.chromium.chrome.browser.starspeed.ChromeTabCreatorDelegate;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.IncognitoModeUtils;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectController;
import org.chromium.chrome.browser.starspeed.ui.dialog.BottomMenuDialog;
import org.chromium.chrome.browser.starspeed.ui.view.BottomBarManager;
import org.chromium.chrome.browser.syrorel.GeolocationTrackerDelegate;
import org.chromium.chrome.browser.syrorel.update.UpdateUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.LoadUrlParams;

public class ChromeTabbedActivity extends ChromeActivity {
    private static final String TAG = "ChromeTabbedActivity";
    /** This browser's own new tab page. */
    public static final String LOCAL_NTP_URL = "chrome-search://local-ntp/local-ntp.html";
    /** PageTransition of a navigation to the homepage. */
    private static final int PAGE_TRANSITION_AUTO_BOOKMARK = 2;

    /** Set while a web app opened from the menu is in front (the refresh button then goes home). */
    public boolean openWebApp;
    /**
     * The host's translate state of the current page, which the bottom menu shows ("原文" when
     * set). The host's translate feature is not part of this build.
     */
    public boolean isTranslate;
    /** Flag of the app's bottom bar, which clears it before opening the bottom menu. */
    public boolean needDismiss;
    /** Set to make the bottom menu dialog start a sign-in when it next resumes. */
    public boolean needSign;
    /** The task dot of the main screen, if its layout has one. */
    public ImageView iv_task_dot;
    /** Set once the automatic VPN connection that the start begins has finished. */
    public volatile boolean autoConnectFinished;

    private final BottomMenuDialog.OnItemClickListener mMenuItemListener =
            new BottomMenuDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    onBottomMenuItemClick(view.getId());
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chrome_tabbed_activity);
        iv_task_dot = findViewById(R.id.iv_task_dot);

        BottomBarManager.getInstance().initView(this);
        startupPart("bottom bar");
        new ChromeTabCreatorDelegate().postCreateTab2launchNTP(this);
        startupPart("first tab");
        new H5TabManager().createH5Tab(this, new H5TabManager.OnCreateH5TabFinished() {
            @Override
            public void OnFinished() {
                startupPart("H5 tab ready");
            }
        });
        GeolocationTrackerDelegate.getLocationPermission(this);
        startupPart("location permission");
        new UpdateUtils().checkUpdateVersion(this, false, null, null);
        startupPart("silent update check");
        new AutoConnectController().autoStartVpn(this, new AutoConnectController.OnConnectFinishListener() {
            @Override
            public void onConnectFinish() {
                autoConnectFinished = true;
                startupPart("automatic VPN connection finished");
            }
        });
        startupPart("automatic VPN connection started");
    }

    /** The browser prints each part of its start, so a run shows how far it got. */
    private static void startupPart(String part) {
        System.out.println("[start] main activity: " + part);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BottomBarManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        BottomBarManager.getInstance().onPause();
        super.onPause();
    }

    /** The main screen uses its dark ("light on dark") colours while night mode is on. */
    public boolean isUseLight() {
        return getNightModeStateProvider().isInNightMode();
    }

    /**
     * Whether going back from the tab, with no history left, should close it: tabs opened from a
     * link, another app or a long press do, as does any tab opened from another tab.
     */
    public boolean backShouldCloseTab(Tab tab) {
        if (tab == null) return false;
        int type = tab.getLaunchType();
        return type == TabLaunchType.FROM_LINK
                || type == TabLaunchType.FROM_EXTERNAL_APP
                || type == TabLaunchType.FROM_LONGPRESS_FOREGROUND
                || type == TabLaunchType.FROM_LONGPRESS_BACKGROUND
                || tab.getParentId() != Tab.INVALID_TAB_ID;
    }

    /**
     * Back goes back in the current tab; without history the tab is closed when it may be (see
     * backShouldCloseTab, or other tabs are open); the last tab sends the browser to the background.
     */
    @Override
    public void onBackPressed() {
        Tab tab = getActivityTab();
        if (tab == null) {
            super.onBackPressed();
            return;
        }
        if (tab.canGoBack()) {
            tab.goBack();
            return;
        }
        TabModel model = getCurrentTabModel();
        if (backShouldCloseTab(tab) || model.getCount() > 1) {
            model.closeTab(tab, true, false, false);
            return;
        }
        moveTaskToBack(true);
    }

    /** Refreshes the bottom bar: incognito indicator and app icon (login / membership state). */
    public void updateBottomMenuTool() {
        BottomBarManager.getInstance().updateIncognitoState(this);
        BottomBarManager.getInstance().updateVpnButton(this);
    }

    /** Opens the app's bottom menu over this screen. */
    public void showBottomMenuDialog() {
        BottomMenuDialog.setChromeActivity(this);
        BottomMenuDialog.setOnItemClickListener(mMenuItemListener);
        BottomMenuDialog dialog = BottomMenuDialog.getInstance();
        if (dialog.isAdded()) return;
        dialog.show(getSupportFragmentManager(), "BottomMenuDialog");
    }

    /** Loads the homepage (or the new tab page) in the current tab, or in a new one when none. */
    public void goHomePage() {
        String url = HomepageManager.getHomepageUri();
        if (TextUtils.isEmpty(url) || NewTabPage.isNTPUrl(url)) {
            url = LOCAL_NTP_URL;
        }
        Tab tab = getActivityTab();
        if (tab != null) {
            tab.loadUrl(new LoadUrlParams(url, PAGE_TRANSITION_AUTO_BOOKMARK));
        } else {
            getTabCreator(getCurrentTabModel().isIncognito()).launchUrl(url, TabLaunchType.FROM_CHROME_UI);
        }
    }

    /**
     * The search recommendations belong to the new tab page, which draws them itself; with no page
     * rendered here there is nothing to fill, so this only logs.
     */
    public void getSearchRecommendList() {
        Log.i(TAG, "getSearchRecommendList: the new tab page is not rendered here");
    }

    /**
     * Actions of the bottom menu items that reach the item listener. The app's H5 pages go to
     * H5TabManager, incognito is toggled and the bar and the dialog redrawn. The task page and the
     * connect button are handled by the dialog itself. Everything else (bookmarks, history,
     * downloads, translate, clean, add bookmark, night mode, settings, exit) belongs to the
     * browser's own pages and features, which are not part of this build: they are only logged.
     */
    private void onBottomMenuItemClick(int id) {
        if (id == R.id.btn_login
                || id == R.id.fl_logo
                || id == R.id.bottom_menu_top_item_person_center
                || id == R.id.bottom_menu_top_item_invite
                || id == R.id.bottom_menu_top_item_member
                || id == R.id.rl_line) {
            new H5TabManager().toWebPage(this, id);
        } else if (id == R.id.bottom_menu_top_item_task || id == R.id.ll_link) {
            // The dialog opened the task page / started the connection before calling here.
        } else if (id == R.id.bottom_menu_item_incognito_wrapper) {
            boolean incognito = IncognitoModeUtils.getInstance().toggleIncognitoMode();
            Log.i(TAG, "incognito mode " + (incognito ? "on" : "off"));
            updateBottomMenuTool();
            BottomMenuDialog dialog = BottomMenuDialog.getInstance();
            if (dialog.isAdded() && dialog.getView() != null) dialog.refreshIncognitoButtonState();
        } else {
            Log.i(TAG, "bottom menu: browser item " + entryName(id) + " is not part of this build");
        }
    }

    private String entryName(int id) {
        try {
            return getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
