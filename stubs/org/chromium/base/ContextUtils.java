/*
 * Stand-in for the Chromium host's org.chromium.base.ContextUtils: holds the application context
 * that the browser's start-up hands in, for code that has no context of its own.
 */
package org.chromium.base;

import android.content.Context;

public class ContextUtils {
    private static volatile Context sApplicationContext;

    /**
     * Stores the application context of the given context (or the context itself when it has
     * none, as in some test set-ups).
     */
    public static void initApplicationContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        Context app = context.getApplicationContext();
        sApplicationContext = app != null ? app : context;
    }

    /** The context set by initApplicationContext, or null before that. */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
