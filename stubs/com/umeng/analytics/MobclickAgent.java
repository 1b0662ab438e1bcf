/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent. Nothing is uploaded:
 * each call is recorded, in order, as text ("onEvent <id>", "onPageStart <page>",
 * "onPageEnd <page>", "onProfileSignIn <user>", "setPageCollectionMode <mode>"), readable with
 * getRecords().
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO,
        MANUAL
    }

    private static final List<String> records = new ArrayList<>();

    private static void record(String entry) {
        synchronized (records) {
            records.add(entry);
        }
        Log.i(TAG, entry);
    }

    /** A copy of the calls recorded so far. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onPageStart(String pageName) {
        record("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        record("onPageEnd " + pageName);
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn " + userId);
    }

    public static void setPageCollectionMode(PageMode mode) {
        record("setPageCollectionMode " + mode);
    }
}
