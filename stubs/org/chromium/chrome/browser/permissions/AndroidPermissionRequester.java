/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.permissions.AndroidPermissionRequester:
 * makes sure the app holds the Android permissions behind site content-setting types (5 geolocation,
 * 9 microphone, 10 camera) before a site uses them. Permissions already held are accepted at once;
 * missing ones are asked for through the tab's activity, whose onRequestPermissionsResult hands the
 * answer back here.
 */
package org.chromium.chrome.browser.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class AndroidPermissionRequester {
    /** ContentSettingsType values. */
    public static final int CONTENT_SETTINGS_TYPE_GEOLOCATION = 5;
    public static final int CONTENT_SETTINGS_TYPE_MEDIASTREAM_MIC = 9;
    public static final int CONTENT_SETTINGS_TYPE_MEDIASTREAM_CAMERA = 10;

    private static final int FIRST_REQUEST_CODE = 0x5100;
    private static final SparseArray<RequestDelegate> sPending = new SparseArray<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    public interface RequestDelegate {
        void onAndroidPermissionAccepted();

        void onAndroidPermissionCanceled();
    }

    private AndroidPermissionRequester() {
    }

    /** The Android permissions a content-setting type needs (none for other types). */
    static String[] permissionsFor(int contentSettingsType) {
        switch (contentSettingsType) {
            case CONTENT_SETTINGS_TYPE_GEOLOCATION:
                return new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
            case CONTENT_SETTINGS_TYPE_MEDIASTREAM_MIC:
                return new String[] {Manifest.permission.RECORD_AUDIO};
            case CONTENT_SETTINGS_TYPE_MEDIASTREAM_CAMERA:
                return new String[] {Manifest.permission.CAMERA};
            default:
                return new String[0];
        }
    }

    /**
     * Returns false when nothing can be asked (no tab, or the tab has no activity). Otherwise:
     * when the activity already holds every needed permission, the delegate's
     * onAndroidPermissionAccepted runs at once (on this thread); else the missing ones are
     * requested on the main thread and the delegate hears the user's answer later. Returns true in
     * both cases.
     */
    public static boolean requestAndroidPermissions(Tab tab, int[] contentSettingsTypes,
            final RequestDelegate delegate) {
        if (tab == null || tab.getActivity() == null || contentSettingsTypes == null) return false;
        final Activity activity = tab.getActivity();
        final List<String> missing = new ArrayList<>();
        for (int type : contentSettingsTypes) {
            for (String permission : permissionsFor(type)) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            delegate.onAndroidPermissionAccepted();
            return true;
        }
        final int requestCode;
        synchronized (sPending) {
            requestCode = sNextRequestCode++;
            sPending.put(requestCode, delegate);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        });
        return true;
    }

    /**
     * The activity's answer to a request made here: accepted when every asked permission was
     * granted, else canceled. Returns false for request codes this class did not make.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RequestDelegate delegate;
        synchronized (sPending) {
            delegate = sPending.get(requestCode);
            if (delegate == null) return false;
            sPending.remove(requestCode);
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        if (granted) {
            delegate.onAndroidPermissionAccepted();
        } else {
            delegate.onAndroidPermissionCanceled();
        }
        return true;
    }
}
