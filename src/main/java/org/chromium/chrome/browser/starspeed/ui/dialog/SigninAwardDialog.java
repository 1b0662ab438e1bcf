package org.chromium.chrome.browser.starspeed.ui.dialog;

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

/**
 * Old-style sign-in dialog: says the sign-in worked and what it gave. btn_ok and iv_close both
 * close it and are passed on to the listener (the caller opens the daily-task page for btn_ok).
 */
public class SigninAwardDialog extends DialogFragment implements View.OnClickListener {

    OnItemClickListener onItemClickListener;
    private String awardContent = "";
    private TextView tvAwardContent;

    public static SigninAwardDialog newInstance(OnItemClickListener listener) {
        SigninAwardDialog fragment = new SigninAwardDialog();
        fragment.setArguments(new Bundle());
        fragment.onItemClickListener = listener;
        return fragment;
    }

    /**
     * Sets the award text, e.g. "普通会员1天". May be called before the view exists; it is shown
     * once the view is created.
     */
    public void setAwardContent(String content) {
        awardContent = content == null ? "" : content;
        if (tvAwardContent != null) {
            tvAwardContent.setText(awardContent);
        }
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
        View rootView = inflater.inflate(layout(), container, false);
        tvAwardContent = rootView.findViewById(R.id.tv_award_content);
        tvAwardContent.setText(awardContent);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        return rootView;
    }

    int layout() {
        return R.layout.dialog_signin_award;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvAwardContent = null;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
        dismissAllowingStateLoss();
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
