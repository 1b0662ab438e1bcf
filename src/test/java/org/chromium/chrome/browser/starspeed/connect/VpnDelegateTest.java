/*
 * Robolectric tests for the VPN delegate, with the app started before each test and stopped after
 * it through AutoConnectControllerTest. The first test logs in a level-2 user so auto-connect
 * reaches state 2. It then stops the VPN and records the state numbers the listener hears until
 * the silent reconnect. The second test checks that startVpn refuses parameters without a port. It
 * also checks that, after onDestroy, startVpn binds the service again but still returns false.
 */
package org.chromium.chrome.browser.starspeed.connect;

import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.login;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.imango.websocket.model.ParamsModel;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VpnDelegateTest {
    private final VpnDelegate vpn = VpnDelegate.getInstance();

    @Before
    public void setUp() throws Exception {
        AutoConnectControllerTest.startApp();
    }

    @After
    public void tearDown() throws Exception {
        AutoConnectControllerTest.stopApp();
    }

    private static boolean vpnConnect() {
        // Reads the stored vpn_connect flag. The waits pair it with a state number, so a test
        // moves on only once the listener and the stored setting agree.
        return GlobalSettings.getInstance().getBoolValue("vpn_connect");
    }

    @Test
    public void stopCheckAndStateListeners() throws Exception {
        // A copy-on-write list, so the waits can read it while listener callbacks add to it
        // without a concurrent-modification failure.
        List<Integer> states = new CopyOnWriteArrayList<>();
        vpn.addOnStateChangeListener(states::add);
        Launcher.server.setUserLevel("tok-v", 2);
        login("tok-v", 31, "s31");
        // Login starts auto-connect. The wait needs both a state-2 callback and the flag turned
        // on.
        waitUntil(() -> states.contains(2) && vpnConnect());
        vpn.check();
        assertEquals(2, vpn.getVpnState());

        // Cleared so the sequence asserted below holds only what stopVpn and the reconnect
        // produce.
        states.clear();
        vpn.stopVpn();
        // getVpnState reads 4 right after stopVpn returns, but the callback and the flag change
        // come later, hence the wait.
        assertEquals(4, vpn.getVpnState());
        waitUntil(() -> states.contains(4) && !vpnConnect());
        // The auto-connect state listener reconnects silently after 4.
        waitUntil(() -> states.contains(2) && vpnConnect());
        // The exact order is checked: the stop passes through 3 before 4, and the reconnect goes
        // through 1 before 2.
        assertEquals(Arrays.asList(3, 4, 1, 2), states);
    }

    @Test
    public void startVpnNeedsABoundServiceAndAPort() {
        ParamsModel params = new ParamsModel();
        params.setUrl("127.0.0.1");
        params.setPassword("pw");
        params.setEncrypt_method("chacha20-ietf-poly1305");
        params.setUser("1|s|t");
        // Address, password, method and user are set but no port, so the start is refused.
        assertFalse(vpn.startVpn(params));

        params.setPort("8388");
        // After onDestroy the delegate reads state 4 and is unbound.
        vpn.onDestroy();
        assertEquals(4, vpn.getVpnState());
        // Unbound: the start binds the service again and reports failure; the caller retries.
        assertFalse(vpn.startVpn(params));
        // The refused start has bound the service again, so its reference is non-null, while the
        // state stays 4.
        assertFalse(vpn.isBgServiceIsNull());
        assertEquals(4, vpn.getVpnState());
    }
}
