/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.omnibox.geo.GeolocationTracker: the
 * device's last known location, read from the system LocationManager (GPS first, then the network
 * provider). Null when neither has one or the app may not read it.
 */
package org.chromium.chrome.browser.omnibox.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GeolocationTracker {

    private GeolocationTracker() {
    }

    public static Location getLastKnownLocation(Context context) {
        if (context == null) return null;
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;
        Location location = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private static Location lastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no such provider on this device.
            return null;
        }
    }
}
