/*
 * Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.JVerificationInterface (operator
 * one-tap sign-in). The operator's sign-in service can't be reached, so this SDK never hands out a
 * login token: its login page is never shown and every login ends in LOGIN_FAILED.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class JVerificationInterface {
    private static final String TAG = "JVerificationInterface";

    /** Result code of a login that got no token. */
    public static final int LOGIN_FAILED = 6001;
    /** Auth page event: the login page was not shown. */
    public static final int AUTH_PAGE_NOT_SHOWN = 0;

    private static JVerifyUIConfig portraitConfig;

    /** Supported only when the device has a SIM card that is ready. */
    public static boolean checkVerifyEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (RuntimeException e) {
            Log.e(TAG, "checkVerifyEnable: " + e.getMessage());
            return false;
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
    }

    public static JVerifyUIConfig getPortraitConfig() {
        return portraitConfig;
    }

    /**
     * Answers on a background thread, as the SDK does: the page is reported as not shown, then the
     * listener gets LOGIN_FAILED and the operator "".
     */
    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
            final AuthPageEventListener eventListener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onEvent(AUTH_PAGE_NOT_SHOWN, "auth page not shown");
                }
                if (listener != null) {
                    listener.onResult(LOGIN_FAILED, "fetch loginToken failed: sign-in service unavailable", "");
                }
            }
        }, "JVerification-loginAuth");
        thread.setDaemon(true);
        thread.start();
    }
}
