package org.chromium.chrome.browser.starspeed.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.starspeed.ui.adapter.SignAwardBean;
import org.chromium.chrome.browser.starspeed.util.TimeUtil;

/**
 * New-style sign-in dialog for a sign-in period: the old dialog with the day reached, and the
 * award taken from the reply. btn_ok and iv_close work as in SigninAwardDialog.
 */
public class NewSigninAwardDialog extends SigninAwardDialog {

    private SignAwardBean signAwardBean;

    public static NewSigninAwardDialog newInstance(OnItemClickListener listener, SignAwardBean bean) {
        NewSigninAwardDialog fragment = new NewSigninAwardDialog();
        fragment.setArguments(new Bundle());
        fragment.onItemClickListener = listener;
        fragment.signAwardBean = bean;
        if (bean != null) {
            // Same wording as the old dialog: tier, then the duration rounded to whole minutes
            // and given in seconds.
            String time = TimeUtil.formatDateTimeAward(Math.round(bean.getValid_duration()) * 60);
            fragment.setAwardContent((bean.getKind() == 1 ? "高级会员" : "普通会员") + time);
        }
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.dialog_new_signin_award;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (signAwardBean != null) {
            ((TextView) rootView.findViewById(R.id.tv_sign_days)).setText("签到第 " + signAwardBean.getPeriod() + " 天");
        }
        return rootView;
    }
}
