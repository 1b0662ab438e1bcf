package org.chromium.chrome.browser.starspeed.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;

/**
 * Tells the user that the membership has expired, over the activity in front. "续费" opens the
 * membership (buy) page, "取消" only closes it. At most one is on screen at a time.
 */
public class VIPDueDialog extends Dialog implements View.OnClickListener {

    /** The dialog on screen, if any; only touched on the main thread. */
    private static VIPDueDialog sShowing;

    private final Activity mActivity;

    private VIPDueDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Shows the dialog on ActivityManager's current activity. Runs on the main thread; a call from
     * another thread is posted there. Nothing happens when no live activity is in front or the
     * dialog is already showing over it.
     */
    public static void showWarningDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(VIPDueDialog::showWarningDialog);
            return;
        }
        Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A dialog left on an activity that has since gone is not on screen.
        if (sShowing != null && sShowing.isShowing() && sShowing.mActivity == activity) {
            return;
        }
        sShowing = new VIPDueDialog(activity);
        sShowing.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_due);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViewById(R.id.btn_renew).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        setOnDismissListener(dialog -> {
            if (sShowing == VIPDueDialog.this) {
                sShowing = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_renew) {
            new H5TabManager().toWebPage(mActivity, H5TabManager.H5Page.H5_PAGE_BUY);
        }
    }
}
