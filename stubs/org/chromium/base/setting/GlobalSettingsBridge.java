/*
 * Stand-in for the Chromium host's org.chromium.base.setting.GlobalSettingsBridge: the bridge the
 * browser uses to hand settings to its native side. Here it writes to the same store as
 * GlobalSettings.
 */
package org.chromium.base.setting;

public class GlobalSettingsBridge {
    private static final GlobalSettingsBridge sInstance = new GlobalSettingsBridge();

    public static GlobalSettingsBridge getInstance() {
        return sInstance;
    }

    private GlobalSettingsBridge() {
    }

    public void setBoolValue(String key, boolean value) {
        GlobalSettings.getInstance().setBoolValue(key, value);
    }
}
