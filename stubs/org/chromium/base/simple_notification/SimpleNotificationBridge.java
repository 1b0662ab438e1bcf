/*
 * Stand-in for the Chromium host's org.chromium.base.simple_notification.SimpleNotificationBridge: the
 * channel on which the browser's native side sends key/value notifications (for example
 * "check_all_host_failed") to Java observers. notifyString is the browser's side of it.
 */
package org.chromium.base.simple_notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleNotificationBridge {
    private static final SimpleNotificationBridge sInstance = new SimpleNotificationBridge();

    private final List<SimpleNotificationStringObserver> mStringObservers = new CopyOnWriteArrayList<>();

    public static SimpleNotificationBridge getInstance() {
        return sInstance;
    }

    private SimpleNotificationBridge() {
    }

    /** Adds the observer once; adding it again has no effect. */
    public void addStringObserver(SimpleNotificationStringObserver observer) {
        if (observer != null && !mStringObservers.contains(observer)) {
            mStringObservers.add(observer);
        }
    }

    /** Delivers the notification to every observer, on the calling thread. */
    public void notifyString(String key, String value) {
        for (SimpleNotificationStringObserver observer : mStringObservers) {
            observer.onNotify(key, value);
        }
    }
}
