/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.FileProviderHelper: gives a content://
 * URI for a file of the app, so another app (the package installer) may read it. It uses the app's
 * FileProvider, authority "<package>.FileProvider"; when no such provider is declared, the URI is
 * built the same way that provider would name the file ("root" path).
 */
package org.chromium.chrome.browser;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.chromium.base.ContextUtils;

import java.io.File;
import java.io.IOException;

public class FileProviderHelper {
    private static final String AUTHORITY_SUFFIX = ".FileProvider";

    public Uri getContentUriFromFile(File file) {
        Context context = ContextUtils.getApplicationContext();
        String authority = context.getPackageName() + AUTHORITY_SUFFIX;
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (RuntimeException e) {
            // No FileProvider declared for the authority (or the file is outside its paths).
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException io) {
                path = file.getAbsolutePath();
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath("/root" + Uri.encode(path, "/")).build();
        }
    }
}
