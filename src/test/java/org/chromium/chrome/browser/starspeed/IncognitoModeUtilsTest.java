/*
 * Checks that the incognito flag lives in two stores, the SPUtil preference INCOGNITO_MODE and the
 * GlobalSettings bool is_incognito_mode, and that both toggling and init keep the two stores in
 * step.
 */
package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncognitoModeUtilsTest {
    @Before
    public void setUp() {
        ContextUtils.initApplicationContext(RuntimeEnvironment.getApplication());
        // Only the browser-side flag is reset before each test.
        GlobalSettings.getInstance().setBoolValue("is_incognito_mode", false);
    }

    @Test
    public void toggleFlipsBothStoresAndBack() {
        IncognitoModeUtils utils = IncognitoModeUtils.getInstance();
        assertFalse(utils.isIncognitoMode());

        // toggleIncognitoMode returns the new state, so false turns into true and both stores then
        // report true.
        assertTrue(utils.toggleIncognitoMode());
        assertEquals(true, SPUtil.get("INCOGNITO_MODE", false));
        assertTrue(GlobalSettings.getInstance().getBoolValue("is_incognito_mode"));

        assertFalse(utils.toggleIncognitoMode());
        assertFalse(utils.isIncognitoMode());
        assertFalse(GlobalSettings.getInstance().getBoolValue("is_incognito_mode"));
    }

    @Test
    public void initCopiesTheStoredStateIntoTheBrowserSettings() {
        // Only the preference is set here, so a true browser setting afterwards can only come from
        // init copying it over.
        SPUtil.put("INCOGNITO_MODE", true);
        IncognitoModeUtils.getInstance().init();
        assertTrue(GlobalSettings.getInstance().getBoolValue("is_incognito_mode"));
    }
}
