package org.chromium.chrome.browser.syrorel.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.syrorel.update.UpdateResponseModel;

/**
 * Offers a new version: shows its version name and what changed. btn_update (start the download)
 * and iv_close (not now) both close the dialog and are passed on to the listener. It cannot be
 * cancelled otherwise, so the caller always hears how it ended.
 */
public class UpdateInfoDialog extends DialogFragment implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    private UpdateResponseModel updateResponseModel;

    /**
     * @param listener told which button closed the dialog.
     * @param activity the activity the dialog goes over; the fragment uses the one it is attached to.
     * @param model the update reply; its settings give the version name and the change text.
     */
    public static UpdateInfoDialog newInstance(OnItemClickListener listener, Activity activity,
            UpdateResponseModel model) {
        UpdateInfoDialog fragment = new UpdateInfoDialog();
        fragment.setArguments(new Bundle());
        fragment.onItemClickListener = listener;
        fragment.updateResponseModel = model;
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
        View rootView = inflater.inflate(R.layout.dialog_update_info, container, false);
        TextView tvVersion = rootView.findViewById(R.id.tv_version);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        String versionName = "";
        String content = "";
        if (updateResponseModel != null && updateResponseModel.getSettings() != null) {
            versionName = updateResponseModel.getSettings().getVersionName();
            content = updateResponseModel.getSettings().getUPDATE_CONTENT();
        }
        tvVersion.setText("发现新版本 " + versionName);
        tvContent.setText(content == null ? "" : content);
        rootView.findViewById(R.id.btn_update).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
