/*
 * Checks whether the device has a connected active network by asking the system connectivity
 * service through the application context, and gives false whenever the context, the service or
 * the network information is missing.
 */
package org.chromium.chrome.browser.starspeed.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.chromium.base.ContextUtils;

public class NetworkUtils {

    /**
     * Whether the device has a connected active network. False without an application context.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The platform returns null here when no default network is active, and the check below
        // turns that into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
