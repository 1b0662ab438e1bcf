/*
 * Stand-in for the Chromium host's org.chromium.base.metrics.RecordHistogram: there is no UMA here,
 * so each sample is counted in memory (readable by runs) and written to the log.
 */
package org.chromium.base.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RecordHistogram {
    private static final String TAG = "RecordHistogram";
    private static final Map<String, Integer> sCounts = new HashMap<>();

    private RecordHistogram() {
    }

    /** Records a boolean sample (false = 0, true = 1) of the named histogram. */
    public static void recordBooleanHistogram(String name, boolean sample) {
        int value = sample ? 1 : 0;
        synchronized (sCounts) {
            String key = name + ":" + value;
            Integer count = sCounts.get(key);
            sCounts.put(key, count == null ? 1 : count + 1);
        }
        Log.i(TAG, name + " = " + sample);
    }

    /** How many times the sample was recorded for the histogram. */
    public static int getHistogramValueCountForTesting(String name, int sample) {
        synchronized (sCounts) {
            Integer count = sCounts.get(name + ":" + sample);
            return count == null ? 0 : count;
        }
    }
}
