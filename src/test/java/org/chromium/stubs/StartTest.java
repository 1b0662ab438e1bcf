/*
 * Runs the app's start under Robolectric through Launcher.start() and checks the main screen: the
 * returned ChromeTabbedActivity must be the one ActivityManager reports as current, and six
 * bottom-bar views must each be found and visible. After each test, tearDown stops
 * Launcher.server.
 */
package org.chromium.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app the way the start command does and finds the main screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    @Test
    public void startShowsTheBottomBar() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        assertEquals(activity, ActivityManager.getInstance().currentActivity());
        for (int id : new int[] {R.id.bottom_menu_wrapper_3, R.id.back_menu_id_2, R.id.forward_menu_id_2,
                R.id.vpn_button_2, R.id.new_tab_view_2, R.id.menu_refresh}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
            // getVisibility reads only the view's own flag, so a view whose parent is hidden still
            // passes this check.
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }
}
