package org.chromium.chrome.browser.starspeed.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrorel.browser.R;

/**
 * Loading dialog shown while a page (the H5 tab) or a request is being prepared. It shows the
 * load progress; after loadFail() it shows the failure and a close button, and the user can
 * dismiss it. dismiss() may be called from any thread and on a dialog that was never shown.
 */
public class NewLoadingDialog extends DialogFragment implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    /** Last progress from 0 to 100; kept so a view created later shows it. */
    private int progress;
    private boolean loadFailed;
    private ProgressBar mProgress;
    private TextView tvProgress;
    private Button btnClose;

    /**
     * @param listener told about clicks on the dialog's buttons (the close button); may be null.
     * @param activity the activity the dialog goes over; the fragment uses the one it is attached to.
     * @param progress the progress to show at first, 0 to 100.
     */
    public static NewLoadingDialog newInstance(OnItemClickListener listener, Activity activity, int progress) {
        NewLoadingDialog fragment = new NewLoadingDialog();
        fragment.setArguments(new Bundle());
        fragment.onItemClickListener = listener;
        fragment.progress = progress;
        // Only a failed load can be closed by the user; until then the caller closes it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(R.layout.dialog_new_loading, container, false);
        mProgress = rootView.findViewById(R.id.progressBar);
        tvProgress = rootView.findViewById(R.id.tv_progress);
        btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        refreshViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProgress = null;
        tvProgress = null;
        btnClose = null;
    }

    /**
     * Shows the new progress (0 to 100). After loadFail() the failure stays on screen until the
     * dialog is dismissed.
     */
    public void updateProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        runOnMain(this::refreshViews);
    }

    /**
     * Marks the load as failed: the dialog says so and can now be closed.
     */
    public void loadFail() {
        loadFailed = true;
        runOnMain(this::refreshViews);
    }

    private void refreshViews() {
        setCancelable(loadFailed);
        if (mProgress == null) {
            return;
        }
        mProgress.setProgress(progress);
        if (loadFailed) {
            mProgress.setVisibility(View.GONE);
            tvProgress.setText("加载失败，请检查网络后重试");
            btnClose.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("正在加载 " + progress + "%");
            btnClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog shown again starts in the loading state.
        loadFailed = false;
    }

    /**
     * Safe from any thread, after the activity saved its state, and for a dialog never shown.
     */
    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        // Not shown (or already removed): there is nothing to take off the screen.
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
