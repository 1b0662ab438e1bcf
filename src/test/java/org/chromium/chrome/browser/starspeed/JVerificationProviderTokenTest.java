package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A login token from the SDK page goes to users/auth_login_token; its answer picks the step. */
@RunWith(RobolectricTestRunner.class)
public class JVerificationProviderTokenTest {
    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    @Test
    public void authAnswerOpensStep1OrStep2() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        H5Page.awaitReady();

        // The SDK stand-in never hands out a token, so the test calls the SDK's success path itself.
        Launcher.server.addLoginToken("lt-1", "13900000000");
        new JVerificationProvider().onJVPageSuccess("lt-1", "CU", activity);
        H5Page.await("step 1", () -> H5Page.routes().size() == 1);
        assertEquals("/login?step=1&phone=13900000000&token=alt-13900000000&exist=0", H5Page.lastRoute());

        new JVerificationProvider().onJVPageSuccess("unknown", "CU", activity);
        H5Page.await("step 2", () -> H5Page.routes().size() == 2);
        assertTrue(H5Page.lastRoute(), H5Page.lastRoute().startsWith("/login?step=2&{"));
        assertTrue(H5Page.lastRoute(), H5Page.lastRoute().contains("login token not verified"));
        assertEquals("一键登录失败，试试其他方式登录吧", ShadowToast.getTextOfLatestToast());
    }
}
