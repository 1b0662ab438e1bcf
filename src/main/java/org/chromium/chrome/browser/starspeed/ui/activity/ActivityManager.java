package org.chromium.chrome.browser.starspeed.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the activity in front. Register the one instance with
 * Application.registerActivityLifecycleCallbacks; currentActivity() then gives the activity that
 * was last created or resumed, or, once that one is destroyed, the newest one still alive.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager sInstance = new ActivityManager();

    /**
     * Live activities, oldest first. Weak references, so a missed destroy callback never keeps an
     * activity in memory.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private WeakReference<Activity> mCurrent;

    public static ActivityManager getInstance() {
        return sInstance;
    }

    private ActivityManager() {
    }

    /**
     * The activity in front, or null before the first activity is created.
     */
    public synchronized Activity currentActivity() {
        Activity current = mCurrent == null ? null : mCurrent.get();
        if (current != null) {
            return current;
        }
        // The front one is gone: fall back to the newest live activity.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity != null) {
                mCurrent = new WeakReference<>(activity);
                return activity;
            }
            mActivities.remove(i);
        }
        return null;
    }

    private void setCurrent(Activity activity) {
        mCurrent = new WeakReference<>(activity);
    }

    private int indexOf(Activity activity) {
        for (int i = 0; i < mActivities.size(); i++) {
            if (mActivities.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (indexOf(activity) < 0) {
            mActivities.add(new WeakReference<>(activity));
        }
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // A resumed activity is the newest one in front, so it also moves to the end of the list.
        int index = indexOf(activity);
        if (index >= 0) {
            mActivities.remove(index);
        }
        mActivities.add(new WeakReference<>(activity));
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        int index = indexOf(activity);
        if (index >= 0) {
            mActivities.remove(index);
        }
        if (mCurrent != null && mCurrent.get() == activity) {
            mCurrent = null;
        }
    }
}
