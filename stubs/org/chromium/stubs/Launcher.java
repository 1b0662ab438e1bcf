/*
 * The start: stands in for the browser host's start-up (Chromium is not rebuilt). It brings up the local
 * API server, writes the browser settings that point at it, then starts the app under Robolectric as the
 * browser would: the application's parts, the startup service, then the main activity.
 */
package org.chromium.stubs;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.CheckAclFileService;
import org.chromium.chrome.browser.starspeed.IncognitoModeUtils;
import org.chromium.chrome.browser.starspeed.JVerificationProvider;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectController;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.connect.VpnDelegate;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class Launcher {
    public static LocalApiServer server;
    public static CheckAclFileService service;
    /** Logouts seen in this process; the listeners below are added by its first start. */
    private static AtomicInteger logouts;

    /**
     * Starts the app the way the browser does and returns its main activity once the start's automatic VPN
     * connection is through. Must run inside Robolectric.
     */
    public static ChromeTabbedActivity start() throws Exception {
        return start(new LocalApiServer());
    }

    /** Starts the app against the given server (a test may set it up first). */
    public static ChromeTabbedActivity start(LocalApiServer apiServer) throws Exception {
        server = apiServer.start();
        step("local API server at " + server.baseUrl());
        writeSettings(server.baseUrl());
        step("browser settings written to " + GlobalSettings.settingsFile());

        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initApplicationContext(app);
        step("ContextUtils");
        stopLeftOverVpn();
        app.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        step("current-activity tracking");
        app.startService(new Intent(app, CheckAclFileService.class));
        service = Robolectric.buildService(CheckAclFileService.class).create().get();
        step("CheckAclFileService started");
        IncognitoModeUtils.getInstance().init();
        step("IncognitoModeUtils.init");
        JiGuangAnalysisHelper.getInstance().init(app);
        step("analytics init");
        VpnDelegate.getInstance();
        if (logouts == null) {
            // The browser starts once per process; a test class starts it once per test method.
            logouts = new AtomicInteger();
            new AutoConnectController().addOnStateChangeListener();
            UserInfoManager.getInstance().addOnLogoutListener(
                    new UserInfoManager.OnLoginStateListener() {
                        @Override
                        public void onLogout() {
                            logouts.incrementAndGet();
                        }

                        @Override
                        public void onLogin() {
                        }
                    });
        }
        step("VpnDelegate and auto-connect state listener");
        new JVerificationProvider().prepare(app);
        step("JVerificationProvider.prepare");

        ChromeTabbedActivity activity = Robolectric.buildActivity(ChromeTabbedActivity.class).setup().get();
        step("main activity shown");
        // The start's automatic connection logs a logged-out user out again off the main thread;
        // what comes after the start begins once it is through (or after 5 s, when it was dropped).
        for (int i = 0; i < 50 && !activity.autoConnectFinished; i++) runFor(100);
        return activity;
    }

    /**
     * The browser starts with no VPN running, but a test before may have left one connected.
     * Stopping it makes the auto-connect listener try again a second later and log the logged-out
     * user out; the start waits for that logout, so it cannot land after a login that follows it.
     */
    private static void stopLeftOverVpn() throws InterruptedException {
        if (logouts == null || VpnDelegate.getInstance().getVpnState() == 4) return;
        int before = logouts.get();
        VpnDelegate.getInstance().stopVpn();
        for (int i = 0; i < 50 && logouts.get() == before; i++) runFor(100);
        step("VPN left by the test before stopped");
    }

    /**
     * Runs the main looper for the given time, its clock moving with the real one, so work posted
     * from background threads and delayed work are done. The clock moves by the real time that has
     * passed, so a busy machine's late wake-ups and long main-thread work don't leave it behind.
     */
    public static void runFor(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (long done = 0; done < millis; ) {
            Thread.sleep(50);
            long step = Math.min(System.currentTimeMillis() - start, millis) - done;
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(step));
            done += step;
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Draws the view into a PNG file (Robolectric's native graphics draw it). */
    public static void savePng(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void writeSettings(String base) throws IOException {
        Properties settings = new Properties();
        settings.setProperty("api_url", base);
        settings.setProperty("infotag_url", base);
        settings.setProperty("xsm_url", base + "/h5/");
        settings.setProperty("breakdown_log_url", base);
        settings.setProperty("tracking_log_url_undecrypt", base + "/tracking");
        settings.setProperty("gfwlist_pac_url", base + "/files/proxy.pac");
        settings.setProperty("skv", "1");
        settings.setProperty("data_skv", "1");
        File file = GlobalSettings.settingsFile();
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            settings.store(out, "browser settings written by the launcher");
        }
    }

    private static void step(String what) {
        System.out.println("[start] " + what);
    }

    /** The run under Robolectric that the start command executes. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            ChromeTabbedActivity activity = start();
            runFor(8000);
            File png = new File("target/main-screen.png");
            savePng(activity.getWindow().getDecorView(), png);
            step("main screen saved to " + png);
            server.stop();
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println("[start] failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
