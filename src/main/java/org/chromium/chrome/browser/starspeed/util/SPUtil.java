package org.chromium.chrome.browser.starspeed.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.chromium.base.ContextUtils;

/**
 * App preferences, kept in the SharedPreferences file "SPUtil" of the application context.
 */
public class SPUtil {

    private static final String FILE_NAME = "SPUtil";

    /**
     * Set to false while the app is under store review; the bottom menu then hides its member,
     * invite and task area. Nothing in the app clears it, so that area shows by default.
     */
    private static final String SP_PASS_AUDIT = "SP_PASS_AUDIT";

    private static SharedPreferences getPreferences() {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a value of the type of defaultValue (String, Integer, Boolean, Long or Float; any
     * other default is read as its text). Returns defaultValue when the key is absent, holds another
     * type, or there is no application context yet.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return defaultValue;
        }
        try {
            if (defaultValue == null || defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else {
                return sp.getString(key, defaultValue.toString());
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Stores a value by its type. Any other object, such as a JSONObject, is stored as its
     * toString() text; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Whether the app has passed store review (stored boolean "SP_PASS_AUDIT", true unless set).
     */
    public static boolean isPassAudit() {
        return (Boolean) get(SP_PASS_AUDIT, true);
    }
}
