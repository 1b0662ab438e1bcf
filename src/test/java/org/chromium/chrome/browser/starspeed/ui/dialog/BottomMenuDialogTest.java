/*
 * Robolectric tests of the bottom menu that the main screen's app icon opens. Each test starts the
 * app through MenuTestSupport and often logs in a user of some level against the test server. It
 * then opens the menu by tapping the bar's app icon and reads or clicks the menu's views. The
 * effects of clicks are seen as routes sent to the H5 page (routes, lastRoute), toasts, dialogs
 * and the VPN state. The menu is a shared instance, so tearDown dismisses and resets it, closes
 * leftover dialogs and stops the server before the next test. One test also renders PNG
 * screenshots in native graphics mode.
 */
package org.chromium.chrome.browser.starspeed.ui.dialog;

import static org.chromium.chrome.browser.starspeed.H5Page.lastRoute;
import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.login;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.openMenu;
import static org.chromium.chrome.browser.starspeed.H5Page.routes;
import static org.chromium.chrome.browser.starspeed.ui.MenuTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.wombat.ss.WombatVpnService;
import com.syrorel.browser.R;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest;
import org.chromium.chrome.browser.starspeed.connect.LineInfoManager;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.connect.VpnDelegate;
import org.chromium.chrome.browser.starspeed.ui.MenuTestSupport;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.stubs.Launcher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The bottom menu opened from the main screen's app icon, from the start. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuDialogTest {
    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the shared menu, open dialogs and the server
        // carry no state into the next test.
        MenuTestSupport.stop();
    }

    private static String text(View view, int id) {
        // Reads a TextView's text by id. A view of another type fails the cast.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int art(View view, int id) {
        // Gives the resource id that the ImageView's drawable was created from, through the
        // Robolectric shadow in MenuTestSupport.
        return MenuTestSupport.art((ImageView) view.findViewById(id));
    }

    private static boolean shown() {
        // The menu counts as open while its dialog fragment is added.
        return BottomMenuDialog.getInstance().isAdded();
    }

    private static View award(ChromeTabbedActivity a, Class<?> type) {
        // Award dialogs are added under the fragment tag "dialog". The type check returns null
        // when that fragment is absent or is another dialog, which lets the waits poll on this.
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("dialog");
        return type.isInstance(dialog) ? dialog.getView() : null;
    }

    @Test
    public void menuShowsAccountLineVpnAndUnreadDots() throws Exception {
        ChromeTabbedActivity a = start();
        login("menu-1", 2);
        // Waits for the auto-connect that follows login, so the menu opens with the VPN row
        // already connected.
        waitUntil(() -> VpnDelegate.getInstance().getVpnState() == 2);
        // Saves a chosen, non-auto line (node 40), which the line row shows by name with its level
        // suffix.
        LineInfoManager.getInstance().saveCurrentLinePersistence(
                "{\"nodeInfo\":{\"nodeId\":40,\"nodeName\":\"东京\",\"isAuto\":false,\"kind\":1,\"abbr\":\"\"}}");
        View menu = openMenu(a);

        // The expected expiry is now plus 30 days (30 × 86,400,000 ms) formatted as yyyy.MM.dd.
        // The assertion below expects both membership lines to end on this date.
        String until = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        assertEquals(new JSONObject(UserInfoManager.getInstance().getUserInfo()).getString("username"),
                text(menu, R.id.tv_username));
        assertEquals("高级会员: " + until + " 到期\n普通会员: " + until + " 到期", text(menu, R.id.tv_vip_time));
        assertEquals(R.mipmap.bottom_menu_svip, art(menu, R.id.iv_vip));
        assertEquals(View.GONE, menu.findViewById(R.id.ll_top_no_login).getVisibility());
        assertEquals("东京（高级）", text(menu, R.id.tv_select_line));
        // Connected: the timer counts the seconds the text shows.
        assertEquals(R.drawable.viponline, art(menu, R.id.iv_link_state));
        // The timer text counts from when the connected state reached the menu, so it reads
        // 00:00:02 about two seconds later.
        waitUntil(() -> text(menu, R.id.tv_link_state_bottom).equals("00:00:02:  成功连接"));
        // The unread check lights the person and task dots and the bar's red dot.
        waitUntil(() -> menu.findViewById(R.id.iv_person_dot).getVisibility() == View.VISIBLE);
        // The same unread result sets the task dot and, outside the dialog, the bar's red dot on
        // the activity.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_task_dot).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_hidden_top).getVisibility());

        // Before the audit has passed the top area stays hidden.
        BottomMenuDialog.getInstance().dismiss();
        // The audit flag is read again on each open, so clearing it and reopening hides the top
        // area.
        SPUtil.put("SP_PASS_AUDIT", false);
        assertEquals(View.GONE, openMenu(a).findViewById(R.id.ll_hidden_top).getVisibility());
    }

    @Test
    public void vpnRowsFollowStates4And1And2Only() throws Exception {
        // No login here. The test calls the refresh directly with state numbers, so only the
        // mapping from state to rows is checked.
        View menu = openMenu(start());
        BottomMenuDialog dialog = BottomMenuDialog.getInstance();
        dialog.refreshUIByVpnState(1);
        // State 1 shows the connecting row.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_connecting).getVisibility());

        dialog.refreshUIByVpnState(2);
        assertEquals(View.GONE, menu.findViewById(R.id.ll_connecting).getVisibility());
        assertEquals(R.drawable.bottom_menu_link, art(menu, R.id.iv_link_state));
        assertEquals(R.mipmap.bottom_menu_on, art(menu, R.id.iv_link_state_bottom));
        // State 2 hides the connecting row, switches both icons and starts the timer at zero.
        waitUntil(() -> text(menu, R.id.tv_link_state_bottom).equals("00:00:01:  成功连接"));
        // Any other state leaves the rows, and the running timer, alone.
        dialog.refreshUIByVpnState(3);
        // State 3 changes no row and leaves the timer running, as the next wait shows when it
        // reaches two seconds.
        assertEquals(R.mipmap.bottom_menu_on, art(menu, R.id.iv_link_state_bottom));
        waitUntil(() -> text(menu, R.id.tv_link_state_bottom).equals("00:00:02:  成功连接"));

        dialog.refreshUIByVpnState(4);
        // State 4 switches the icon at once, but the idle text appears only after 1.3 s of run
        // time.
        assertEquals(R.mipmap.bottom_menu_off, art(menu, R.id.iv_link_state_bottom));
        Launcher.runFor(1300);
        assertEquals("点击按钮跨境访问", text(menu, R.id.tv_link_state_bottom));
        dialog.refreshUIByVpnState(2);
        // A new state 2 restarts the timer from 00:00:00 instead of carrying on.
        assertEquals("00:00:00:  成功连接", text(menu, R.id.tv_link_state_bottom));
    }

    @Test
    public void vpnRowFollowsAVpnRestartWhileOpen() throws Exception {
        ChromeTabbedActivity a = start();
        login("menu-6", 2);
        WombatVpnService service = WombatVpnService.getInstance();
        // Also waits for one control client on the service, so the restart command below has a
        // listener.
        waitUntil(() -> VpnDelegate.getInstance().getVpnState() == 2 && service.getControlClientCount() == 1);
        View menu = openMenu(a);
        waitUntil(() -> text(menu, R.id.tv_link_state_bottom).endsWith("成功连接"));
        // The restart first drops the row to the idle text. Auto-connect then brings state 2 back
        // and the connected timer text returns.
        service.sendControlCommand("vpn_service_restart");
        waitUntil(() -> "点击按钮跨境访问".equals(text(menu, R.id.tv_link_state_bottom)));
        waitUntil(() -> VpnDelegate.getInstance().getVpnState() == 2);
        waitUntil(() -> text(menu, R.id.tv_link_state_bottom).endsWith("成功连接"));
    }

    @Test
    public void clicksOpenTheirPagesAndTheHostActions() throws Exception {
        ChromeTabbedActivity a = start();
        // Level 0 means an unpaid user, which matters for the connect click below.
        login("menu-3", 0);
        View menu = openMenu(a);
        // An H5 item reaches the host's listener, which opens its page; the task page is opened
        // by the menu itself. The menu stays for both.
        menu.findViewById(R.id.bottom_menu_top_item_member).performClick();
        // The member item reaches the host listener, which opens /buy.
        waitUntil(() -> "/buy".equals(lastRoute()));
        menu.findViewById(R.id.bottom_menu_top_item_task).performClick();
        waitUntil(() -> "/daily-task".equals(lastRoute()));
        assertTrue(shown());
        // History is the browser's own page: the host only logs it; the menu stays.
        int sent = routes().size();
        menu.findViewById(R.id.bottom_menu_item_history_wrapper).performClick();
        assertEquals(sent, routes().size());
        assertTrue(shown());

        // Connect: a forced, non-silent auto-connect; an unpaid user gets the membership dialog,
        // as on login.
        waitUntil(AutoConnectControllerTest::vipDueDialogShowing);
        ShadowDialog.getShownDialogs().forEach(d -> { if (d instanceof VIPDueDialog) d.dismiss(); });
        menu.findViewById(R.id.ll_link).performClick();
        waitUntil(AutoConnectControllerTest::vipDueDialogShowing);
        assertTrue(shown());

        // Incognito: toggled, the bar and the menu redrawn, then the menu closes (logged in).
        menu.findViewById(R.id.bottom_menu_item_incognito_wrapper).performClick();
        // The bar's incognito mark and the menu's icon change at once. The menu closes only after
        // the next 100 ms of run time.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_is_incognito).getVisibility());
        assertEquals(R.mipmap.wuhen_on, art(menu, R.id.iv_incognito));
        Launcher.runFor(100);
        assertFalse(shown());
    }

    @Test
    public void clicksAreGatedOfflineAndLoggedOut() throws Exception {
        View menu = openMenu(start());
        List<Integer> heard = new ArrayList<>();
        // Records the ids that reach the host listener. Only the browser's own items are expected
        // here.
        BottomMenuDialog.setOnItemClickListener(view -> heard.add(view.getId()));
        int before = routes().size();
        // Logged out, each of these five items sends one login route instead of opening its page.
        int[] needLogin = {R.id.bottom_menu_top_item_person_center, R.id.fl_logo, R.id.bottom_menu_top_item_invite,
                R.id.bottom_menu_top_item_member, R.id.rl_line};
        for (int i = 0; i < needLogin.length; i++) {
            menu.findViewById(needLogin[i]).performClick();
            // The count expected after tap i, for example before + 3 after the third item (i = 2).
            int count = before + i + 1;
            waitUntil(() -> routes().size() == count);
            assertTrue(lastRoute().startsWith("/login?step="));
        }
        menu.findViewById(R.id.bottom_menu_item_history_wrapper).performClick();
        // History is not gated by login and goes straight to the listener.
        assertEquals(Arrays.asList(R.id.bottom_menu_item_history_wrapper), heard);

        // Offline only the browser's own items go on; close always works.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the menu treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        menu.findViewById(R.id.bottom_menu_top_item_task).performClick();
        // An H5 item offline only shows the network toast.
        assertEquals("网络开小差啦，请稍后再试", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.bottom_menu_item_download_wrapper).performClick();
        // Download, a browser item, still reaches the listener while offline.
        assertEquals(Arrays.asList(R.id.bottom_menu_item_history_wrapper, R.id.bottom_menu_item_download_wrapper), heard);
        // before + 5 counts only the five login routes, so neither offline click sent a route.
        assertEquals(before + 5, routes().size());
        assertTrue(shown());
        // Close is not gated and shuts the menu while offline.
        menu.findViewById(R.id.ll_bottom_close).performClick();
        Launcher.runFor(100);
        assertFalse(shown());
    }

    @Test
    public void signInAwardsOncePerDayAndShowsFailures() throws Exception {
        ChromeTabbedActivity a = start();
        // Logged out the server turns the sign-in down; its message shows.
        openMenu(a).findViewById(R.id.iv_menu_sign).performClick();
        // Logged out, the request still reaches the server, and the refusal message from its reply
        // is shown as a toast.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        BottomMenuDialog.getInstance().dismiss();

        login("menu-5", 0);
        View menu = openMenu(a);
        // A fresh user has not signed in today, so the unsigned icon shows.
        assertEquals(R.mipmap.icon_menu_no_sign, art(menu, R.id.iv_menu_sign));
        menu.findViewById(R.id.iv_menu_sign).performClick();
        waitUntil(() -> award(a, SigninAwardDialog.class) != null);
        // Idles the main looper so the award dialog has filled in its content before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("普通会员1小时", text(award(a, SigninAwardDialog.class), R.id.tv_award_content));
        // User info is asked again: the menu now shows today's sign-in.
        waitUntil(() -> art(menu, R.id.iv_menu_sign) == R.mipmap.icon_menu_sign);
        award(a, SigninAwardDialog.class).findViewById(R.id.btn_ok).performClick();
        // The award's OK button opens the daily-task page.
        waitUntil(() -> "/daily-task".equals(lastRoute()));

        menu.findViewById(R.id.iv_menu_sign).performClick();
        // A second sign-in on the same day is refused with a toast, and no dialog appears.
        waitUntil(() -> "今天已签过到哦，明天再来吧！".equals(ShadowToast.getTextOfLatestToast()));

        Launcher.server.signInPeriod = 3;
        menu.findViewById(R.id.iv_menu_sign).performClick();
        // With the server's sign-in period set to 3, the other award dialog shows the day count 3
        // together with the same reward text.
        waitUntil(() -> award(a, NewSigninAwardDialog.class) != null);
        assertEquals("签到第 3 天", text(award(a, NewSigninAwardDialog.class), R.id.tv_sign_days));
        assertEquals("普通会员1小时", text(award(a, NewSigninAwardDialog.class), R.id.tv_award_content));
    }

    /** Also saves target/main-*.png and target/menu-*.png: light and dark, logged out and in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp")
    public void lightAndDarkColoursLoggedOutAndIn() throws Exception {
        ChromeTabbedActivity a = start();
        // Light mode: a white bar with its divider line shown.
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(R.id.bottom_menu_wrapper_3).getBackground()).getColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.line_10).getVisibility());
        // Saves the light, logged-out screen and menu, and keeps the open menu for the night-mode
        // checks.
        View menu = shoot(a, "light-logged-out");
        // Night mode redraws the open menu.
        a.getNightModeStateProvider().setNightMode(true);
        // Turning on night mode recolours the menu that is already open, without a recreate.
        assertEquals(Color.parseColor("#bebebe"), ((TextView) menu.findViewById(R.id.tv_bookmark)).getCurrentTextColor());
        assertEquals(R.mipmap.black_yejian, art(menu, R.id.iv_nightMode));

        // The browser recreates its screen in night mode: the bar takes the dark colours.
        a = recreate(a);
        assertEquals(Color.parseColor("#1e1e1e"), ((ColorDrawable) a.findViewById(R.id.bottom_menu_wrapper_3).getBackground()).getColor());
        assertEquals(View.GONE, a.findViewById(R.id.line_10).getVisibility());
        shoot(a, "dark-logged-out");
        login("png-1", 2);
        // Waits for the login's auto-connect, so the logged-in shots show the connected state.
        waitUntil(() -> VpnDelegate.getInstance().getVpnState() == 2);
        shoot(a, "dark-logged-in");
        a.getNightModeStateProvider().setNightMode(false);
        // Back in light mode with a recreated activity, for the last pair of shots.
        shoot(recreate(a), "light-logged-in");
    }

    private static ChromeTabbedActivity recreate(ChromeTabbedActivity a) throws InterruptedException {
        // The menu is dismissed before recreate, so the shared dialog is not left attached to the
        // old activity.
        BottomMenuDialog.getInstance().dismiss();
        Launcher.runFor(100);
        a.recreate();
        Launcher.runFor(700);
        // The old reference belongs to the destroyed activity, so the new one is taken from
        // ActivityManager after 700 ms of run time.
        return (ChromeTabbedActivity) ActivityManager.getInstance().currentActivity();
    }

    private static View shoot(ChromeTabbedActivity a, String name) throws Exception {
        // Closes any open menu first, so the main-screen shot shows the bar alone.
        if (shown()) BottomMenuDialog.getInstance().dismiss();
        Launcher.runFor(700);
        Launcher.savePng(a.getWindow().getDecorView(), new File("target/main-" + name + ".png"));
        View menu = openMenu(a);
        Launcher.runFor(700);
        // The menu is a dialog in its own window, so its decor view is rendered and not the
        // activity's.
        Launcher.savePng(BottomMenuDialog.getInstance().getDialog().getWindow().getDecorView(),
                new File("target/menu-" + name + ".png"));
        return menu;
    }
}
