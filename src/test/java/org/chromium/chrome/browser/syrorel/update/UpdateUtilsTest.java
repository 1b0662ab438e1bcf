/*
 * Tests the update flow. checkUpdateVersion asks commons/update_app on the local server. A newer
 * version opens UpdateInfoDialog, whose update button opens UpdatingDialog; that dialog downloads
 * the APK to the cache's Downloads/xinghai.apk and starts the install. The private steps
 * showUpdateInfoDialogIfNeed, isSmaller and parseUpdateResponse are called through reflection to
 * cover each refusal, the version comparison and the response checks. The static helpers
 * signArchive, find, text and waitFor are shared with UpdatingDialogTest; waitFor idles the main
 * looper between polls so that posted dialog work runs.
 */
package org.chromium.chrome.browser.syrorel.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrorel.browser.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.starspeed.ui.dialog.NewLoadingDialog;
import org.chromium.chrome.browser.syrorel.ui.dialog.UpdateInfoDialog;
import org.chromium.stubs.Launcher;
import org.chromium.stubs.LocalApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
    @After
    public void tearDown() {
        // Only tests that call Launcher.start have a server to stop, so the check skips it
        // otherwise.
        if (Launcher.server != null) Launcher.server.stop();
    }

    @Test
    public void newerVersionOnTheServerIsOfferedDownloadedAndInstalled() throws Exception {
        ChromeTabbedActivity activity = Launcher.start();
        LocalApiServer server = Launcher.server;
        // The silent check of the start is answered with the app's own version: nothing is shown.
        waitFor(() -> server.requests.contains("GET " + LocalApiServer.PREFIX + "commons/update_app"));
        // Gives the app 300 ms more, so that a dialog posted by the silent check would already be
        // showing when the test asserts there is none.
        Launcher.runFor(300);
        assertNull(find(activity, UpdateInfoDialog.class));

        // Above the installed 1.1.5 (see the UpdatingDialog label below), so the next check finds
        // a newer version.
        server.androidVersion = "1.2.0";
        byte[] apk = new byte[10000];
        // The only non-zero byte is the last one, so a shortened download fails the byte
        // comparison made after the install.
        apk[9999] = 7;
        server.putFile("/files/app.apk", apk);
        File saved = new File(activity.getCacheDir(), "Downloads/xinghai.apk");
        // Same package and the installed key {1, 2, 3}, so the downloaded file passes the package
        // and signature checks that UpdatingDialogTest shows failing.
        signArchive(saved, activity.getPackageName(), new byte[] {1, 2, 3});
        // With install permission granted, the dialog installs directly instead of opening the
        // unknown-sources settings.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        NewLoadingDialog loading = NewLoadingDialog.newInstance(null, activity, 0);
        loading.show(activity.getSupportFragmentManager(), "loading");
        int[] dismissed = {0};
        UpdateUtils.DialogDismissListener listener = () -> dismissed[0]++;
        // Shows toasts and passes a loading dialog; the assertion that follows shows the loading
        // dialog is closed once the offer appears.
        new UpdateUtils().checkUpdateVersion(activity, true, loading, listener);
        UpdateInfoDialog offer = waitFor(() -> find(activity, UpdateInfoDialog.class));
        assertFalse(loading.isAdded());
        assertEquals("发现新版本 1.2.0", text(offer, R.id.tv_version));
        assertEquals(server.updateContent, text(offer, R.id.tv_content));
        // Closing the offer calls the listener once and removes the dialog.
        offer.getView().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed[0]);
        assertNull(find(activity, UpdateInfoDialog.class));

        // A null loading dialog is accepted too.
        new UpdateUtils().checkUpdateVersion(activity, true, null, listener);
        offer = waitFor(() -> find(activity, UpdateInfoDialog.class));
        offer.getView().findViewById(R.id.btn_update).performClick();
        // Runs the transaction that adds UpdatingDialog, so find can see it right away.
        activity.getSupportFragmentManager().executePendingTransactions();
        UpdatingDialog updating = find(activity, UpdatingDialog.class);
        assertEquals("当前版本 1.1.5", text(updating, R.id.tv_current_version));
        TextView progress = updating.getView().findViewById(R.id.tv_progress);
        ProgressBar bar = updating.getView().findViewById(R.id.progressBar);
        // Peeks before taking, so a poll made before the install starts returns null instead of
        // consuming or failing.
        Intent install = waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() == null
                ? null : shadowOf(activity).getNextStartedActivityForResult().intent);
        // By the time the install starts, the label and the bar both read 100.
        assertEquals("正在更新100% ...", progress.getText().toString());
        assertEquals(100, bar.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through a content URI whose path ends with the saved
        // file's path.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("/Downloads/xinghai.apk"));
        ShadowLooper.idleMainLooper();
        assertNull(find(activity, UpdatingDialog.class));
        // The dialog closes after the install without calling the listener again, so the count
        // stays at 1.
        assertEquals(1, dismissed[0]);

        // A failed check still closes the loading dialog and calls the listener.
        server.failingPaths.add(LocalApiServer.PREFIX + "commons/update_app");
        NewLoadingDialog again = NewLoadingDialog.newInstance(null, activity, 0);
        again.show(activity.getSupportFragmentManager(), "loading");
        new UpdateUtils().checkUpdateVersion(activity, false, again, listener);
        // Even on failure, the listener's count rises to 2 and the loading dialog is closed.
        waitFor(() -> dismissed[0] == 2 && !again.isAdded());
    }

    @Test
    public void eachRefusalCallsTheListenerAndToastsOnlyWhenAsked() throws Exception {
        // Uses a plain activity with no Launcher start, so the application context is set by hand.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContextUtils.initApplicationContext(activity);
        Method show = UpdateUtils.class.getDeclaredMethod("showUpdateInfoDialogIfNeed", UpdateResponseModel.class,
                AppCompatActivity.class, boolean.class, UpdateUtils.DialogDismissListener.class);
        show.setAccessible(true);
        // Each case pairs the settings JSON with the expected toast: no model, IS_UPDATE 0, a
        // version with no "|code" part, the installed version 1.1.5, and a blank update URL.
        String[][] cases = {
                {null, "无更新版本"},
                {"{\"IS_UPDATE\":\"0\",\"ANDROID_VERSION\":\"1.2.0|120\",\"UPDATE_URL\":\"http://x/a.apk\"}", "无更新版本"},
                {"{\"IS_UPDATE\":\"1\",\"ANDROID_VERSION\":\"1.2.0\",\"UPDATE_URL\":\"http://x/a.apk\"}", "无更新版本"},
                {"{\"IS_UPDATE\":\"1\",\"ANDROID_VERSION\":\"1.1.5|115\",\"UPDATE_URL\":\"http://x/a.apk\"}", "当前已是最新版本"},
                {"{\"IS_UPDATE\":\"1\",\"ANDROID_VERSION\":\"1.2.0|120\",\"UPDATE_URL\":\" \"}", "下载地址为空"},
        };
        for (String[] c : cases) {
            UpdateResponseModel model = c[0] == null ? null
                    : new UpdateResponseModel().fromJson("{\"settings\":" + c[0] + "}");
            // Each case runs twice: with toasts and without.
            for (boolean showToast : new boolean[] {true, false}) {
                ShadowToast.reset();
                int[] calls = {0};
                show.invoke(new UpdateUtils(), model, activity, showToast, (UpdateUtils.DialogDismissListener) () -> calls[0]++);
                ShadowLooper.idleMainLooper();
                assertEquals(c[1], 1, calls[0]);
                // The message appears only when showToast is true; otherwise no toast is shown at
                // all, yet the listener is still called once.
                assertEquals(c[1], showToast ? c[1] : null, ShadowToast.getTextOfLatestToast());
                assertNull(find(activity, UpdateInfoDialog.class));
            }
        }
    }

    @Test
    public void isSmallerPadsVersionsToFourPartsAndRefusesUnparsableOnes() throws Exception {
        Method isSmaller = UpdateUtils.class.getDeclaredMethod("isSmaller", String.class, String.class);
        isSmaller.setAccessible(true);
        UpdateUtils utils = new UpdateUtils();
        assertEquals(true, isSmaller.invoke(utils, "1", "1.0.0.1"));
        assertEquals(true, isSmaller.invoke(utils, "1.1", "1.2"));
        // Parts are compared as numbers, so 5 is below 10 even though "10" sorts before "5" as
        // text.
        assertEquals(true, isSmaller.invoke(utils, "1.1.5", "1.1.10"));
        // Equal after padding, so the first is not smaller.
        assertEquals(false, isSmaller.invoke(utils, "1.1.5.0", "1.1.5"));
        assertEquals(false, isSmaller.invoke(utils, "2", "1.9.9.9"));
        // A part that is not a number makes the comparison return false instead of throwing.
        assertEquals(false, isSmaller.invoke(utils, "1.1.5", "1.2.beta"));
    }

    @Test
    public void parseUpdateResponseNeedsSuccessAndData() throws Exception {
        Method parse = UpdateUtils.class.getDeclaredMethod("parseUpdateResponse", String.class);
        parse.setAccessible(true);
        UpdateUtils utils = new UpdateUtils();
        // A result needs both success true and a data object; a missing success, missing data or
        // success false each give null.
        assertNull(parse.invoke(utils, "{\"data\":{\"settings\":{\"IS_UPDATE\":\"1\"}}}"));
        assertNull(parse.invoke(utils, "{\"success\":true}"));
        assertNull(parse.invoke(utils, "{\"success\":false,\"data\":{\"settings\":{\"IS_UPDATE\":\"1\"}}}"));
        UpdateResponseModel model = (UpdateResponseModel) parse.invoke(utils,
                "{\"success\":true,\"data\":{\"settings\":{\"IS_UPDATE\":\"1\",\"ANDROID_VERSION\":\"1.2.0|120\"}}}");
        // The version name is the part of ANDROID_VERSION before "|": "1.2.0|120" gives 1.2.0.
        assertEquals("1.2.0", model.getSettings().getVersionName());
    }

    /** Makes the package manager read the file as an archive of that package signed with that key; the
     * installed app is signed with {1, 2, 3}. */
    static void signArchive(File file, String packageName, byte[] key) {
        ShadowPackageManager pm = shadowOf(ContextUtils.getApplicationContext().getPackageManager());
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {new Signature(key)};
        // The archive info is keyed by this exact path, so the dialog must save to the same file
        // for the info to apply.
        pm.setPackageArchiveInfo(file.getPath(), archive);
        String own = ContextUtils.getApplicationContext().getPackageName();
        // The installed package's signatures are set to {1, 2, 3} every time, so a key passed here
        // matches only if it is {1, 2, 3}.
        pm.getInternalMutablePackageInfo(own).signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment that is still listed but being removed is skipped, so a dialog that has
            // been dismissed counts as gone.
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return type.cast(f);
        }
        return null;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the value is there (at most 20 s). */
    static <T> T waitFor(Callable<T> value) throws Exception {
        // 400 polls with 50 ms sleeps, about 20 s in all.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            T v = value.call();
            // Both null and Boolean.FALSE mean not ready yet, so a caller can pass either a value
            // or a boolean condition.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
