package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrorel.browser.R;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.ChromeTabbedActivity3;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** The H5 tab from the start, and the checks toWebPage makes before sending a route to it. */
@RunWith(RobolectricTestRunner.class)
public class H5TabManagerTest {
    @After
    public void tearDown() {
        if (Launcher.server != null) Launcher.server.stop();
    }

    @Test
    public void routeAskedBeforeThePageIsReadyArrivesOnceReady() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        H5Page.awaitReady();
        // The H5 tab opened hidden, at the H5 base address.
        Tab tab = H5TabManager.h5Tab;
        String h5Url = GlobalSettings.getInstance().getStringValue("xsm_url");
        assertEquals(h5Url, tab.getUrl());
        assertEquals(-1, activity.getCurrentTabModel().indexOf(tab));

        // A server that takes the connection but does not answer keeps the page loading.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/h5/";
            tab.loadUrl(new LoadUrlParams(silentUrl, 0));
            // Not ready: the loading dialog shows and only the latest route is kept.
            new H5TabManager().toWebPage(activity, "shop");
            Launcher.runFor(100);
            new H5TabManager().toWebPage(activity, "invite");
            assertTrue(H5TabManager.dialog.isAdded());
            assertEquals(0, H5Page.routes().size());
            tab.loadUrl(new LoadUrlParams(h5Url, 0));
            H5Page.awaitReady();
            assertEquals(Arrays.asList("/invite"), H5Page.routes());
            assertNull(H5TabManager.dialog);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChromeTabbedActivity3.class.getName(), started.getComponent().getClassName());

            // The H5 screen takes the tab in; while it is in front no other screen is started.
            ChromeTabbedActivity3 h5Screen = Robolectric.buildActivity(ChromeTabbedActivity3.class, started).setup().get();
            H5Page.await("the H5 tab in its screen", () -> h5Screen.getActivityTab() == tab);
            Object[][] pages = {{R.id.bottom_menu_top_item_member, "/buy"}, {10010, "/shop"}, {10011, "/newsList"},
                    {10013, "/my/feedback?from=app"}, {R.id.rl_line, "/line"}, {R.id.fl_logo, "/my"}, {-1, "/"}};
            for (Object[] page : pages) {
                new H5TabManager().toWebPage(h5Screen, (Integer) page[0]);
                assertEquals(page[1], H5Page.lastRoute());
            }
            assertNull(shadowOf(h5Screen).getNextStartedActivity());

            // A load that fails marks the loading dialog failed: it can now be closed.
            boolean[] failedDialog = new boolean[1];
            tab.addObserver(new TabObserver() {
                @Override
                public void onPageLoadFailed(Tab t, int errorCode) {
                    failedDialog[0] = H5TabManager.dialog.isCancelable();
                }
            });
            tab.loadUrl(new LoadUrlParams(silentUrl, 0));
            new H5TabManager().toWebPage(h5Screen, "my");
            Launcher.runFor(100);
            assertFalse(H5TabManager.dialog.isCancelable());
            silent.close();
            H5Page.await("the failed load", () -> failedDialog[0]);
            // The stop after the failure closed the dialog before 100; the route still arrives.
            tab.loadUrl(new LoadUrlParams(h5Url, 0));
            H5Page.await("the route asked for before the stop", () -> "/my".equals(H5Page.lastRoute()));
        }
    }

    @Test
    public void toWebPageChecksTheNetworkThenXsmUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initApplicationContext(app);
        GlobalSettings.getInstance().setStringValue("xsm_url", "");
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Offline is told first, even though xsm_url is missing too.
        connectivity.setActiveNetworkInfo(null);
        new H5TabManager().toWebPage(app, "shop");
        assertEquals("网络开小差啦，请稍后再试", ShadowToast.getTextOfLatestToast());

        connectivity.setActiveNetworkInfo(online);
        new H5TabManager().toWebPage(app, "shop");
        assertEquals("获取登录地址失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(H5TabManager.dialog);
    }
}
