/*
 * Robolectric tests of the main screen's bottom bar, driving a real ChromeTabbedActivity started
 * through MenuTestSupport. One test clicks back, forward, refresh/home, new tab and close-all and
 * checks the tabs and the state the bar reflects. It also checks the app icon's one-second lock
 * and that the keyboard hides the bar. Another follows the app icon and the red dot through login,
 * level changes, logout and a login that arrives on a background thread while the screen is
 * stopped. A third checks that setVisible cannot hide the bar on a new tab page. tearDown resets
 * the shared bar and menu after each test.
 */
package org.chromium.chrome.browser.starspeed.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.art;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.login;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.ui.dialog.BottomMenuDialog;
import org.chromium.chrome.browser.starspeed.ui.MenuTestSupport;
import org.chromium.chrome.browser.starspeed.util.IMangoUtils;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.syrorel.ForwardBackStateThread;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The main screen's bottom bar, from the start. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarManagerTest {
    /**
     * An ordinary page that is not the new tab page, loaded to give the tab history.
     */
    private static final String PAGE = "chrome://version/";

    @After
    public void tearDown() {
        // Stops the bar's state thread and closes the menu and dialogs, so no UI polling runs into
        // the next test.
        MenuTestSupport.stop();
    }

    @Test
    public void buttonsActOnTheTabsAndTheAppIconOpensTheMenu() throws Exception {
        ChromeTabbedActivity a = start();
        View back = a.findViewById(R.id.back_menu_id_2);
        View forward = a.findViewById(R.id.forward_menu_id_2);
        ImageView refresh = a.findViewById(R.id.menu_refresh);
        Tab tab = a.getActivityTab();
        // On the new tab page with no history both arrows are off; refresh/home shows refresh.
        waitUntil(() -> tab.getUrl().equals(ChromeTabbedActivity.LOCAL_NTP_URL) && !back.isEnabled()
                && art(refresh) == R.drawable.bottom_bar_refresh);
        // Forward is also off, since nothing has been navigated yet.
        assertFalse(forward.isEnabled());

        // Loading a page enables back and turns the refresh button into home.
        tab.loadUrl(new LoadUrlParams(PAGE, 0));
        waitUntil(() -> back.isEnabled() && art(refresh) == R.drawable.ic_home);
        back.performClick();
        // Going back lands on the new tab page with forward now available.
        waitUntil(() -> forward.isEnabled() && tab.getUrl().equals(ChromeTabbedActivity.LOCAL_NTP_URL));
        // A new state thread, as after the activity is recreated, sets its new forward button too.
        ImageButton fresh = new ImageButton(a);
        // Starts disabled, so the wait proves the new thread enabled it from the tab's state.
        fresh.setEnabled(false);
        ForwardBackStateThread again = new ForwardBackStateThread();
        again.setParams(fresh, null, null, null, a);
        again.start();
        waitUntil(fresh::isEnabled);
        // Stopped so that only the bar's own thread keeps polling.
        again.stopRun();
        forward.performClick();
        waitUntil(() -> tab.getUrl().equals(PAGE));
        // Away from the new tab page the button goes home, in the same tab.
        refresh.performClick();
        // Home loads the new tab page in the same tab, so the tab can still go back.
        waitUntil(() -> tab.getUrl().equals(ChromeTabbedActivity.LOCAL_NTP_URL) && tab.canGoBack());

        // New tab opens the local NTP in the current tab's mode; back 3 closes it (no history);
        // close-all empties the model.
        a.findViewById(R.id.new_tab_view_2).performClick();
        // Lets the new tab open before the model is counted. The new tab is not incognito because
        // the current tab is not.
        Launcher.runFor(100);
        assertEquals(2, a.getCurrentTabModel().getCount());
        assertEquals(ChromeTabbedActivity.LOCAL_NTP_URL, a.getActivityTab().getUrl());
        assertFalse(a.getActivityTab().isIncognito());
        // The new tab has no history, so back closes it and the first tab becomes active again.
        a.findViewById(R.id.back_button_3).performClick();
        assertEquals(1, a.getCurrentTabModel().getCount());
        assertEquals(tab, a.getActivityTab());
        a.findViewById(R.id.close_all_tabs_button_3).performClick();
        assertEquals(0, a.getCurrentTabModel().getCount());
        // With no tab left, both arrows are off and the button shows home.
        waitUntil(() -> !back.isEnabled() && !forward.isEnabled() && art(refresh) == R.drawable.ic_home);

        // The app icon opens the menu and is off for one second.
        ImageView icon = a.findViewById(R.id.vpn_button_2);
        icon.performClick();
        Launcher.runFor(100);
        assertTrue(BottomMenuDialog.getInstance().isAdded());
        // Right after the click the icon is disabled, and one second of main-looper time enables
        // it again.
        assertFalse(icon.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(icon.isEnabled());

        // The soft keyboard (the visible frame shrinks) hides the bar; closing it shows the bar.
        View bar = a.findViewById(R.id.bottom_menu_wrapper);
        View decor = a.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // Shrinking the display by 300 px stands in as the visible frame shrinking when the soft
        // keyboard opens. A global-layout dispatch makes the bar check the height again.
        display.setHeight(height - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, bar.getVisibility());
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Restoring the height and dispatching again shows the bar.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void appIconFollowsLoginThenExpiryThenLevel() throws Exception {
        ChromeTabbedActivity a = start();
        ImageView icon = a.findViewById(R.id.vpn_button_2);
        View dot = a.findViewById(R.id.iv_red_dot);
        // Logged out, the icon shows the not-logged-in art.
        assertEquals(R.drawable.home_bottom_logo_unlogin, art(icon));

        login("bar-1", 0);
        // A level-0 user shows the expired art as soon as login returns.
        assertEquals(R.drawable.home_bottom_logo_expired, art(icon));
        Launcher.server.setUserLevel("bar-1", 2);
        UserInfoManager.getInstance().requestUserInfo();
        // requestUserInfo updates the icon before it returns, since the art is checked right after
        // it: level 2 gives the VIP art and level 1 the plain logged-in art.
        assertEquals(R.drawable.home_bottom_logo_login_vip, art(icon));
        Launcher.server.setUserLevel("bar-1", 1);
        UserInfoManager.getInstance().requestUserInfo();
        assertEquals(R.drawable.home_bottom_logo_login, art(icon));

        // The menu's unread check shows the red dot; logging out hides it with the icon.
        icon.performClick();
        // Opening the menu runs its unread check, which shows the bar's red dot.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        BottomMenuDialog.getInstance().dismiss();
        UserInfoManager.getInstance().onLogout();
        Launcher.runFor(100);
        // Logout hides the dot and puts back the not-logged-in art after 100 ms of run time.
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(R.drawable.home_bottom_logo_unlogin, art(icon));

        // Behind the H5 login page the screen is hidden; the login's user info arrives on a
        // network thread and the icon is set on the UI thread.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        // Puts the token in place as the H5 login would, while the activity is stopped.
        SPUtil.put("SP_USER_TOKEN", "bar-1");
        Thread network = new Thread(UserInfoManager.getInstance()::requestUserInfo);
        network.start();
        // The request runs on another thread and is joined, so the icon update must be posted to
        // the UI thread. The runFor call lets that post run.
        network.join();
        Launcher.runFor(100);
        assertEquals(R.drawable.bottom_menu_link, art(icon));
        // The user info is stored even though the screen was stopped when it arrived.
        assertFalse(UserInfoManager.getInstance().getUserInfo().isEmpty());
    }

    @Test
    public void setVisibleKeepsTheBarOnNewTabPagesOnly() throws Exception {
        ChromeTabbedActivity a = start();
        View bar = a.findViewById(R.id.bottom_menu_wrapper);
        waitUntil(() -> a.getActivityTab() != null);
        // While the new tab page is shown, setVisible(false) leaves the bar visible.
        BottomBarManager.getInstance().setVisible(false);
        assertEquals(View.VISIBLE, bar.getVisibility());

        a.getActivityTab().loadUrl(new LoadUrlParams(PAGE, 0));
        BottomBarManager.getInstance().setVisible(false);
        // On another page the bar is hidden and its height set to 0, so it takes no layout space.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, bar.getLayoutParams().height);
        BottomBarManager.getInstance().setVisible(true);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Showing it again sets its height back to 49 dp converted to pixels.
        assertEquals(IMangoUtils.dp2px(a, 49), bar.getLayoutParams().height);
    }
}
