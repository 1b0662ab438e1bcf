/*
 * Tests OnBeDisconnectListener: its handling of control commands sent by the VPN service, its
 * retries when the control link is refused, and its limit on the warning dialog. The command test
 * logs in, waits until the VPN reports state 2 with one control client, then sends commands and
 * collects the states passed to a VpnDelegate listener; state 4 follows each stop. The started
 * flag tells tearDown whether AutoConnectControllerTest.startApp ran.
 */
package org.chromium.imango.websocket;

import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.login;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.vipDueDialogShowing;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.wombat.ss.WombatVpnService;

import org.chromium.chrome.browser.starspeed.AppConstants;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.connect.VpnDelegate;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnBeDisconnectListenerTest {
    /**
     * Its control client count shows whether the listener has linked to the service.
     */
    private final WombatVpnService service = WombatVpnService.getInstance();
    private boolean started;

    @After
    public void tearDown() throws Exception {
        // The retry test never starts the app, so it has nothing to stop.
        if (started) AutoConnectControllerTest.stopApp();
    }

    @Test
    public void controlCommandsFromTheVpn() throws Exception {
        AutoConnectControllerTest.startApp();
        started = true;
        List<Integer> states = new CopyOnWriteArrayList<>();
        VpnDelegate.getInstance().addOnStateChangeListener(states::add);
        // Linked means state 2 with exactly one control client, so a reconnect that left an old
        // client open would not count.
        BooleanSupplier linked = () -> VpnDelegate.getInstance().getVpnState() == 2 && service.getControlClientCount() == 1;
        // The server gives token tok-c level 2 before login.
        Launcher.server.setUserLevel("tok-c", 2);
        login("tok-c", 41, "s41");
        waitUntil(linked);

        // Other text is ignored.
        states.clear();
        service.sendControlCommand("hello");
        // Waits 300 ms, then checks that the VPN was not stopped.
        Launcher.runFor(300);
        assertFalse(states.contains(4));

        // Each command stops the VPN; the auto-connect state listener then connects again.
        for (String command : new String[] {"vpn_service_restart", "user_level_not_match_server", "http_tls_handshake_failed"}) {
            states.clear();
            service.sendControlCommand(command);
            // A stop, then the reconnect back to the linked state, for each of the three commands.
            waitUntil(() -> states.contains(4));
            waitUntil(linked);
        }

        // The membership went down to level 1: the refreshed user info holds it.
        Launcher.server.setUserLevel("tok-c", 1);
        states.clear();
        service.sendControlCommand("user_service_expired");
        // Both the stop and the refreshed level 1 must be seen before the test goes on.
        waitUntil(() -> states.contains(4) && UserInfoManager.getInstance().getUserLevel() == 1);
        waitUntil(linked);

        // This command logs the user out: the H5 tab is told through a notifyUserLogout script, a
        // toast is shown and the VPN stays at 4 without reconnecting.
        service.sendControlCommand("token_handshake_failed");
        waitUntil(() -> !UserInfoManager.getInstance().isLogin());
        List<String> scripts = H5TabManager.h5Tab.getWebContents().getEvaluatedScripts();
        assertTrue(scripts.get(scripts.size() - 1).contains("notifyUserLogout"));
        assertEquals("当前账号异常，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(4, VpnDelegate.getInstance().getVpnState());
    }

    @Test
    public void refusedConnectionIsRetriedEachSecond() throws Exception {
        Thread listener = new Thread(new OnBeDisconnectListener());
        // A daemon thread, so a retry loop that never ends does not keep the test JVM alive.
        listener.setDaemon(true);
        listener.start();
        // The first attempts (after one and two seconds) are refused.
        Thread.sleep(2500);
        try (ServerSocket control = new ServerSocket()) {
            // Lets the port be bound again soon after earlier tests used it.
            control.setReuseAddress(true);
            control.bind(new InetSocketAddress("127.0.0.1", AppConstants.SSLocalPORT2));
            // The next retry has to arrive within 1.5 s; otherwise accept throws a
            // SocketTimeoutException and the test fails.
            control.setSoTimeout(1500);
            try (Socket link = control.accept()) {
                link.close();
            }
        }
    }

    @Test
    public void warningDialogAtMostOnceInSixSeconds() throws Exception {
        AutoConnectControllerTest.startApp();
        started = true;
        OnBeDisconnectListener listener = new OnBeDisconnectListener();
        assertTrue(listener.showWarningDialog());
        // The time of the last dialog is shared by all instances, so a new instance inside the
        // window gets false.
        assertFalse(new OnBeDisconnectListener().showWarningDialog());
        ShadowLooper.idleMainLooper();
        assertTrue(vipDueDialogShowing());
        // 6001 ms ago is just past the six-second window, so the dialog is allowed again.
        OnBeDisconnectListener.lastTime = System.currentTimeMillis() - 6001;
        assertTrue(listener.showWarningDialog());
    }
}
