/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.ChromeActivity: the base of the
 * browser's activities. It owns a normal and an incognito tab model with their tab creators, knows the
 * tab in front (getActivityTab), the night-mode state, and whether it is hidden. The tab in front is
 * shown as its title and URL in the view with id tab_content (no page is rendered). On creation it
 * makes sure the application context is set and the network stack's ProxyChangeListener exists, as
 * the browser's start-up does.
 */
package org.chromium.chrome.browser;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrorel.browser.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.night_mode.NightModeStateProvider;
import org.chromium.chrome.browser.permissions.AndroidPermissionRequester;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.net.ProxyChangeListener;

public abstract class ChromeActivity extends AppCompatActivity implements TabCreatorManager {

    private final TabObserver mTabViewObserver = new TabObserver() {
        @Override
        public void onUrlUpdated(Tab tab) {
            if (tab == getActivityTab()) updateTabView();
        }

        @Override
        public void onTitleUpdated(Tab tab) {
            if (tab == getActivityTab()) updateTabView();
        }

        @Override
        public void onLoadStopped(Tab tab, boolean toDifferentDocument) {
            if (tab == getActivityTab()) updateTabView();
        }
    };

    private final TabModel.Listener mModelListener = new TabModel.Listener() {
        @Override
        public void onTabAdded(TabModel model, Tab tab) {
            tab.addObserver(mTabViewObserver);
        }

        @Override
        public void onTabRemoved(TabModel model, Tab tab) {
            tab.removeObserver(mTabViewObserver);
            // An emptied incognito model gives the front back to the normal tabs.
            if (model.isIncognito() && model.getCount() == 0) {
                mIncognitoSelected = false;
            }
            updateTabView();
        }

        @Override
        public void onSelectionChanged(TabModel model, Tab selected) {
            if (selected != null) {
                mIncognitoSelected = model.isIncognito();
            }
            updateTabView();
        }
    };

    private final TabModel mNormalModel = new TabModel(false, mModelListener);
    private final TabModel mIncognitoModel = new TabModel(true, mModelListener);
    private final ChromeTabCreator mNormalTabCreator = new ChromeTabCreator(this, false);
    private final ChromeTabCreator mIncognitoTabCreator = new ChromeTabCreator(this, true);
    private volatile boolean mIncognitoSelected;
    private volatile boolean mHidden = true;
    private NightModeStateProvider mNightModeStateProvider;
    private TextView mTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextUtils.getApplicationContext() == null) {
            ContextUtils.initApplicationContext(getApplicationContext());
        }
        if (ProxyChangeListener.proxyChangeListener == null) {
            ProxyChangeListener.create();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHidden = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNightModeStateProvider().refresh();
    }

    @Override
    protected void onStop() {
        mHidden = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyTabs();
        super.onDestroy();
    }

    /** Ends the activity's tabs when it is destroyed; by default they are closed. */
    protected void destroyTabs() {
        mIncognitoModel.closeAllTabs();
        mNormalModel.closeAllTabs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!AndroidPermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** True while the activity is not started (before onStart, after onStop). */
    public boolean isHidden() {
        return mHidden;
    }

    public TabModel getTabModel(boolean incognito) {
        return incognito ? mIncognitoModel : mNormalModel;
    }

    /** The model whose tab is in front: incognito after an incognito tab was selected. */
    public TabModel getCurrentTabModel() {
        return mIncognitoSelected ? mIncognitoModel : mNormalModel;
    }

    /** The selected tab of the current model, or null when it has none. */
    public Tab getActivityTab() {
        return getCurrentTabModel().getCurrentTab();
    }

    @Override
    public ChromeTabCreator getTabCreator(boolean incognito) {
        return incognito ? mIncognitoTabCreator : mNormalTabCreator;
    }

    public NightModeStateProvider getNightModeStateProvider() {
        if (mNightModeStateProvider == null) {
            mNightModeStateProvider = new NightModeStateProvider();
        }
        return mNightModeStateProvider;
    }

    /** Shows the tab in front as its title and URL in the tab_content view, if the layout has one. */
    protected void updateTabView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View content = findViewById(R.id.tab_content);
                if (!(content instanceof ViewGroup)) return;
                if (mTabView == null || mTabView.getParent() != content) {
                    mTabView = new TextView(ChromeActivity.this);
                    mTabView.setGravity(Gravity.CENTER);
                    ((ViewGroup) content).addView(mTabView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                Tab tab = getActivityTab();
                if (tab == null) {
                    mTabView.setText("");
                    return;
                }
                String state = tab.isLoading() ? "\n(loading)"
                        : tab.isShowingErrorPage() ? "\n(page could not be loaded)" : "";
                mTabView.setText(tab.getTitle() + "\n" + tab.getUrl() + state);
            }
        });
    }
}
