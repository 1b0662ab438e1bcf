/*
 * Stand-in for the Chromium host's org.chromium.base.metrics.RecordUserAction: user actions are
 * written to the log, as there is no UMA here.
 */
package org.chromium.base.metrics;

import android.util.Log;

public class RecordUserAction {
    private static final String TAG = "RecordUserAction";

    private RecordUserAction() {
    }

    public static void record(String action) {
        Log.i(TAG, action);
    }
}
