/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.ChromeTabbedActivity3: the screen that
 * shows the app's H5 tab. On creation it takes the shared H5 tab in (H5TabManager.reloadH5Tab); back
 * goes back in that tab or closes the screen. When the screen goes, the H5 tab is let go, not
 * destroyed, so the next H5 screen shows it again.
 */
package org.chromium.chrome.browser;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;

public class ChromeTabbedActivity3 extends ChromeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.tab_content);
        setContentView(content);
        new H5TabManager().reloadH5Tab(this);
    }

    @Override
    public void onBackPressed() {
        Tab tab = getActivityTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        H5TabManager.finishH5ActivityTimestamp = System.currentTimeMillis();
        super.onDestroy();
    }

    /** The tabs shown here (the shared H5 tab) outlive the screen: they are taken out, not closed. */
    @Override
    protected void destroyTabs() {
        for (boolean incognito : new boolean[] {false, true}) {
            TabModel model = getTabModel(incognito);
            while (model.getCount() > 0) {
                Tab tab = model.getTabAt(0);
                model.removeTab(tab);
                if (tab.getActivity() == this) tab.attach(null);
            }
        }
    }
}
