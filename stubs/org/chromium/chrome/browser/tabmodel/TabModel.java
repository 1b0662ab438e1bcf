/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tabmodel.TabModel: the ordered tabs of
 * one activity, normal or incognito, and which one is selected. Selecting shows the tab and hides the
 * previous one; closing a tab selects its parent (when in this model) or its neighbour and destroys
 * it. Safe to read from any thread.
 */
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabModel {
    /** TabSelectionType values given to Tab.show / Tab.hide. */
    public static final int FROM_CLOSE = 0;
    public static final int FROM_EXIT = 1;
    public static final int FROM_NEW = 2;
    public static final int FROM_USER = 3;

    /** Told about every change of the model (the owning activity listens). */
    public interface Listener {
        void onTabAdded(TabModel model, Tab tab);

        void onTabRemoved(TabModel model, Tab tab);

        void onSelectionChanged(TabModel model, Tab selected);
    }

    private final boolean mIncognito;
    private final Listener mListener;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mIndex = -1;

    public TabModel(boolean incognito, Listener listener) {
        mIncognito = incognito;
        mListener = listener;
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    public synchronized int getCount() {
        return mTabs.size();
    }

    public synchronized Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    /** Index of the selected tab, -1 when the model is empty. */
    public synchronized int index() {
        return mIndex;
    }

    public synchronized int indexOf(Tab tab) {
        return mTabs.indexOf(tab);
    }

    /** The selected tab, or null. */
    public synchronized Tab getCurrentTab() {
        return getTabAt(mIndex);
    }

    /**
     * Adds the tab at the position (-1: at the end), taking it out of the model that held it
     * before. A selected tab becomes the current one and is shown.
     */
    public void addTab(Tab tab, int position, boolean select) {
        TabModel previous = tab.getTabModel();
        if (previous != null && previous != this) {
            previous.removeTab(tab);
        }
        Tab hidden = null;
        synchronized (this) {
            if (!mTabs.contains(tab)) {
                int at = position < 0 || position > mTabs.size() ? mTabs.size() : position;
                mTabs.add(at, tab);
                if (mIndex >= at) mIndex++;
                tab.setTabModel(this);
            }
            if (select || mIndex < 0) {
                Tab current = getTabAt(mIndex);
                if (current != tab) hidden = current;
                mIndex = mTabs.indexOf(tab);
            }
        }
        if (hidden != null) hidden.hide(FROM_NEW);
        mListener.onTabAdded(this, tab);
        if (getCurrentTab() == tab) {
            tab.show(FROM_NEW);
            mListener.onSelectionChanged(this, tab);
        }
    }

    /**
     * Closes the tab: it leaves the model, the next tab is selected and the tab is destroyed.
     * Returns false when the tab is not in this model. Nothing is animated or kept for undo here.
     */
    public boolean closeTab(Tab tab, boolean animate, boolean uponExit, boolean canUndo) {
        if (!takeOut(tab, true)) return false;
        tab.setClosing(true);
        tab.hide(uponExit ? FROM_EXIT : FROM_CLOSE);
        tab.destroy();
        return true;
    }

    /** Closes every tab of the model. */
    public void closeAllTabs() {
        List<Tab> tabs;
        synchronized (this) {
            tabs = new ArrayList<>(mTabs);
        }
        for (int i = tabs.size() - 1; i >= 0; i--) {
            closeTab(tabs.get(i), false, false, false);
        }
    }

    /** Takes the tab out without destroying it (it moves elsewhere, or its activity is going). */
    public boolean removeTab(Tab tab) {
        if (!takeOut(tab, false)) return false;
        tab.hide(FROM_CLOSE);
        return true;
    }

    private boolean takeOut(Tab tab, boolean selectParent) {
        Tab next = null;
        boolean selectionChanged;
        synchronized (this) {
            int at = mTabs.indexOf(tab);
            if (at < 0) return false;
            boolean wasSelected = at == mIndex;
            mTabs.remove(at);
            tab.setTabModel(null);
            if (mTabs.isEmpty()) {
                mIndex = -1;
            } else if (wasSelected) {
                int parentIndex = -1;
                if (selectParent && tab.getParentId() != Tab.INVALID_TAB_ID) {
                    for (int i = 0; i < mTabs.size(); i++) {
                        if (mTabs.get(i).getId() == tab.getParentId()) parentIndex = i;
                    }
                }
                mIndex = parentIndex >= 0 ? parentIndex : Math.min(at, mTabs.size() - 1);
            } else if (at < mIndex) {
                mIndex--;
            }
            selectionChanged = wasSelected;
            if (wasSelected) next = getTabAt(mIndex);
        }
        mListener.onTabRemoved(this, tab);
        if (selectionChanged) {
            if (next != null) next.show(FROM_CLOSE);
            mListener.onSelectionChanged(this, next);
        }
        return true;
    }
}
