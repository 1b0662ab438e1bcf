/*
 * Reads the device's last known location on a thread-pool task and stores its longitude and
 * latitude as a JSON string under "user_location" in GlobalSettings. getLocationPermission first
 * asks for the Android location permission for the activity's current tab and saves once it is
 * granted. getLocation saves without asking. Both end in saveLocation2Global, which blocks its
 * thread until a location is available.
 */
package org.chromium.chrome.browser.syrorel;

import android.location.Location;
import android.util.Log;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.omnibox.geo.GeolocationTracker;
import org.chromium.chrome.browser.permissions.AndroidPermissionRequester;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.json.JSONException;
import org.json.JSONObject;

public class GeolocationTrackerDelegate {

    public static void getLocationPermission(ChromeActivity activity) {
        PostTask.postTask(TaskTraits.THREAD_POOL, new Runnable() {

            @Override
            public void run() {
                // content settings type for geolocation
                int[] resourceIds={5};
                boolean res=AndroidPermissionRequester.requestAndroidPermissions(activity.getActivityTab(), resourceIds, new AndroidPermissionRequester.RequestDelegate() {
                    @Override
                    public void onAndroidPermissionAccepted() {
                        saveLocation2Global();
                    }

                    @Override
                    public void onAndroidPermissionCanceled() {
                        Log.e("GeolocationTracker","Permission ****** onAndroidPermissionAccepted: ");
                    }
                });
                // When the request call returns false, the location is read straight away instead
                // of waiting for the accept callback; a cancel only logs and saves nothing.
                if(!res){
                    saveLocation2Global();
                }
            }
        });
    }

    public static void getLocation() {
        PostTask.postTask(TaskTraits.THREAD_POOL, new Runnable() {

            @Override
            public void run() {
                saveLocation2Global();
            }
        });

    }

    public static void saveLocation2Global() {
        Location lastKnownLocation = GeolocationTracker.getLastKnownLocation(ContextUtils.getApplicationContext());
        // Retries once a second with no limit, so the task holds its pool thread until a location
        // exists; an interrupt is logged and the wait continues.
        while (lastKnownLocation == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            lastKnownLocation = GeolocationTracker.getLastKnownLocation(ContextUtils.getApplicationContext());
        }
        JSONObject UserLocation = new JSONObject();
        try {
            // Both values are stored as strings, so a fix at longitude 12.5, latitude -3.25
            // becomes {"longitude":"12.5","latitude":"-3.25"}.
            UserLocation.put("longitude", String.valueOf(lastKnownLocation.getLongitude()));
            UserLocation.put("latitude", String.valueOf(lastKnownLocation.getLatitude()));
            GlobalSettings.getInstance().setStringValue("user_location", UserLocation.toString());
        } catch (JSONException jsonException) {
        }
        // Logs the raw location and the stored string read back from GlobalSettings.
        ILog.e48("获取经纬度 locationToAttach： " + lastKnownLocation);
        ILog.e48("获取经纬度 GlobalSettings： " + GlobalSettings.getInstance().getStringValue("user_location"));
        ILog.e48("获取经纬度 getLongitude： " + lastKnownLocation.getLongitude());
        ILog.e48("获取经纬度 getLatitude： " + lastKnownLocation.getLatitude());
    }
}
