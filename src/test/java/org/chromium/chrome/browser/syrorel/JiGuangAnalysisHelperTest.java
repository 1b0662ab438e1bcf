/*
 * Tests the analytics helper's page-event buffer and how it is uploaded. pageStart and onEvent add
 * entries to a buffer read through getEventsString, and they also forward calls to MobclickAgent,
 * whose records the test inspects. Starting the app posts the buffer as event_detail in a trace
 * log and then empties it. report posts nothing when the buffer is empty and keeps the buffer when
 * the post fails. tearDown waits for the advertisements request so that the start's network calls
 * are done before the server stops.
 */
package org.chromium.chrome.browser.syrorel;

import static org.chromium.chrome.browser.starspeed.CheckAclFileServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.stubs.Launcher;
import org.chromium.stubs.LocalApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Page events and the trace-log upload that the startup service makes. */
@RunWith(RobolectricTestRunner.class)
public class JiGuangAnalysisHelperTest {
    /**
     * Taken from getInstance, so events stored through this reference are the ones the app start
     * uploads.
     */
    private final JiGuangAnalysisHelper helper = JiGuangAnalysisHelper.getInstance();

    @After
    public void tearDown() throws Exception {
        // Stopping the server before this request arrives could fail the start's work while the
        // next test is running.
        await(() -> Launcher.server.requests.contains("GET " + LocalApiServer.PREFIX + "commons/advertisements"));
        Launcher.server.stop();
    }

    @Test
    public void startUploadsTheStoredPageEvents() throws Exception {
        // Pages seen in the last session, stored before this start.
        Context app = RuntimeEnvironment.getApplication();
        // These calls happen before any Launcher.start, so the application context is set by hand.
        ContextUtils.initApplicationContext(app);
        helper.pageStart(app, "home");
        helper.pageStart(app, "connect");
        // A blank event name: the assertions below show that it reaches neither the buffer nor the
        // SDK records.
        helper.onEvent(app, " ");
        helper.onEvent(app, "bookmark");

        Launcher.start();
        await(() -> !Launcher.server.traceLogs.isEmpty());
        JSONObject body = new JSONObject(Launcher.server.traceLogs.get(0));
        // Only page names are buffered, each with a comma in front, so home then connect gives
        // ",home,connect". The event bookmark is not part of it.
        assertEquals(",home,connect", body.getString("event_detail"));
        assertEquals("xingsu", body.getString("project_name"));
        assertEquals("", body.getString("user_id"));
        assertEquals("", body.getString("vpn_user"));
        // A successful upload leaves the buffer empty.
        await(() -> helper.getEventsString().isEmpty());

        List<String> sdk = MobclickAgent.getRecords();
        // Starting a new page first ends the previous one, so the records read onPageEnd home
        // before onPageStart connect.
        assertTrue(String.join("|", sdk).contains("onPageStart home|onPageEnd home|onPageStart connect|onEvent bookmark"));
        assertTrue(sdk.contains("setPageCollectionMode MANUAL"));
        assertFalse(sdk.contains("onEvent  "));
    }

    @Test
    public void reportSendsNothingWithoutEventsAndKeepsThemOnFailure() throws Exception {
        Launcher.start();
        LocalApiServer server = Launcher.server;
        await(() -> server.requests.contains("GET " + LocalApiServer.PREFIX + "commons/advertisements"));
        // The tracking URL is the one the start loaded into the settings.
        String url = GlobalSettings.getInstance().getStringValue("tracking_log_url_undecrypt");
        helper.report(url);
        // With an empty buffer, report makes no POST at all.
        assertFalse(server.requests.contains("POST /tracking"));

        // The server now fails /tracking, so the POST is made but ",home" stays in the buffer.
        server.failingPaths.add("/tracking");
        helper.pageStart(RuntimeEnvironment.getApplication(), "home");
        helper.report(url);
        assertTrue(server.requests.contains("POST /tracking"));
        assertEquals(",home", helper.getEventsString());
    }
}
