/*
 * Stand-in for the Chromium host's org.chromium.base.metrics.RecordUserAction: user actions are
 * counted in memory (readable by runs) and written to the log, as there is no UMA here.
 */
package org.chromium.base.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RecordUserAction {
    private static final String TAG = "RecordUserAction";
    private static final Map<String, Integer> sCounts = new HashMap<>();

    private RecordUserAction() {
    }

    public static void record(String action) {
        synchronized (sCounts) {
            Integer count = sCounts.get(action);
            sCounts.put(action, count == null ? 1 : count + 1);
        }
        Log.i(TAG, action);
    }

    /** How many times the action was recorded. */
    public static int getActionCount(String action) {
        synchronized (sCounts) {
            Integer count = sCounts.get(action);
            return count == null ? 0 : count;
        }
    }
}
