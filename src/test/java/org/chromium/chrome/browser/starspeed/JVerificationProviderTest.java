package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.syrorel.browser.R;
import com.umeng.analytics.MobclickAgent;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.ui.dialog.BottomMenuDialog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login button from the start: the step it opens follows what prepare's checks found. */
@RunWith(RobolectricTestRunner.class)
public class JVerificationProviderTest {
    private static final String SDK_FALLBACK = "onEvent secverify_back_click";

    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    @Test
    public void loginOpensTheStepThePreparedChecksChoose() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ChromeTabbedActivity activity = Launcher.start();
        H5Page.awaitReady();

        // No SIM, so no one-click login and no stored check: the tap opens the H5 login at step 2.
        tapLogin(activity, 1);
        assertEquals("/login?step=2", H5Page.lastRoute());
        assertFalse(MobclickAgent.getRecords().contains(SDK_FALLBACK));

        // A SIM, but the server does not know the device: the SDK page opens; it gets no token, so
        // its own fallback opens step 2.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        new JVerificationProvider().prepare(activity);
        H5Page.await("the failed device check", () -> JVerificationProvider.shouldShowJVPage);
        tapLogin(activity, 2);
        assertEquals("/login?step=2", H5Page.lastRoute());
        assertTrue(MobclickAgent.getRecords().contains(SDK_FALLBACK));

        // The server knows the device: step 0 with the phone data of its answer.
        Launcher.server.addDevicePhone(SDeviceInfo.device_uuid, "13800000000", "CM");
        new JVerificationProvider().prepare(activity);
        H5Page.await("the device check", () -> !JVerificationProvider.shouldShowJVPage);
        String extend = "phone=13800000000&operator=CM&token=alt-13800000000&exist=0";
        tapLogin(activity, 3);
        assertEquals("/login?step=0&" + extend, H5Page.lastRoute());

        // Stored channel data, then the channel code, go between the step and the extend.
        SPUtil.put("SP_APP_CHANNEL_DATA", "{\"from\":\"ad\"}");
        SPUtil.put("SP_APP_CHANNEL_CODE", "c7");
        tapLogin(activity, 4);
        assertEquals("/login?step=0&from=ad&channelCode=c7&" + extend, H5Page.lastRoute());
    }

    /** Taps the login button of the bottom menu and waits for the page's routes to reach count. */
    private static void tapLogin(ChromeTabbedActivity activity, int count) throws InterruptedException {
        if (!BottomMenuDialog.getInstance().isAdded()) {
            activity.findViewById(R.id.vpn_button_2).performClick();
            Launcher.runFor(100);
        }
        BottomMenuDialog.getInstance().getView().findViewById(R.id.btn_login).performClick();
        H5Page.await("route " + count, () -> H5Page.routes().size() == count);
    }
}
