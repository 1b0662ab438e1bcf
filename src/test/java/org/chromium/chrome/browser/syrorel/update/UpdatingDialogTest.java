/*
 * Tests what UpdatingDialog does after it downloads the server's APK to the cache's
 * Downloads/xinghai.apk. The file is checked against the package name and signing key registered
 * through UpdateUtilsTest.signArchive. A mismatch deletes the file, shows the failure toast and
 * closes the dialog. A match without install permission keeps the file and the dialog and opens
 * the unknown-sources settings; after returning from there, the dialog closes and the install
 * starts. Each test starts its own server and plain activity instead of using Launcher.
 */
package org.chromium.chrome.browser.syrorel.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import org.chromium.base.ContextUtils;
import org.chromium.stubs.LocalApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdatingDialogTest {
    private LocalApiServer server;
    private AppCompatActivity activity;
    private File saved;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer().start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContextUtils.initApplicationContext(activity);
        // The path the dialog saves to; signArchive keys the archive info on this same path.
        saved = new File(activity.getCacheDir(), "Downloads/xinghai.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Downloads the server's APK in the dialog and waits for the toast that ends it (or, for the
     * permission's toast, keeps it until the settings screen returns). */
    private String download() throws Exception {
        ShadowToast.reset();
        UpdatingDialog.newInstance(null, activity, server.baseUrl() + "/files/app.apk")
                .show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        // The toast marks the end of each download attempt.
        String toast = UpdateUtilsTest.waitFor(ShadowToast::getTextOfLatestToast);
        // The dialog is gone exactly when the toast is the failure message; with the permission
        // toast it stays open.
        assertEquals(toast.equals("下载失败"), UpdateUtilsTest.find(activity, UpdatingDialog.class) == null);
        return toast;
    }

    @Test
    public void fileOfAnotherPackageOrSignatureIsDeleted() throws Exception {
        // The server's own file (not an app archive), another package, another signature.
        assertEquals("下载失败", download());
        assertFalse(saved.exists());
        // Another package signed with the installed key.
        UpdateUtilsTest.signArchive(saved, "com.example.other", new byte[] {1, 2, 3});
        assertEquals("下载失败", download());
        assertFalse(saved.exists());
        // The own package signed with a different key.
        UpdateUtilsTest.signArchive(saved, activity.getPackageName(), new byte[] {9, 9, 9});
        assertEquals("下载失败", download());
        assertFalse(saved.exists());
        // None of the failures starts an install.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void matchingFileWithoutInstallPermissionOpensUnknownSourcesSettings() throws Exception {
        UpdateUtilsTest.signArchive(saved, activity.getPackageName(), new byte[] {1, 2, 3});
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", download());
        // The matching file is kept so that it can be installed after settings returns.
        assertTrue(saved.exists());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.intent.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:" + activity.getPackageName(), next.intent.getDataString());
        // Only the low 16 bits are compared, so bits the host activity adds above the fragment's
        // request code do not matter.
        assertEquals(10086, next.requestCode & 0xffff);

        // The permission granted there, settings returns cancelled: the dialog closes and installs.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(UpdateUtilsTest.find(activity, UpdatingDialog.class));
        // The install is started for result with request code 111.
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
