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

import org.chromium.chrome.browser.starspeed.ui.adapter.SignAwardBean;
import org.chromium.chrome.browser.starspeed.util.TimeUtil;

/**
 * New-style sign-in dialog for a sign-in period: shows the day reached and the award from the
 * reply. btn_ok and iv_close both close it and are passed on to the listener (the caller opens
 * the daily-task page for btn_ok).
 */
public class NewSigninAwardDialog extends DialogFragment implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    private SignAwardBean signAwardBean;

    public static NewSigninAwardDialog newInstance(OnItemClickListener listener, SignAwardBean bean) {
        NewSigninAwardDialog fragment = new NewSigninAwardDialog();
        fragment.setArguments(new Bundle());
        fragment.onItemClickListener = listener;
        fragment.signAwardBean = bean;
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
        View rootView = inflater.inflate(R.layout.dialog_new_signin_award, container, false);
        TextView tvSignDays = rootView.findViewById(R.id.tv_sign_days);
        TextView tvAwardContent = rootView.findViewById(R.id.tv_award_content);
        if (signAwardBean != null) {
            tvSignDays.setText("签到第 " + signAwardBean.getPeriod() + " 天");
            // Same wording as the old dialog: tier, then the duration rounded to whole minutes
            // and given in seconds.
            String time = TimeUtil.formatDateTimeAward(
                    (long) (Math.round(signAwardBean.getValid_duration()) * 60));
            tvAwardContent.setText((signAwardBean.getKind() == 1 ? "高级会员" : "普通会员") + time);
        }
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        return rootView;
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
