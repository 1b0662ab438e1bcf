/*
 * Stand-in for the Chromium host's org.chromium.base.setting.GlobalSettings: the browser's settings
 * store. Values live in a java.util.Properties file, at the path named by the system property
 * "browser.settings.file" (default: browser-settings.properties in java.io.tmpdir), so a run can point
 * api_url, xsm_url and the other server settings at the local server. Every read reloads the file when
 * it changed on disk (last-modified time or length); every write is written through at once.
 */
package org.chromium.base.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class GlobalSettings {
    private static final GlobalSettings sInstance = new GlobalSettings();

    private final Properties mValues = new Properties();
    private File mLoadedFile;
    private long mLoadedModified = -1;
    private long mLoadedLength = -1;

    public static GlobalSettings getInstance() {
        return sInstance;
    }

    private GlobalSettings() {
    }

    /** The settings file in use: "browser.settings.file", else java.io.tmpdir/browser-settings.properties. */
    public static File settingsFile() {
        String path = System.getProperty("browser.settings.file");
        if (path != null && path.length() > 0) {
            return new File(path);
        }
        return new File(System.getProperty("java.io.tmpdir"), "browser-settings.properties");
    }

    /** The stored text, or "" when the key is unset (never null). */
    public synchronized String getStringValue(String key) {
        reloadIfChanged();
        if (key == null) return "";
        String value = mValues.getProperty(key);
        return value == null ? "" : value;
    }

    public synchronized void setStringValue(String key, String value) {
        if (key == null) return;
        reloadIfChanged();
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.setProperty(key, value);
        }
        save();
    }

    /** True only when the stored text is "true" (any case); false when unset. */
    public synchronized boolean getBoolValue(String key) {
        return "true".equalsIgnoreCase(getStringValue(key).trim());
    }

    public synchronized void setBoolValue(String key, boolean value) {
        setStringValue(key, value ? "true" : "false");
    }

    private void reloadIfChanged() {
        File file = settingsFile();
        boolean exists = file.isFile();
        long modified = exists ? file.lastModified() : -1;
        long length = exists ? file.length() : -1;
        if (file.equals(mLoadedFile) && modified == mLoadedModified && length == mLoadedLength) {
            return;
        }
        mValues.clear();
        if (exists) {
            try (InputStream in = new FileInputStream(file)) {
                mValues.load(in);
            } catch (IOException e) {
                android.util.Log.e("GlobalSettings", "cannot read " + file + ": " + e);
            }
        }
        remember(file);
    }

    private void save() {
        File file = settingsFile();
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            mValues.store(out, "browser settings");
        } catch (IOException e) {
            android.util.Log.e("GlobalSettings", "cannot write " + file + ": " + e);
        }
        remember(file);
    }

    private void remember(File file) {
        mLoadedFile = file;
        mLoadedModified = file.isFile() ? file.lastModified() : -1;
        mLoadedLength = file.isFile() ? file.length() : -1;
    }
}
