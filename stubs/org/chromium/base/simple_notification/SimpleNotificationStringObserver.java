/*
 * Stand-in for the Chromium host's org.chromium.base.simple_notification.SimpleNotificationStringObserver:
 * receives the key/value notifications the browser sends through SimpleNotificationBridge.
 */
package org.chromium.base.simple_notification;

public interface SimpleNotificationStringObserver {
    void onNotify(String key, String value);
}
