package org.chromium.chrome.browser.starspeed.ui;

import static org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectControllerTest;
import org.chromium.chrome.browser.starspeed.ui.dialog.BottomMenuDialog;
import org.chromium.chrome.browser.starspeed.ui.view.BottomBarManager;
import org.chromium.stubs.Launcher;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Start, login, menu and H5-route steps shared by the bottom bar and bottom menu tests. */
public final class MenuTestSupport {
    private MenuTestSupport() {
    }

    /** Starts the app and waits until its start-up work is through (up to the splash-ad request). */
    public static ChromeTabbedActivity start() throws Exception {
        ChromeTabbedActivity a = Launcher.start();
        waitUntil(() -> Launcher.server.requests.stream().anyMatch(r -> r.endsWith("commons/advertisements")));
        return a;
    }

    /** Stops the bar's state thread, closes the dialogs left open and stops the server. */
    public static void stop() {
        BottomBarManager.getInstance().onPause();
        if (BottomMenuDialog.getInstance().isAdded()) BottomMenuDialog.getInstance().dismiss();
        BottomMenuDialog.getInstance().reset();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        Launcher.server.stop();
    }

    /** The resource an image view shows. */
    public static int art(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Logs a user of the given level in, as the H5 login page does. */
    public static void login(String token, int level) throws Exception {
        Launcher.server.setUserLevel(token, level);
        AutoConnectControllerTest.login(token, 7, "s7");
    }

    /** Taps the app icon and returns the bottom menu's view (the icon is usable again after 1 s). */
    public static View openMenu(ChromeTabbedActivity a) throws InterruptedException {
        Launcher.runFor(100);
        a.findViewById(R.id.vpn_button_2).performClick();
        Launcher.runFor(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return BottomMenuDialog.getInstance().getView();
    }
}
