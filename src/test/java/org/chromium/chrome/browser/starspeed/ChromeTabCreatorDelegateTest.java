package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first tab: the homepage, or the local new tab page when there is none or it is a new tab page. */
@RunWith(RobolectricTestRunner.class)
public class ChromeTabCreatorDelegateTest {
    private static final String LOCAL_NTP = "chrome-search://local-ntp/local-ntp.html";

    @After
    public void tearDown() {
        // Launcher.start creates a server for each test, and it is stopped here.
        Launcher.server.stop();
    }

    @Test
    public void firstTabOpensTheHomepageOrTheLocalNtp() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        TabModel tabs = activity.getCurrentTabModel();
        // The startup tab may appear only after the looper has run, so its count is waited for.
        H5Page.await("the first tab", () -> tabs.getCount() == 1);
        assertEquals(LOCAL_NTP, activity.getActivityTab().getUrl());

        String homepage = Launcher.server.baseUrl() + "/home";
        GlobalSettings.getInstance().setStringValue("homepage_url", homepage);
        new ChromeTabCreatorDelegate().createTab2launchNTP(activity);
        // The count grows by one each call, so the new tab is added next to the first rather than
        // replacing it.
        assertEquals(2, tabs.getCount());
        assertEquals(homepage, activity.getActivityTab().getUrl());

        GlobalSettings.getInstance().setStringValue("homepage_url", "chrome-native://newtab/");
        new ChromeTabCreatorDelegate().createTab2launchNTP(activity);
        assertEquals(3, tabs.getCount());
        assertEquals(LOCAL_NTP, activity.getActivityTab().getUrl());
    }
}
