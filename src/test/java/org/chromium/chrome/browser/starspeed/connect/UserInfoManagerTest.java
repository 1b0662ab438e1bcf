/*
 * Checks UserInfoManager on a started app. It covers what a login stores and where it announces
 * it, how a users/info answer of 101 logs out, which changes of user info start a reconnect, and
 * how expiry and level are read from stored info. The listener added in setUp counts login and
 * logout calls. Each test ends by logging out and stopping the server through the shared helpers.
 */
package org.chromium.chrome.browser.starspeed.connect;

import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.login;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.ui.MenuTestSupport;
import org.chromium.chrome.browser.starspeed.ui.dialog.BottomMenuDialog;
import org.chromium.chrome.browser.starspeed.ui.view.BottomBarManager;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.stubs.Launcher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    /**
     * A saved line of kind 1; a line check moves it to kind 0, which lets reconnects tell whether
     * the check ran.
     */
    private static final String KIND_1_LINE = "{\"nodeInfo\":{\"nodeId\":40,\"kind\":1}}";
    private final UserInfoManager users = UserInfoManager.getInstance();
    private final AtomicInteger logins = new AtomicInteger();
    private final AtomicInteger logouts = new AtomicInteger();
    private ChromeTabbedActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AutoConnectControllerTest.startApp();
        // Added through addOnLogoutListener, yet it counts both callbacks, which the login and
        // logout tests read.
        users.addOnLogoutListener(new UserInfoManager.OnLoginStateListener() {
            @Override
            public void onLogout() {
                logouts.incrementAndGet();
            }

            @Override
            public void onLogin() {
                logins.incrementAndGet();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AutoConnectControllerTest.stopApp();
    }

    private static String setting(String key) {
        return GlobalSettings.getInstance().getStringValue(key);
    }

    @Test
    public void loginStoresTheUserAndTellsPageAndPush() throws Exception {
        login("tok-1", 21, "s21");
        // The token, user id and session from the login reply land in the preference and in the
        // manager.
        assertEquals("tok-1 21 s21", SPUtil.get("SP_USER_TOKEN", "") + " " + users.getUserId() + " " + users.getSessionId());
        // The same three values are mirrored into the browser settings under their own keys.
        assertEquals("tok-1 21 s21", setting("vpnToken") + " " + setting("userId") + " " + setting("vpnSessionId"));
        JSONObject info = new JSONObject(users.getUserInfo());
        // The stored info has level 0 for a token the server has given no level.
        assertEquals(0, info.getInt("user_level"));
        assertEquals(users.getUserInfo(), setting("vpnUserInfo"));
        List<String> scripts = H5TabManager.h5Tab.getWebContents().getEvaluatedScripts();
        String last = scripts.get(scripts.size() - 1);
        // The last script run in the H5 tab announces the user change and carries the username.
        assertTrue(last.contains("currentUserChange") && last.contains(info.getString("username")));
        // The push tag set holds only the level tag, level_0.
        assertEquals(Collections.singleton("level_0"), JPushInterface.getTags());
        assertEquals(1, logins.get());
    }

    @Test
    public void loginReplyWithoutAUserSavesNoToken() {
        // A reply with a session but no user object saves no token, yet the login listeners still
        // run once.
        users.onLogin("{\"proxy_session_id\":\"s9\"}");
        assertFalse(users.isLogin());
        assertEquals(1, logins.get());
    }

    @Test
    public void barAndMenuKeepOneUserInfoListenerEach() throws Exception {
        // Counted before the views are rebuilt, so an equal count afterwards shows that no extra
        // listeners were left behind.
        int listeners = users.onUserInfoChangeListeners.size();
        // The main screen is made again (initView runs again), and the menu opens and closes twice.
        BottomBarManager.getInstance().initView(activity);
        for (int i = 0; i < 2; i++) {
            MenuTestSupport.openMenu(activity);
            BottomMenuDialog.getInstance().dismiss();
            Launcher.runFor(100);
        }
        assertEquals(listeners, users.onUserInfoChangeListeners.size());
    }

    @Test
    public void levelChangeReconnectsAndError101LogsOut() throws Exception {
        login("tok-2", 22, "s22");
        LineInfoManager.getInstance().saveCurrentLinePersistence(KIND_1_LINE);
        // The user buys level 1: the line check moves to the automatic line of kind 0, and the
        // forced auto-connect connects to it.
        Launcher.server.setUserLevel("tok-2", 1);
        // The new level changes the info, which runs the line check and a forced auto-connect up
        // to state 2.
        users.requestUserInfo();
        waitUntil(() -> VpnDelegate.getInstance().getVpnState() == 2);
        assertEquals(-2, LineInfoManager.getInstance().getCurrentLineObject().nodeId);

        // The server drops the token: users/info answers 101 and the app logs out.
        Launcher.server.revokeToken("tok-2");
        users.requestUserInfo();
        // After 101, every stored piece is cleared: the settings, the info, the saved line, the
        // push alias and tags. The VPN sits at state 4, and the logout listener ran once.
        assertFalse(users.isLogin());
        assertEquals("", setting("vpnToken") + setting("userId") + setting("vpnSessionId") + setting("vpnUserInfo") + users.getUserInfo());
        assertNull(LineInfoManager.getInstance().getCurrentLineJSON());
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        assertEquals(4, VpnDelegate.getInstance().getVpnState());
        assertEquals(1, logouts.get());
        // The toast is posted to the main looper, so it shows only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("当前账号异常，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Sets the info over a line of kind 1; true when the line check (and so the reconnect) ran. */
    private boolean reconnects(String info) {
        // The kind 1 line is put back on each call, so every check starts from the same line.
        LineInfoManager.getInstance().saveCurrentLinePersistence(KIND_1_LINE);
        users.setUserInfo(info);
        // Kind 0 means the line check ran, which these tests take as the reconnect.
        return LineInfoManager.getInstance().getCurrentLineObject().lineKind == 0;
    }

    @Test
    public void setUserInfoChangeRules() {
        AtomicInteger told = new AtomicInteger();
        users.addOnUserInfoChangeListener(told::incrementAndGet);
        String a = "{\"username\":\"a\",\"user_level\":1}";
        // Without a token the first info is dropped. (With no user id, reconnects end early.)
        assertFalse(reconnects(a));
        // With no token the info is dropped, so the stored info stays empty.
        assertEquals("", users.getUserInfo());
        SPUtil.put("SP_USER_TOKEN", "t");
        assertTrue(reconnects(a));
        // The same info a second time is no change: no reconnect, and still one listener call.
        assertFalse(reconnects(a));
        assertEquals(1, told.get());
        // Another field is stored and told without a reconnect; a username or level change reconnects.
        assertFalse(reconnects("{\"username\":\"a\",\"user_level\":1,\"vip_invalid_time\":\"x\"}"));
        assertEquals(2, told.get());
        assertTrue(reconnects("{\"username\":\"b\",\"user_level\":1}"));
        // Level 2 and then back to 1, to show that a level change alone reconnects.
        reconnects("{\"username\":\"b\",\"user_level\":2}");
        assertTrue(reconnects("{\"username\":\"b\",\"user_level\":1}"));
        // Unparsable text on either side is no change.
        assertFalse(reconnects("not json"));
        assertFalse(reconnects(a));
        // Blank info is stored as ""; blank over blank writes nothing.
        int before = told.get();
        assertFalse(reconnects("{}"));
        assertFalse(reconnects("null"));
        // {} and null both count as blank: the first stores "" and tells once, the second writes
        // nothing.
        assertEquals(before + 1, told.get());
        // A stored plain "/" equals the "\/" that JSONObject.toString() writes.
        assertTrue(reconnects("{\"username\":\"c/d\",\"user_level\":1}"));
        // c/d and c\/d read as the same username, so only the first one reconnects and tells.
        assertFalse(reconnects("{\"username\":\"c\\/d\",\"user_level\":1}"));
        assertEquals(before + 2, told.get());
    }

    @Test
    public void expiryAndLevelOfBlankBadAndMissingInfo() {
        // Each row holds the stored text, the expected isUserExpired and the expected
        // getUserLevel. Text that is not a JSON object reads as not expired, level -1. An object
        // without a usable level reads as expired, level 0, except {} at -1.
        Object[][] cases = {{"", false, -1}, {"   ", false, -1}, {"null", false, -1}, {"{}", true, -1},
                {"not json", false, -1}, {"{\"username\":\"a\"}", true, 0}, {"{\"user_level\":\"x\"}", true, 0},
                {"{\"user_level\":2}", false, 2}};
        for (Object[] c : cases) {
            SPUtil.put("userInfo", c[0]);
            // The stored text is the assert message, so a failure names its row.
            assertEquals((String) c[0], c[1], users.isUserExpired());
            assertEquals((String) c[0], c[2], users.getUserLevel());
        }
    }
}
