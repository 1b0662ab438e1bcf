/*
 * Drives the automatic VPN connect from a started app: logins through UserInfoManager, the
 * handling of each connect result code, the choice of target line, and the retry delays. Each test
 * starts the app, then ends by logging out and stopping the local server, and UserInfoManagerTest
 * reuses these static helpers. report swaps the network request for a fixed result code, so each
 * group of codes can be checked by its side effects: login state, toasts, scripts run in the H5
 * tab, the expired dialog, line changes and calls of the finish callback.
 */
package org.chromium.chrome.browser.starspeed.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
import android.content.Context;

import com.github.wombat.aidl.Config;
import com.github.wombat.ss.WombatVpnService;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.ui.dialog.VIPDueDialog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.syrorel.connect.LineModel;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.net.ProxyChangeListener;
import org.chromium.stubs.Launcher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectControllerTest {
    private ChromeTabbedActivity activity;
    /**
     * Counts calls of the finish callback given to autoStartVpn; every attempt in a test shares
     * it, so the tests read differences or reset it.
     */
    private final AtomicInteger finished = new AtomicInteger();

    /** Starts the app and waits for the route list and the H5 tab. Shared by the account tests. */
    public static ChromeTabbedActivity startApp() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        // Startup counts as done once the route list has been stored and the H5 tab exists; the
        // tests below rely on both.
        waitUntil(() -> !((String) SPUtil.get("SP_ROUTES_LIST", "")).isEmpty() && H5TabManager.h5Tab != null);
        return activity;
    }

    /** Logging out stops the VPN; the silent reconnect after state 4 then finds no login. */
    public static void stopApp() throws Exception {
        UserInfoManager.getInstance().onLogout();
        // The 1500 ms of running lets the VPN stop and the silent reconnect finish before the
        // server goes away.
        Launcher.runFor(1500);
        Launcher.server.stop();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times with 100 ms of running between polls, about 15 seconds, then
        // asserts, so a condition that never holds fails the test instead of hanging it.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Launcher.runFor(100);
        assertTrue(condition.getAsBoolean());
    }

    /** What the H5 login page hands over. */
    public static void login(String token, int id, String session) throws Exception {
        // Builds the reply shape that onLogin parses: proxy_session_id at the top, and api_token
        // and id inside user.
        UserInfoManager.getInstance().onLogin(new JSONObject().put("proxy_session_id", session)
                .put("user", new JSONObject().put("api_token", token).put("id", id)).toString());
    }

    public static boolean vipDueDialogShowing() {
        // The shown-dialog list also keeps dismissed dialogs, so each VIPDueDialog found is
        // checked for isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VIPDueDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        activity = startApp();
    }

    @After
    public void tearDown() throws Exception {
        stopApp();
    }

    /** An attempt whose connect request ends in the given result code. */
    private void report(int code, boolean silent) {
        // The anonymous subclass answers requestConnectVpn at once with code, so no request
        // reaches the server and only the handling of the result runs.
        new AutoConnectController() {
            @Override
            public void requestConnectVpn(Context c, OnConnectResultListener l, boolean s, boolean f) {
                l.onConnectResult(code);
            }
        }.autoStartVpn(activity, silent, false, finished::incrementAndGet);
        // Runs the queued main-thread work, so toasts, dialogs and scripts posted by the handler
        // are in place before the asserts.
        shadowMainLooper().idle();
    }

    @Test
    public void unpaidUserEndsInTheExpiredDialog() throws Exception {
        login("tok-unpaid", 11, "s11");
        waitUntil(AutoConnectControllerTest::vipDueDialogShowing);
        assertEquals(4, VpnDelegate.getInstance().getVpnState());
        assertFalse(Launcher.server.requests.toString().contains("nodes/connect"));
    }

    @Test
    public void paidUserReachesState2WithTheDecryptedNode() throws Exception {
        Tab tab = activity.getActivityTab();
        // Nothing listens on loopback port 1, so the front tab ends on an error page; this lets
        // the test see the reload after the connect.
        tab.loadUrl(new LoadUrlParams("http://127.0.0.1:1/", 0));
        waitUntil(tab::isShowingErrorPage);
        AtomicInteger loads = new AtomicInteger();
        tab.addObserver(new TabObserver() {
            @Override
            public void onPageLoadStarted(Tab t, String url) {
                loads.incrementAndGet();
            }
        });
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Records each state change in order, so the assert can check the exact sequence 1, then
        // 2.
        VpnDelegate.getInstance().addOnStateChangeListener(states::add);
        Launcher.server.setUserLevel("tok-paid", 2);

        login("tok-paid", 7, "s7");
        waitUntil(() -> states.contains(2));
        assertEquals(Arrays.asList(1, 2), states);
        Config config = WombatVpnService.getInstance().getConfig();
        // The config fields joined by spaces: host:port, cipher, password, and a user made as
        // id|session|token part, here 7|s7|pst-tok-paid.
        assertEquals("127.0.0.1:8388 chacha20-ietf-poly1305 pw-tok-paid 7|s7|pst-tok-paid", config.proxy + ":"
                + config.remotePort + " " + config.encMethod + " " + config.password + " " + config.user);
        assertEquals(Launcher.server.baseUrl() + "/files/proxy.pac",
                ProxyChangeListener.proxyChangeListener.getProxyConfig().mPacUrl);
        assertTrue(GlobalSettings.getInstance().getBoolValue("vpn_connect"));
        // -2 is the automatic line of kind 0, which a paid user gets here.
        assertEquals(-2, LineInfoManager.getInstance().getCurrentLineObject().nodeId);
        // The front tab shows an error page, so it is loaded again.
        waitUntil(() -> loads.get() > 0);
    }

    @Test
    public void resultCodeGroups() throws Exception {
        // Logout group: logout, the page is told; no toast for OUT_ALLOWED_AREA.
        for (int code : new int[] {101, 102, 106, 2027}) {
            // The token is put back before each code, so every round starts logged in.
            SPUtil.put("SP_USER_TOKEN", "t");
            int toasts = ShadowToast.shownToastCount();
            List<String> scripts = H5TabManager.h5Tab.getWebContents().getEvaluatedScripts();
            report(code, true);
            assertFalse(UserInfoManager.getInstance().isLogin());
            assertTrue(H5TabManager.h5Tab.getWebContents().getEvaluatedScripts().get(scripts.size()).contains("notifyUserLogout"));
            // Code 106 adds no toast; 101, 102 and 2027 add one each.
            assertEquals(toasts + (code == 106 ? 0 : 1), ShadowToast.shownToastCount());
        }
        // NO_VIP and USER_OVERDUE show the dialog unless the attempt is silent.
        for (int code : new int[] {9, 2024}) {
            report(code, true);
            assertFalse(vipDueDialogShowing());
            report(code, false);
            assertTrue(vipDueDialogShowing());
            // Dismissing every shown dialog lets the next code's silent round check for a showing
            // dialog from scratch.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        }
        // Eight finishes: one for each of the four logout codes, plus two rounds for each of the
        // two dialog codes.
        assertEquals(8, finished.getAndSet(0));

        // The retry group tries again at once; here the new attempt finds no login and finishes.
        for (int code : new int[] {10, 2022, 2026, 2029, 2030, 2031, 2032, 2033, 2034}) {
            int before = finished.get();
            report(code, true);
            // Each code adds exactly one finish, the one from the retried attempt.
            waitUntil(() -> finished.get() == before + 1);
        }

        // A bad user id or session, or no line: the line is resynced, and that is all.
        AtomicInteger lineChanges = new AtomicInteger();
        LineInfoManager.getInstance().addOnCurrentLineChangeListener(lineChanges::incrementAndGet);
        finished.set(0);
        report(2021, false);
        report(2028, false);
        // One line change per report: each of these codes resyncs the line once.
        assertEquals(2, lineChanges.get());

        // NO_LOGIN logs out; IGNORE, ALREADY_CORRECT_CONNECTION, success and other codes only finish.
        SPUtil.put("SP_USER_TOKEN", "t");
        // Codes 2036, 2025, 2035 and 0 keep the login; only 2023, sent after them, drops it.
        for (int code : new int[] {2036, 2025, 2035, 0}) report(code, false);
        assertTrue(UserInfoManager.getInstance().isLogin());
        report(2023, false);
        assertFalse(UserInfoManager.getInstance().isLogin());
        // Five finishes: the four codes plus 2023; the two resync reports after the reset did not
        // call the callback.
        assertEquals(5, finished.get());
    }

    @Test
    public void levelOneUserOnAPaidLineTargetsTheFreeLine() throws Exception {
        SPUtil.put("SP_USER_TOKEN", "tok-1");
        SPUtil.put("userInfo", "{\"username\":\"user1\",\"user_level\":1}");
        LineInfoManager.getInstance().saveCurrentLinePersistence("{\"nodeInfo\":{\"nodeId\":33,\"kind\":1}}");
        // The callback does nothing, and the returned line is checked directly: a level 1 user
        // with a saved kind 1 line gets node -2 of kind 0.
        LineModel target = new AutoConnectController().check2getTargetLine(code -> { });
        assertEquals(-2, target.nodeId);
        assertEquals(0, target.lineKind);
    }

    @Test
    public void serverErrorCodeReachesItsBranch() throws Exception {
        // The app holds a paid level, the server a lapsed one: nodes/connect answers 9 (NO_VIP).
        SPUtil.put("SP_USER_TOKEN", "tok-lapsed");
        UserInfoManager.getInstance().saveUserId2SessionId(5, "s5");
        SPUtil.put("userInfo", "{\"username\":\"user5\",\"user_level\":2}");
        // The stored paid level passes the app's own check, so the request reaches nodes/connect
        // and the server's 9 drives the NO_VIP toast and dialog.
        new AutoConnectController().autoStartVpn(activity, false, false, finished::incrementAndGet);
        waitUntil(() -> finished.get() == 1 && vipDueDialogShowing());
        assertEquals("会员已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(4, VpnDelegate.getInstance().getVpnState());
    }

    @Test
    public void noServerRetriesAfterAGrowingDelay() throws Exception {
        LineInfoManager lines = LineInfoManager.getInstance();
        lines.saveCurrentLinePersistence("{\"nodeInfo\":{\"nodeId\":33,\"kind\":1}}");
        // The retry delay starts at 500 ms, grows by 500 per attempt and stops growing at 5000, as
        // the last two entries show.
        for (long delay : new long[] {500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5000}) {
            int before = finished.get();
            // The first attempt answers 5, the rest 4; the assert below shows where each attempt
            // leaves the current line.
            report(delay == 500 ? 5 : 4, true);
            // A paused line of kind 1 moves to the automatic line -1 (kind 0 to -2).
            assertEquals(delay == 500 ? -1 : -2, lines.getCurrentLineObject().nodeId);
            // Runs the clock to 1 ms short of the delay, and sleeps so any other work can land.
            // The count must not have moved yet, which shows that the retry waits the full delay.
            shadowMainLooper().idleFor(Duration.ofMillis(delay - 1));
            Thread.sleep(150);
            assertEquals(before, finished.get());
            // The retry finds no login (which also drops the saved line) and finishes.
            shadowMainLooper().idleFor(Duration.ofMillis(1));
            waitUntil(() -> finished.get() == before + 1);
        }
    }
}
