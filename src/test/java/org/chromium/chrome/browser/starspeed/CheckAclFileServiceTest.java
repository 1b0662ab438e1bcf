/*
 * Robolectric tests that start the browser through Launcher against a LocalApiServer and check
 * what the startup service left behind: the requests the server logged, files in app storage, and
 * values in SPUtil, SharedPreferences and GlobalSettings. Everything runs by pumping the looper
 * through await, which steps Launcher in 50 ms slices up to 200 times and then asserts. A later
 * browser start is imitated by runServiceAgain, which creates a fresh CheckAclFileService and
 * waits until the advertisements request count reaches a target. That request is the marker that a
 * run has reached its last steps, and tearDown waits for it too so one test's chain does not spill
 * into the next.
 */
package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.base.simple_notification.SimpleNotificationBridge;
import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.starspeed.util.DispatcherUtil;
import org.chromium.chrome.browser.starspeed.util.FileUtil;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.stubs.Launcher;
import org.chromium.stubs.LocalApiServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The startup service's chain, started by the launcher, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class CheckAclFileServiceTest {
    /**
     * Request entries are logged as method plus path, so this string matches the advertisements
     * call exactly.
     */
    private static final String ADS = "GET " + LocalApiServer.PREFIX + "commons/advertisements";
    private static final String GFWLIST = "GET /files/gfwlist.acl";

    @After
    public void tearDown() throws Exception {
        // Let the chain reach its last steps before the next test.
        await(() -> Launcher.server.requests.contains(ADS));
        // Each test starts its own server, so the one from this test is stopped here.
        Launcher.server.stop();
    }

    @Test
    public void ipLookupFillsDeviceInfo() throws Exception {
        Launcher.start();
        JSONObject info = awaitVpnHostInfo();
        // The default server's /ip reply gives the loopback address and the four location parts,
        // checked here joined end to end.
        assertEquals("127.0.0.1", info.getString("request_ip"));
        assertEquals("中国广东深圳电信", info.getString("country") + info.getString("province")
                + info.getString("city") + info.getString("operator"));
        assertTrue(Launcher.server.requests.contains("GET /ip"));
        // The location fallback must not be called when the IP lookup succeeds.
        assertFalse(Launcher.server.requests.contains("POST " + LocalApiServer.PREFIX + "commons/location"));
    }

    @Test
    public void locationFallbackRunsWithoutAnIp() throws Exception {
        // Two passes: first the lookup fails outright, then it answers a non-JSON page; both must
        // fall back to the location call.
        for (boolean errorPage : new boolean[] {false, true}) {
            // Clearing the static fields and the stored info makes awaitVpnHostInfo wait for this
            // pass's result instead of the last one.
            SDeviceInfo.request_ip = "";
            SDeviceInfo.operator = "";
            GlobalSettings.getInstance().setStringValue("vpnHostInfo", "");
            LocalApiServer server = new LocalApiServer();
            // The lookup fails, or answers a page that is not JSON.
            if (errorPage) server.putFile("/ip", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
            else server.failingPaths.add("/ip");
            Launcher.start(server);
            JSONObject info = awaitVpnHostInfo();
            assertTrue(server.requests.contains("POST " + LocalApiServer.PREFIX + "commons/location"));
            assertEquals("127.0.0.1", info.getString("request_ip"));
            assertEquals("深圳", info.getString("city"));
            // The location fallback leaves the operator empty.
            assertEquals("", info.getString("operator"));
            // Only the first pass is torn down here; the second pass's server is stopped by the
            // @After method.
            if (!errorPage) tearDown();
        }
    }

    @Test
    public void gfwlistDownloadsOnlyWhenUpdatedAtChanges() throws Exception {
        Launcher.start();
        LocalApiServer server = Launcher.server;
        File acl = new File(ContextUtils.getApplicationContext().getFilesDir(), "gfwlist.acl");
        // The default server reports routes updated_at 1700000000, which must be stored together
        // with a downloaded list.
        await(() -> routesTime() == 1700000000L && acl.exists());
        assertTrue(new String(Files.readAllBytes(acl.toPath()), StandardCharsets.UTF_8).startsWith("[proxy_list]"));
        JSONObject routes = new JSONObject((String) SPUtil.get("SP_ROUTES_LIST", ""));
        // The stored routes list maps each route key to its full path under the API prefix.
        assertEquals(LocalApiServer.PREFIX + "commons/routes", routes.getJSONObject("data").getString("commons/routes"));

        // Same updated_at on the next start: nothing is downloaded.
        runServiceAgain(2);
        // Each start makes one advertisements request, so waiting for the second one means the
        // second run has passed the list check.
        assertEquals(1, Collections.frequency(server.requests, GFWLIST));

        // A changed updated_at whose download fails: the old file is gone and the old time stays.
        server.routesUpdatedAt = 1700000100L;
        server.failingPaths.add("/files/gfwlist.acl");
        runServiceAgain(3);
        assertEquals(2, Collections.frequency(server.requests, GFWLIST));
        assertFalse(acl.exists());
        assertEquals(1700000000L, routesTime());

        // The next start downloads it and saves the new time.
        server.failingPaths.clear();
        runServiceAgain(4);
        // The download can finish after the advertisements request, so the new time and file are
        // waited for rather than read at once.
        await(() -> routesTime() == 1700000100L && acl.exists());
    }

    @Test
    public void splashAdDownloadsOnceThroughATempFile() throws Exception {
        // An error reply is not saved as the image, so the next start fetches it again.
        LocalApiServer server = new LocalApiServer();
        server.failingPaths.add("/files/ad.png");
        Launcher.start(server);
        // After the failed image request, a further 300 ms lets the service finish handling the
        // failure before its effects are checked.
        await(() -> server.requests.contains("GET /files/ad.png"));
        Launcher.runFor(300);
        // The image file is named after the ad's update time, 1700000001 from the default server's
        // ad data.
        File ad = new File(DispatcherUtil.getAdPath("1700000001"));
        assertFalse(ad.exists());
        assertEquals("", SPUtil.get("LAST_AD_UPDATE_TIME", ""));
        server.failingPaths.clear();
        runServiceAgain(2);
        await(ad::exists);
        // The saved file must hold the bytes the server sent, here the 8-byte PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, Files.readAllBytes(ad.toPath()));
        assertFalse(new File(ad.getPath() + ".temp").exists());
        assertEquals("1700000001", SPUtil.get("LAST_AD_UPDATE_TIME", ""));
        assertEquals("3", SPUtil.get("SP_LAST_AD_CLOSE_SECONDS", ""));
        assertEquals("5", SPUtil.get("SP_LAST_AD_SHOW_SECONDS", ""));

        // A third start with the same update time must not fetch the image again; the extra 500 ms
        // gives any download time to show up.
        runServiceAgain(3);
        Launcher.runFor(500);
        assertEquals(2, Collections.frequency(Launcher.server.requests, "GET /files/ad.png"));
    }

    /**
     * Three pages: two splash entries and one home entry; only the last splash entry's image and
     * seconds are used, while its unparsable link leaves the first entry's link in place.
     */
    @Test
    public void lastSplashEntryWinsAndABadLinkKeepsOutImgUrl() throws Exception {
        LocalApiServer server = new LocalApiServer();
        String base = server.baseUrl();
        server.putFile("/files/ad2.png", new byte[] {1, 2, 3});
        String link = new JSONObject().put("type", "outer").put("value", base + "/h5/first").toString();
        server.adPages = new JSONArray()
                .put(page("开屏广告", base + "/files/ad.png", 1, 2, link))
                .put(page("开屏广告", base + "/files/ad2.png", 7, 8, "{not json"))
                .put(page("首页广告", base + "/files/ad.png", 4, 4, link));
        Launcher.start(server);
        File ad = new File(DispatcherUtil.getAdPath("1700000001"));
        await(ad::exists);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(ad.toPath()));
        // The first splash entry's image is never requested, since only the last one is
        // downloaded.
        assertFalse(server.requests.contains("GET /files/ad.png"));
        assertEquals("7", SPUtil.get("SP_LAST_AD_CLOSE_SECONDS", ""));
        assertEquals("8", SPUtil.get("SP_LAST_AD_SHOW_SECONDS", ""));
        // outImgUrl is private, so it is read by reflection from the service Launcher created.
        Field outImgUrl = CheckAclFileService.class.getDeclaredField("outImgUrl");
        outImgUrl.setAccessible(true);
        assertEquals(base + "/h5/first", outImgUrl.get(Launcher.service));
    }

    @Test
    public void crashLogsAreDeletedOnlyAfterASuccessfulUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(FileUtil.getCrashDir(app));
        Files.write(new File(dir, "1.log").toPath(), "crash one".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "2.log").toPath(), "crash two".getBytes(StandardCharsets.UTF_8));
        LocalApiServer server = new LocalApiServer();
        server.failingPaths.add(LocalApiServer.CRASH_LOG_PATH);
        Launcher.start(server);
        // Waiting for the failed upload and then 300 ms more lets the service finish before
        // checking that both logs are still there.
        await(() -> server.requests.contains("POST " + LocalApiServer.CRASH_LOG_PATH));
        Launcher.runFor(300);
        assertEquals(2, dir.list().length);

        server.failingPaths.clear();
        // A second service run with uploads working sends the logs and then removes the crash
        // directory.
        Robolectric.buildService(CheckAclFileService.class).create();
        await(() -> !dir.exists());
        assertEquals(1, server.crashLogs.size());
        // One upload holds both logs, in file order, under a data array.
        assertEquals(new JSONObject().put("data", new JSONArray().put("crash one").put("crash two")).toString(),
                new JSONObject(server.crashLogs.get(0)).toString());
    }

    /**
     * With breakdown_log_url cleared the second run has to wait for it; a task put on
     * AsyncTask.SERIAL_EXECUTOR must still run, showing that wait does not occupy that executor.
     */
    @Test
    public void chainWaitingForTheCrashLogUrlHoldsUpNoSerialTask() throws Exception {
        Launcher.start();
        await(() -> Launcher.server.requests.contains(ADS));
        String url = GlobalSettings.getInstance().getStringValue("breakdown_log_url");
        GlobalSettings.getInstance().setStringValue("breakdown_log_url", "");
        runServiceAgain(2);
        boolean[] ran = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran[0] = true);
        try {
            await(() -> ran[0]);
        } finally {
            // The URL is put back even on failure so later tests see the normal setting.
            GlobalSettings.getInstance().setStringValue("breakdown_log_url", url);
        }
    }

    @Test
    public void hostNoticesShowTheirToasts() throws Exception {
        Launcher.start();
        SimpleNotificationBridge.getInstance().notifyString("check_all_host_failed", "");
        // Toasts are posted to the main looper, so it is idled before reading the latest one.
        ShadowLooper.idleMainLooper();
        assertEquals("获取资源失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        SimpleNotificationBridge.getInstance().notifyString("CHECK_LAST_HOST_FAILED", "");
        ShadowLooper.idleMainLooper();
        assertEquals("资源更新成功，请重启浏览器", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one ad page entry in the form the server hands out.
     */
    private static JSONObject page(String flag, String img, int close, int show, String link) throws Exception {
        return new JSONObject().put("adv_flag", flag).put("img_url", img).put("close_seconds", close)
                .put("show_seconds", show).put("link_url", link);
    }

    /** Starts the service again, as the next browser start does, and waits for its ad request. */
    private static void runServiceAgain(int adRequests) throws Exception {
        Robolectric.buildService(CheckAclFileService.class).create();
        await(() -> Collections.frequency(Launcher.server.requests, ADS) >= adRequests);
    }

    /**
     * Read straight from the "SyroRel" preferences; 0 while the time has never been saved.
     */
    private static long routesTime() {
        return ContextUtils.getApplicationContext().getSharedPreferences("SyroRel", Context.MODE_PRIVATE)
                .getLong("routes_updated_at", 0);
    }

    private static JSONObject awaitVpnHostInfo() throws Exception {
        // The loopback address only appears once this run's lookup result has been written.
        await(() -> GlobalSettings.getInstance().getStringValue("vpnHostInfo").contains("127.0.0.1"));
        return new JSONObject(GlobalSettings.getInstance().getStringValue("vpnHostInfo"));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 steps of 50 ms bound the wait to about 10 seconds of pumped time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Launcher.runFor(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
