/*
 * Stand-in for the Chromium host's org.chromium.base.BuildInfo: keeps the browser's PackageInfo that
 * the app hands in after reading its own version.
 */
package org.chromium.base;

import android.content.pm.PackageInfo;

public class BuildInfo {
    private static volatile PackageInfo sBrowserPackageInfo;

    private BuildInfo() {
    }

    public static void setBrowserPackageInfo(PackageInfo packageInfo) {
        sBrowserPackageInfo = packageInfo;
    }

}
