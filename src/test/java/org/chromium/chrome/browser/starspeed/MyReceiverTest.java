/*
 * Sends push broadcasts to the app once it has started, and checks two results. The first is the
 * exact list of messages the receiver logs under its tag for each action, in order, including the
 * dump of the extras. The second is the H5 route that an opened notification leads to. In both
 * tests, each broadcast is followed by some running time so that it is handled before anything is
 * read.
 */
package org.chromium.chrome.browser.starspeed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.chromium.stubs.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The push receiver, reached by broadcasts once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * Common prefix of the push action names and extra keys; each full name is this prefix plus a
     * suffix.
     */
    private static final String PUSH = "cn.jpush.android.";

    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    @Test
    public void eachPushActionIsLoggedWithItsExtras() throws Exception {
        Launcher.start();
        Application app = RuntimeEnvironment.getApplication();
        // Drops the startup logs so that only the broadcasts below are compared.
        ShadowLog.clear();
        // No extras: printing them fails, and onReceive catches it.
        app.sendBroadcast(new Intent(PUSH + "intent.NOTIFICATION_OPENED"));
        // The expected list begins at REGISTRATION, so the opened broadcast without extras leaves
        // no line under the tag.
        app.sendBroadcast(new Intent(PUSH + "intent.REGISTRATION").putExtra(PUSH + "REGISTRATION_ID", "reg-1"));
        app.sendBroadcast(new Intent(PUSH + "intent.MESSAGE_RECEIVED").putExtra(PUSH + "MESSAGE", "hello"));
        app.sendBroadcast(new Intent(PUSH + "intent.NOTIFICATION_RECEIVED").putExtra(PUSH + "NOTIFICATION_ID", 7));
        // The JSON extra is logged as " [type - shop]", one bracketed "key - value" pair per
        // field.
        app.sendBroadcast(new Intent(PUSH + "intent.NOTIFICATION_OPENED").putExtra(PUSH + "EXTRA", "{\"type\":\"shop\"}"));
        app.sendBroadcast(new Intent(PUSH + "intent.CONNECTION").putExtra(PUSH + "CONNECTION_CHANGE", true));
        // Gives all six broadcasts time to reach the receiver before the log is read.
        Launcher.runFor(100);

        List<String> logged = new ArrayList<>();
        // Only messages under this tag are kept, so log lines from other parts of the app do not
        // disturb the exact comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) logged.add(item.msg);
        assertEquals(Arrays.asList(
                "[MyReceiver] onReceive - " + PUSH + "intent.REGISTRATION, extras: \nkey:" + PUSH + "REGISTRATION_ID, value:reg-1",
                "[MyReceiver] 接收Registration Id : reg-1",
                "[MyReceiver] onReceive - " + PUSH + "intent.MESSAGE_RECEIVED, extras: \nkey:" + PUSH + "MESSAGE, value:hello",
                "[MyReceiver] 接收到推送下来的自定义消息: hello",
                "[MyReceiver] onReceive - " + PUSH + "intent.NOTIFICATION_RECEIVED, extras: \nkey:" + PUSH + "NOTIFICATION_ID, value:7",
                "[MyReceiver] 接收到推送下来的通知",
                "[MyReceiver] 接收到推送下来的通知的ID: 7",
                "[MyReceiver] onReceive - " + PUSH + "intent.NOTIFICATION_OPENED, extras: \nkey:" + PUSH + "EXTRA, value: [type - shop]",
                "[MyReceiver] 用户点击打开了通知",
                "[MyReceiver] onReceive - " + PUSH + "intent.CONNECTION, extras: \nkey:" + PUSH + "CONNECTION_CHANGE, value:true",
                "[MyReceiver]" + PUSH + "intent.CONNECTION connected state change to true"), logged);
    }

    @Test
    public void openedNotificationOpensThePageItsExtraNames() throws Exception {
        Launcher.start();
        H5Page.awaitReady();
        Application app = RuntimeEnvironment.getApplication();
        String opened = PUSH + "intent.NOTIFICATION_OPENED";
        app.sendBroadcast(new Intent(opened).putExtra(PUSH + "EXTRA", "{\"type\":\"shop\"}"));
        // 600 ms of running lets the page receive the route before it is checked; type shop maps
        // to /shop.
        Launcher.runFor(600);
        assertEquals(Arrays.asList("/shop"), H5Page.routes());
        // A news type with a value builds a detail route: value 42 gives /my/msg/detail/42.
        app.sendBroadcast(new Intent(opened).putExtra(PUSH + "EXTRA", "{\"type\":\"news\",\"value\":\"42\"}"));
        Launcher.runFor(600);
        assertEquals("/my/msg/detail/42", H5Page.lastRoute());
        // No extra, or one that is not JSON: only logged.
        app.sendBroadcast(new Intent(opened).putExtra(PUSH + "NOTIFICATION_ID", 3));
        app.sendBroadcast(new Intent(opened).putExtra(PUSH + "EXTRA", "not json"));
        Launcher.runFor(600);
        // Still two routes, so neither of the last two broadcasts added one.
        assertEquals(2, H5Page.routes().size());
    }
}
