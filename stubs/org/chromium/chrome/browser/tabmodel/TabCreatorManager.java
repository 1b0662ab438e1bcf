/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tabmodel.TabCreatorManager: gives the
 * tab creator of the normal or the incognito tab model of an activity.
 */
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;

public interface TabCreatorManager {

    /** Opens tabs in one tab model. */
    abstract class TabCreator {
        /** Opens a tab loading the params, selected unless opened in the background. */
        public abstract Tab createNewTab(LoadUrlParams loadUrlParams, int type, Tab parent);

        /** Opens a tab loading the URL. */
        public abstract Tab launchUrl(String url, int type);
    }

    TabCreator getTabCreator(boolean incognito);
}
