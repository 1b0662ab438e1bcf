/*
 * Stand-in for the Chromium host's org.chromium.base.metrics.RecordHistogram: there is no UMA here,
 * so each sample is written to the log.
 */
package org.chromium.base.metrics;

import android.util.Log;

public class RecordHistogram {
    private static final String TAG = "RecordHistogram";

    private RecordHistogram() {
    }

    /** Logs a boolean sample of the named histogram. */
    public static void recordBooleanHistogram(String name, boolean sample) {
        Log.i(TAG, name + " = " + sample);
    }
}
