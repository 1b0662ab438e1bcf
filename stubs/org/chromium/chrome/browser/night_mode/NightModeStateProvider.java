/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.night_mode.NightModeStateProvider: says
 * whether the browser UI is in night mode and tells observers when that changes. The state is the
 * browser setting "night_mode" (GlobalSettings); each activity has its own provider, which notices a
 * change made elsewhere when refresh() runs (on the activity's resume).
 */
package org.chromium.chrome.browser.night_mode;

import org.chromium.base.setting.GlobalSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NightModeStateProvider {
    /** The browser setting holding the night-mode state. */
    public static final String NIGHT_MODE_SETTING = "night_mode";

    public interface Observer {
        void onNightModeStateChanged();
    }

    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();
    private boolean mLastState;

    public NightModeStateProvider() {
        mLastState = isInNightMode();
    }

    public boolean isInNightMode() {
        return GlobalSettings.getInstance().getBoolValue(NIGHT_MODE_SETTING);
    }

    /** Turns night mode on or off and tells the observers when the state changed. */
    public void setNightMode(boolean nightMode) {
        GlobalSettings.getInstance().setBoolValue(NIGHT_MODE_SETTING, nightMode);
        refresh();
    }

    /** Tells the observers if the state differs from the one they last saw. */
    public void refresh() {
        boolean now = isInNightMode();
        if (now == mLastState) return;
        mLastState = now;
        for (Observer observer : mObservers) {
            observer.onNightModeStateChanged();
        }
    }

    public boolean addObserver(Observer observer) {
        if (observer == null || mObservers.contains(observer)) return false;
        return mObservers.add(observer);
    }

    public boolean removeObserver(Observer observer) {
        return mObservers.remove(observer);
    }
}
