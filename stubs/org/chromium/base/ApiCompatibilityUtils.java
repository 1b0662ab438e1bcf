/*
 * Stand-in for the Chromium host's org.chromium.base.ApiCompatibilityUtils: the one helper the app
 * calls, reading a colour resource without a theme.
 */
package org.chromium.base;

import android.content.res.Resources;

public class ApiCompatibilityUtils {

    private ApiCompatibilityUtils() {
    }

    /** The colour of the resource id, resolved without a theme. */
    public static int getColor(Resources res, int id) throws Resources.NotFoundException {
        return res.getColor(id, null);
    }
}
