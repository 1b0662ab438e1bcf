/*
 * Checks that the last known GPS location is stored in the global setting user_location as a JSON
 * object with longitude and latitude strings. This happens once when the activity starts and again
 * after a location permission request is granted. setLocation feeds a location to Robolectric's
 * shadowed LocationManager, and userLocation reads back the stored string. The second location is
 * set before the request, so the check made before the grant shows that only the grant, not the
 * request, writes the new value.
 */
package org.chromium.chrome.browser.syrorel;

import static org.chromium.chrome.browser.starspeed.CheckAclFileServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The last known location, from Android's LocationManager, saved as user_location. */
@RunWith(RobolectricTestRunner.class)
public class GeolocationTrackerDelegateTest {
    @After
    public void tearDown() {
        // Stops the local server that Launcher.start opened, so the next test can start its own on
        // a clean state.
        Launcher.server.stop();
    }

    @Test
    public void lastKnownLocationIsSavedAtStartAndAfterThePermissionRequest() throws Exception {
        setLocation(22.5, 114.1);
        ChromeTabbedActivity activity = Launcher.start();
        // The match is on the exact string, so the key order (longitude first) and the string form
        // of each number both matter.
        await(() -> "{\"longitude\":\"114.1\",\"latitude\":\"22.5\"}".equals(userLocation()));

        // With a tab in front the permission is asked for; the location is saved once it is granted.
        await(() -> activity.getActivityTab() != null);
        // The manager now reports a new place, but nothing reads it until the grant below.
        setLocation(39.9, 116.4);
        GeolocationTrackerDelegate.getLocationPermission(activity);
        ShadowActivity shadow = shadowOf(activity);
        // The permission request is posted, so await runs until the shadow has recorded it.
        await(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Still the first location: asking for the permission alone stores nothing new.
        assertEquals("{\"longitude\":\"114.1\",\"latitude\":\"22.5\"}", userLocation());
        // The grant array needs one result per requested permission, so it takes the request's
        // length and is filled with PERMISSION_GRANTED.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals("{\"longitude\":\"116.4\",\"latitude\":\"39.9\"}", userLocation());
    }

    private static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Only the GPS provider gets a location here, and a second call replaces the earlier one,
        // which is how the test moves from 22.5, 114.1 to 39.9, 116.4.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static String userLocation() {
        return GlobalSettings.getInstance().getStringValue("user_location");
    }
}
