/*
 * Tests how HttpUtil handles error 109. A request to a route the server has moved answers 109; the
 * route list is then fetched again from ROUTES_LIST_PATH, stored, and the request repeated once on
 * the new path. count tallies exact request lines from the local server's log, and into records a
 * listener's outcome in an AtomicReference. MyStringUtils.changeRoute maps a route key to the
 * stored path and shows whether the reloaded list was saved.
 */
package org.chromium.chrome.browser.syrorel.util;

import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.stubs.Launcher;
import org.chromium.stubs.LocalApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    private static int count(String request) {
        // Counts exact "METHOD path" entries, so a repeated request shows up as a count of 2.
        return Collections.frequency(Launcher.server.requests, request);
    }

    private static HttpUtil.HttpResultListener into(AtomicReference<String> reply) {
        // error and failed store their own markers, so null means that no callback ran at all.
        return new HttpUtil.HttpResultListener() {
            @Override
            public void success(String data) {
                reply.set(data);
            }

            @Override
            public void error() {
                reply.set("error");
            }

            @Override
            public void failed() {
                reply.set("failed");
            }
        };
    }

    @Test
    public void error109ReloadsTheRouteListOnce() throws Exception {
        Launcher.start();
        // Waits until the start has stored a route list, so the moves below are changes against a
        // list the app already holds.
        waitUntil(() -> !((String) SPUtil.get("SP_ROUTES_LIST", "")).isEmpty());
        String oldPath = LocalApiServer.PREFIX + "users/info";
        String newPath = LocalApiServer.PREFIX + "users/info_v2";
        String list = "GET " + LocalApiServer.ROUTES_LIST_PATH;
        // users/info is now served only at users/info_v2, so the old path answers 109.
        Launcher.server.moveRoute("users/info", newPath);
        // orders/info gets a listed path that, per the later comment, the server does not serve.
        Launcher.server.moveRoute("orders/info", LocalApiServer.PREFIX + "orders/info");
        SPUtil.put("SP_USER_TOKEN", "tok-h");
        // Baseline for counting the list reloads triggered below.
        int lists = count(list);

        // The old path answers 109: the list is fetched again, stored, and the request repeated.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpUtil.getInstance().postRequestUserInfo(into(reply));
        // The reply is read right after the call returns, so the listener has already run by then;
        // user_level 0 comes from the repeated request.
        assertEquals(0, new JSONObject(reply.get()).getJSONObject("data").getInt("user_level"));
        assertEquals(newPath, MyStringUtils.changeRoute("users/info"));
        assertEquals(1, count("POST " + oldPath));
        assertEquals(1, count("POST " + newPath));
        assertEquals(lists + 1, count(list));
        // The repeat posts the caller's fields once more, not the signed form of the first try.
        for (String body : Launcher.server.bodies) {
            // The first and last positions are equal, so each body holds sign_data at most once.
            assertEquals(body, body.indexOf("sign_data="), body.lastIndexOf("sign_data="));
        }

        // A listed route the server does not serve answers 109 twice: one reload, one repeat, no answer.
        reply.set(null);
        HttpUtil.getInstance().getOrderInfo("order_id=1", into(reply));
        // Still null after the second 109: the repeat is not retried, so there is no loop.
        assertNull(reply.get());
        assertEquals(2, count("GET " + LocalApiServer.PREFIX + "orders/info"));
        // One reload for each of the two requests in this test.
        assertEquals(lists + 2, count(list));
    }
}
