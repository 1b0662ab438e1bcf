package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertTrue;

import org.chromium.stubs.Launcher;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the H5 tab's page was sent, and a bounded wait that runs the main looper. */
public final class H5Page {
    private H5Page() {
    }

    /** The paths of the notifyRouterLink messages the H5 tab's page got, oldest first. */
    public static List<String> routes() {
        List<String> routes = new ArrayList<>();
        if (H5TabManager.h5Tab == null) return routes;
        for (String script : H5TabManager.h5Tab.getWebContents().getEvaluatedScripts()) {
            try {
                JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                if ("notifyRouterLink".equals(message.optString("fnc"))) {
                    routes.add(message.getJSONObject("data").getString("path"));
                }
            } catch (JSONException e) {
                throw new AssertionError(script, e);
            }
        }
        return routes;
    }

    /** The latest route sent to the page, or null. */
    public static String lastRoute() {
        List<String> routes = routes();
        return routes.isEmpty() ? null : routes.get(routes.size() - 1);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Launcher.runFor(100);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until the H5 tab's page has loaded (the tab reported progress 1.0). */
    static void awaitReady() throws InterruptedException {
        await("the H5 page", () -> H5TabManager.mProgress == 100);
    }
}
