/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tabmodel.ChromeTabCreator: opens tabs in
 * the normal or incognito tab model of its activity. createNewTab2 also makes tabs kept apart from the
 * tab strip (type FROM_SPECULATIVE_BACKGROUND_CREATION, used for the H5 tab), and loadTab puts such a
 * tab, with the page it already has, into this activity and selects it.
 */
package org.chromium.chrome.browser.tabmodel;

import android.content.Intent;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;

public class ChromeTabCreator extends TabCreatorManager.TabCreator {
    /** PageTransition of a navigation the browser starts on its own. */
    private static final int PAGE_TRANSITION_AUTO_TOPLEVEL = 6;

    private final ChromeActivity mActivity;
    private final boolean mIncognito;

    public ChromeTabCreator(ChromeActivity activity, boolean incognito) {
        mActivity = activity;
        mIncognito = incognito;
    }

    @Override
    public Tab createNewTab(LoadUrlParams loadUrlParams, int type, Tab parent) {
        return createNewTab2(loadUrlParams, type, parent, -1, null);
    }

    /**
     * Makes a tab and starts loading the params. A FROM_SPECULATIVE_BACKGROUND_CREATION tab stays
     * outside the tab model (hidden) until loadTab takes it in; any other is added at the position
     * (-1: at the end) and selected unless it was opened in the background. The intent that led to
     * the tab is not needed here.
     */
    public Tab createNewTab2(LoadUrlParams loadUrlParams, int type, Tab parent, int position, Intent intent) {
        Tab tab = new Tab(mActivity, mIncognito, type,
                parent == null ? Tab.INVALID_TAB_ID : parent.getId());
        if (type != TabLaunchType.FROM_SPECULATIVE_BACKGROUND_CREATION) {
            mActivity.getTabModel(mIncognito).addTab(tab, position,
                    type != TabLaunchType.FROM_LONGPRESS_BACKGROUND);
        }
        tab.loadUrl(loadUrlParams);
        return tab;
    }

    @Override
    public Tab launchUrl(String url, int type) {
        return createNewTab(new LoadUrlParams(url, PAGE_TRANSITION_AUTO_TOPLEVEL), type, null);
    }

    /**
     * Puts an existing tab into this activity's tab model (of the tab's own incognito mode), taking
     * it out of where it was, and selects it. Its page and history stay as they are.
     */
    public void loadTab(Tab tab, int type) {
        if (tab == null || tab.isDestroyed()) return;
        tab.attach(mActivity);
        mActivity.getTabModel(tab.isIncognito()).addTab(tab, -1, true);
    }
}
