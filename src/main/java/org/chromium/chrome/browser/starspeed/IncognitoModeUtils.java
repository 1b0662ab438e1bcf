/*
 * Keeps an incognito flag in SPUtil under INCOGNITO_MODE and mirrors it into GlobalSettings as
 * is_incognito_mode. init copies the stored value across. toggleIncognitoMode flips it, writes
 * both stores and returns the new value, which is true when nothing was stored yet.
 */
package org.chromium.chrome.browser.starspeed;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;

public class IncognitoModeUtils {

    private static final IncognitoModeUtils ourInstance = new IncognitoModeUtils();

    public static IncognitoModeUtils getInstance() {
        return ourInstance;
    }

    private IncognitoModeUtils() {

    }

    /**
     * 切换隐身模式
     *
     * @return true 隐身模式 false正常模式
     */
    public boolean toggleIncognitoMode() {

        boolean isIncognitoMode = isIncognitoMode();
        SPUtil.put("INCOGNITO_MODE", !isIncognitoMode);
        GlobalSettings.getInstance().setBoolValue("is_incognito_mode",!isIncognitoMode);
        return !isIncognitoMode;
    }


    public boolean isIncognitoMode() {
        ILog.e12("isIncognitoMode === " + SPUtil.get("INCOGNITO_MODE", new Boolean(false)));
        // Defaults to false when nothing is stored; the stored value must be a Boolean for the
        // cast to succeed.
        return (Boolean) SPUtil.get("INCOGNITO_MODE", new Boolean(false));

    }

    public void init() {
        //更新隐身模式
        GlobalSettings.getInstance().setBoolValue("is_incognito_mode",isIncognitoMode());
    }
}
