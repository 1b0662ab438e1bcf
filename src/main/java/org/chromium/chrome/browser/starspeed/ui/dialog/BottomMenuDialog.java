/*
 * Shows the browser's bottom-sheet menu as one shared fragment that puts account, membership, VPN
 * connection, line choice and page actions in a single panel. show() registers listeners on the
 * user-info, line, login-state and VPN managers. Each listener posts a message code to the
 * main-thread handler, which calls the matching refresh method only while the fragment is
 * attached. onCreateView() binds every view and then runs all refresh methods through
 * initUiData(), and onDetach() unregisters the listeners. The static activity is read for theme,
 * current tab and toasts, and a java.util.Timer counts the seconds shown in the connected status
 * line.
 */
package org.chromium.chrome.browser.starspeed.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.github.wombat.ss.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.syrorel.browser.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.night_mode.NightModeStateProvider;
import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.IncognitoModeUtils;
import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.chrome.browser.starspeed.connect.AutoConnectController;
import org.chromium.chrome.browser.starspeed.connect.LineInfoManager;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.connect.Utils;
import org.chromium.chrome.browser.starspeed.connect.VpnDelegate;
import org.chromium.chrome.browser.starspeed.h5interface.CallH5Delegate;
import org.chromium.chrome.browser.starspeed.ui.adapter.SignAwardBean;
import org.chromium.chrome.browser.starspeed.ui.view.BottomBarManager;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.LoggingInterceptor;
import org.chromium.chrome.browser.starspeed.util.NetworkUtils;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.starspeed.util.TimeUtil;
import org.chromium.chrome.browser.starspeed.widget.GifView;
import org.chromium.chrome.browser.tab.Tab;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页底部弹框
 */
public class BottomMenuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. show() sets it, and onDismiss(), onDestroy() and
     * reset() clear it.
     */
    public static boolean isShowing;
    /**
     * Copied from the user info in refreshUIByUserInfoData(). Zero selects the unsigned sign-in
     * icon and lets tosign() open the old reward dialog. Any other value makes tosign() only toast
     * when the reply's period is zero.
     */
    private int fans_plan_status;
    /**
     * Holds the shared instance that getInstance() creates on first use and reset() clears.
     */
    static class BottomMenuDialogHolder {
        static BottomMenuDialog fragment = null;
    }
    private BottomSheetBehavior<FrameLayout> behavior;
    private LinearLayout  ll_bottom_close;
    /**
     * Clickable wrappers of the menu items. refreshUI() themes their backgrounds, and onClick()
     * tells them apart by view id.
     */
    private View bookmarkBtn, historyBtn, downloadBtn,fyBtn,tracelessBtn,mBookmarkButton,setUpBtn,setOutBtn;
    private Button btnLogin;
    private ImageView iv_vip,iv_link_state,iv_link_state_bottom,iv_person_dot,iv_select_line,iv_select_line_more,iv_bookmark,iv_history,iv_download,iv_fy,iv_clean,
            iv_add_bookmark,iv_incognito,iv_nightMode,iv_set_up,iv_set_out,iv_task_dot,iv_member_top_item,iv_person_center_top_item,iv_invite_top_item,iv_task_top_item,iv_menu_sign;
    private TextView tv_vip_time,tv_username,tv_link_state_bottom,tv_task_top_item,tv_member_top_item,tv_invite_top_item,tv_person_center_top_item,tv_select_line,tv_bookmark,tv_history,tv_download,tv_fy,
            tv_clean,tv_add_bookmark,tv_incognito,tv_nightMode,tv_set_up,tv_set_out;
    private LinearLayout ll_link,ll_connecting,bottom_menu_top_item_task,bottom_menu_top_item_member,bottom_menu_top_item_person_center,bottom_menu_top_item_invite,bottom_menu_top_item_incognito,bottom_menu_top_item_nightMode,llTopNoLogin,llTopLogin,ll_dialog,ll_bottom_menu
    ,ll_hidden_top;
    private RelativeLayout rl_line;
    private GifView gv_connecting;
    /**
     * Parsed from UserInfoManager's string. It can be null until refreshUIByUserInfoData()
     * replaces null with an empty object, so later opt* lookups return defaults (empty string, 0)
     * instead of failing.
     */
    JSONObject userInfoJSON;
    /**
     * Static and set through setChromeActivity(). Most refresh methods dereference it without a
     * check, so it must be set before the view is built. initUiData() dismisses the dialog when it
     * is null.
     */
    private static ChromeTabbedActivity activity;
    /**
     * Static, so it outlives reset() and a new instance. onClick() forwards most clicks to it
     * after its own checks.
     */
    private static OnItemClickListener onItemClickListener;
    /**
     * The listener fields keep the exact objects registered in show(), so onDetach() can remove
     * those same instances.
     */
    private UserInfoManager.OnLoginStateListener onLoginStateListener;
    private LineInfoManager.OnCurrentLineChangeListener onCurrentLineChangeListener;
    private VpnDelegate.OnStateChangeListener onStateChangeListener;
    private UserInfoManager.OnUserInfoChangeListener onUserInfoChangeListener;
    private NightModeStateProvider.Observer nightModeObserver;
    private FrameLayout fllogo,fl_logo;
    /**
     * Static. show() moves it to the current time only when more than 60000 ms (one minute) have
     * passed since it was last set.
     */
    private static long lastTime;


    /**
     * Picks one of four icons from two flags: the theme from isUseLight() and the incognito state.
     * For example, isUseLight() true with incognito on gives black_wuhen_on. Needs activity and
     * iv_incognito to be non-null.
     */
    public void refreshIncognitoButtonState() {
        if (activity.isUseLight()) {
            iv_incognito.setImageResource(IncognitoModeUtils.getInstance().isIncognitoMode() ? R.mipmap.black_wuhen_on : R.mipmap.black_wuhen_off);
        } else {
            iv_incognito.setImageResource(IncognitoModeUtils.getInstance().isIncognitoMode() ? R.mipmap.wuhen_on : R.mipmap.wuhen_off);
        }
    }

    //根据 isUseLight 切换界面配色
    public void refreshUI() {
        // Both branches set the same views, so switching theme either way fully restores the look.
        // The _yejian and black_ resources are used when isUseLight() returns true.
        if (activity.isUseLight()) {
            ll_dialog.setBackgroundResource(R.drawable.bottom_menu_all_bg_yejian);
            ll_bottom_menu.setBackgroundResource(R.drawable.bottom_menu_bg_yejian);
            rl_line.setBackgroundResource(R.drawable.bottom_select_line_bg_yejian);
            bookmarkBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            historyBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            downloadBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            fyBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            tracelessBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            mBookmarkButton.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            bottom_menu_top_item_incognito.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            bottom_menu_top_item_nightMode.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            setUpBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            setOutBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg_yejian);
            bottom_menu_top_item_task.setBackgroundResource(R.drawable.bottom_top_item_new_bg_yejian);
            bottom_menu_top_item_member.setBackgroundResource(R.drawable.bottom_top_item_new_bg_yejian);
            bottom_menu_top_item_person_center.setBackgroundResource(R.drawable.bottom_top_item_new_bg_yejian);
            bottom_menu_top_item_invite.setBackgroundResource(R.drawable.bottom_top_item_new_bg_yejian);
            tv_vip_time.setTextColor(Color.parseColor("#c7c7c7"));
            tv_username.setTextColor(Color.parseColor("#c1c1c1"));
            tv_member_top_item.setTextColor(Color.parseColor("#7a7a7a"));
            tv_invite_top_item.setTextColor(Color.parseColor("#7a7a7a"));
            tv_person_center_top_item.setTextColor(Color.parseColor("#7a7a7a"));
            tv_select_line.setTextColor(Color.parseColor("#acacac"));
            tv_bookmark.setTextColor(Color.parseColor("#bebebe"));
            tv_history.setTextColor(Color.parseColor("#bebebe"));
            tv_download.setTextColor(Color.parseColor("#bebebe"));
            tv_fy.setTextColor(Color.parseColor("#bebebe"));
            tv_clean.setTextColor(Color.parseColor("#bebebe"));
            tv_add_bookmark.setTextColor(Color.parseColor("#bebebe"));
            tv_incognito.setTextColor(Color.parseColor("#bebebe"));
            tv_nightMode.setTextColor(Color.parseColor("#bebebe"));
            tv_set_up.setTextColor(Color.parseColor("#bebebe"));
            tv_set_out.setTextColor(Color.parseColor("#bebebe"));
            iv_select_line_more.setImageResource(R.mipmap.bottom_menu_more_yejian);
            iv_bookmark.setImageResource(R.mipmap.black_bookmark);
            iv_history.setImageResource(R.mipmap.black_lishijilu);
            iv_download.setImageResource(R.mipmap.black_xiazai);
            // The fy item shows an isTranslate-based icon and label only when the current tab has
            // a non-blank URL that is not the local new-tab page. Otherwise it gets fy_none and
            // its label is left as it was.
            Tab currentTab = activity.getActivityTab();
            if (currentTab != null && !StringUtils.isBlank(currentTab.getUrl())
                    && !currentTab.getUrl().startsWith(
                    "chrome-search://local-ntp/local-ntp.html")
                    && !currentTab.getUrl().startsWith("chrome://newtab/")
                    ) {
                //能手动切换时
                if (activity.isTranslate) {
                    iv_fy.setImageResource(R.mipmap.fy);
                    tv_fy.setText("原文");
                } else {
                    iv_fy.setImageResource(R.mipmap.fy_eng);
                    tv_fy.setText("翻译");
                }
            } else {
                iv_fy.setImageResource(R.mipmap.fy_none);
            }
            iv_clean.setImageResource(R.mipmap.black_qingchu);
            // This fixed incognito icon is overwritten by refreshIncognitoButtonState() at the end
            // of this method.
            iv_incognito.setImageResource(R.mipmap.black_wuhen_on);
            iv_nightMode.setImageResource(R.mipmap.black_yejian);
            iv_set_up.setImageResource(R.mipmap.black_shezhi);
            iv_set_out.setImageResource(R.mipmap.black_out);
        } else {
            ll_dialog.setBackgroundResource(R.drawable.bottom_menu_all_bg);
            ll_bottom_menu.setBackgroundResource(R.drawable.bottom_menu_bg);
            rl_line.setBackgroundResource(R.drawable.bottom_select_line_bg);
            bookmarkBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            historyBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            downloadBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            fyBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            tracelessBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            mBookmarkButton.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            bottom_menu_top_item_incognito.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            bottom_menu_top_item_nightMode.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            setUpBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            setOutBtn.setBackgroundResource(R.drawable.bottom_top_item_menu_new_bg);
            bottom_menu_top_item_task.setBackgroundResource(R.drawable.bottom_top_item_new_bg);
            bottom_menu_top_item_member.setBackgroundResource(R.drawable.bottom_top_item_new_bg);
            bottom_menu_top_item_person_center.setBackgroundResource(R.drawable.bottom_top_item_new_bg);
            bottom_menu_top_item_invite.setBackgroundResource(R.drawable.bottom_top_item_new_bg);
            tv_vip_time.setTextColor(Color.parseColor("#474747"));
            tv_username.setTextColor(Color.parseColor("#474747"));
            tv_member_top_item.setTextColor(Color.parseColor("#505050"));
            tv_invite_top_item.setTextColor(Color.parseColor("#505050"));
            tv_person_center_top_item.setTextColor(Color.parseColor("#505050"));
            tv_select_line.setTextColor(Color.parseColor("#333333"));
            tv_bookmark.setTextColor(Color.parseColor("#292929"));
            tv_history.setTextColor(Color.parseColor("#292929"));
            tv_download.setTextColor(Color.parseColor("#292929"));
            tv_fy.setTextColor(Color.parseColor("#292929"));
            tv_clean.setTextColor(Color.parseColor("#292929"));
            tv_add_bookmark.setTextColor(Color.parseColor("#292929"));
            tv_incognito.setTextColor(Color.parseColor("#292929"));
            tv_nightMode.setTextColor(Color.parseColor("#292929"));
            tv_set_up.setTextColor(Color.parseColor("#292929"));
            tv_set_out.setTextColor(Color.parseColor("#292929"));
            iv_select_line_more.setImageResource(R.mipmap.bottom_menu_more);
            iv_bookmark.setImageResource(R.mipmap.bookmark);
            iv_history.setImageResource(R.mipmap.lishijilu);
            iv_download.setImageResource(R.mipmap.xiazai);
            // Same fy test as the other branch. Only the resources differ by theme.
            Tab currentTab = activity.getActivityTab();
            if (currentTab != null && !StringUtils.isBlank(currentTab.getUrl())
                    && !currentTab.getUrl().startsWith(
                    "chrome-search://local-ntp/local-ntp.html")
                    && !currentTab.getUrl().startsWith("chrome://newtab/")) {
                //能手动切换时
                if (activity.isTranslate) {
                    iv_fy.setImageResource(R.mipmap.fy);
                    tv_fy.setText("原文");
                } else {
                    iv_fy.setImageResource(R.mipmap.fy_eng);
                    tv_fy.setText("翻译");
                }
            } else {
                iv_fy.setImageResource(R.mipmap.fy_none);
            }
            iv_clean.setImageResource(R.mipmap.qingchu);
            // Replaced by refreshIncognitoButtonState() below, as in the other branch.
            iv_incognito.setImageResource(R.mipmap.wuhen_off);
            iv_nightMode.setImageResource(R.mipmap.yejian);
            iv_set_up.setImageResource(R.mipmap.shezhi);
            iv_set_out.setImageResource(R.mipmap.out);
        }
        // Runs after the fixed icons above, so the incognito icon shows the real state and the
        // add-bookmark item matches the current tab.
        refreshIncognitoButtonState();
        if (activity != null) {
            updateBookmarkMenuItem(activity.getActivityTab());
        }
    }

    /**
     * Every caller gets the same fragment until reset() drops it. The next call then builds a new
     * fragment, even if the old one is still attached, because reset() does not dismiss it.
     */
    public static BottomMenuDialog getInstance() {
        //共享实例，reset() 时置null
        if (BottomMenuDialogHolder.fragment == null) {
            BottomMenuDialogHolder.fragment = new BottomMenuDialog();
        }
        return BottomMenuDialogHolder.fragment;
    }

    /**
     * Only forgets the shared reference and clears the flag. It neither dismisses the fragment nor
     * unregisters its listeners.
     */
    public void reset() {
        BottomMenuDialogHolder.fragment = null;
        isShowing = false;
    }



    /**
     * Replaces the static listener only when a different instance is passed. Passing null clears
     * it, and onClick() then skips forwarding.
     */
    public static void setOnItemClickListener(OnItemClickListener onItemClick) {
        if (onItemClick != onItemClickListener) {
            onItemClickListener = onItemClick;
        }
    }

    /**
     * Stores the activity in the static field that every instance reads.
     */
    public static void setChromeActivity(ChromeTabbedActivity chromeActivity) {
        activity = chromeActivity;
    }


    /**
     * Applies the sheet style, then builds a BottomSheetDialog with that style. It falls back to
     * the default dialog when there is no context yet.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogBg);
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDialogBg);
    }

    /**
     * Keeps the soft keyboard hidden while the sheet is open. getDialog() is dereferenced, so this
     * relies on the fragment being shown as a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogBg);
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    /**
     * set the data for the user info
     */
    public void setUserInfoData() {
        // A blank user-info string resets userInfoJSON to null. On a JSONException the earlier
        // value is kept. Either way the UI is then redrawn from whatever userInfoJSON holds.
        if (!UserInfoManager.isBlank(UserInfoManager.getInstance().getUserInfo())) {
            try {
                userInfoJSON = new JSONObject(UserInfoManager.getInstance().getUserInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            userInfoJSON = null;
        }
        refreshUIByUserInfoData();
    }

    /**
     * Updates the login layouts first, then stops early when the views are not bound yet.
     * userInfoJSON is still normalised to an empty object in that case.
     */
    public void refreshUIByUserInfoData() {
        setUIByLoginState();
        if (userInfoJSON == null) {
            userInfoJSON = new JSONObject();
        }
        if (tv_username == null) {
            return;
        }
        tv_username.setText(userInfoJSON.optString("username"));
        // A missing key reads as 0, which selects the unsigned icon below.
        fans_plan_status=userInfoJSON.optInt("fans_plan_status");

        // Only user_level 2 gets the vip icon set, themed by isUseLight(). Every other level gets
        // the plain icons whatever the theme.
        if (userInfoJSON.optInt("user_level") == 2) {
            if(activity.isUseLight()){
                iv_task_top_item.setImageResource(R.mipmap.bottom_menu_task_vip_yejian);
                iv_invite_top_item.setImageResource(R.mipmap.bottom_menu_invite_vip_yejian);
                iv_member_top_item.setImageResource(R.mipmap.bottom_menu_member_vip_yejian);
                iv_person_center_top_item.setImageResource(R.mipmap.bottom_menu_person_center_vip_yejian);
            }else{
                iv_task_top_item.setImageResource(R.mipmap.bottom_menu_task_vip);
                iv_invite_top_item.setImageResource(R.mipmap.bottom_menu_invite_vip);
                iv_member_top_item.setImageResource(R.mipmap.bottom_menu_member_vip);
                iv_person_center_top_item.setImageResource(R.mipmap.bottom_menu_person_center_vip);
            }

        } else {
            iv_task_top_item.setImageResource(R.mipmap.bottom_menu_task);
            iv_invite_top_item.setImageResource(R.mipmap.bottom_menu_invite);
            iv_member_top_item.setImageResource(R.mipmap.bottom_menu_member);
            iv_person_center_top_item.setImageResource(R.mipmap.bottom_menu_person_center);
        }
        if(fans_plan_status==0){
            iv_menu_sign.setImageResource(R.mipmap.icon_menu_no_sign);
        }else {
            iv_menu_sign.setImageResource(R.mipmap.icon_menu_sign);
        }

        // Level 1 shows one expiry. Level 2 needs a future svip expiry and adds the plain expiry
        // only when that is also in the future. Any other level, including 0 from a missing key,
        // shows the expired text.
        switch (userInfoJSON.optInt("user_level")) {
            case 1:
                iv_vip.setImageResource(!activity.isUseLight() ? R.mipmap.bottom_menu_vip: R.mipmap.bottom_menu_vip_yejian);
                String ms1 = userInfoJSON.optString("vip_invalid_time");
                // Positive only when the expiry lies after the current time. Hyphens in the shown
                // date become dots.
                long result1 = TimeUtil.dateToStamp(ms1) - System.currentTimeMillis();
                if (result1 > 0) {

                    tv_vip_time.setText("普通会员： " + ms1.replaceAll("-", ".") + " 到期");
                } else {
                    tv_vip_time.setText("会员已过期，请续费");
                }
                break;
            case 2:
                String cs = userInfoJSON.optString("svip_invalid_time");
                String ms = userInfoJSON.optString("vip_invalid_time");
                // Both differences are taken from the same moment's clock reads. With a future
                // svip time and a past vip time, only the senior line is shown.
                long cresult = TimeUtil.dateToStamp(cs) - System.currentTimeMillis();
                long mresult = TimeUtil.dateToStamp(ms) - System.currentTimeMillis();
                iv_vip.setImageResource(activity.isUseLight() ? R.mipmap.bottom_menu_svip_yejian: R.mipmap.bottom_menu_svip );
                if (cresult > 0) {
                    if (mresult > 0) {

                        tv_vip_time.setText("高级会员: " + cs.replaceAll("-", ".") +
                                " 到期" + "\n普通会员: " + ms.replaceAll("-", ".")+" 到期");
                    } else {
                        tv_vip_time.setText("高级会员: " + cs.replaceAll("-", ".") +
                                " 到期");
                    }
                } else {
                    tv_vip_time.setText("会员已过期，请续费");
                }
                break;
            default:
                iv_vip.setImageResource(!activity.isUseLight() ? R.mipmap.bottom_menu_vip: R.mipmap.bottom_menu_vip_yejian);
                tv_vip_time.setText("会员已过期，请续费");
                break;
        }


    }

    /**
     * Stopping the timer also resets the connected-seconds count, so the next connected state
     * counts again from zero.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        super.onDismiss(dialog);
        stopTimer();
    }

    @Override
    public void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }


    /**
     * If called before the views are bound, it dismisses the sheet and asks the user to reopen it.
     * States 4, 1 and 2 are handled; any other value leaves the views as they are.
     */
    public void refreshUIByVpnState(int vpnState) {
        if (tv_link_state_bottom == null) {
            dismissAllowingStateLoss();
            Toast.makeText(activity, "请重新打开对话框", Toast.LENGTH_SHORT).show();
            return;
        }
        int user_level =0;
        // user_level is read only when the JSON text contains that key, otherwise 0. So only a
        // parsed level of 2 selects the vip link icons.
        if (userInfoJSON!=null&&(""+userInfoJSON).contains("user_level")) {
            user_level = userInfoJSON.optInt("user_level");
        }
        switch (vpnState) {
            case 4: // 未连接
                stopTimer();
                tv_link_state_bottom.setText("点击按钮跨境访问");
                tv_link_state_bottom.setTextColor(Color.parseColor("#858585"));
                if (user_level == 2) {
                    iv_link_state.setImageResource(R.drawable.vipoutline);
                } else {
                    iv_link_state.setImageResource(R.drawable.bottom_menu_link);
                }
                ll_link.setBackgroundResource(R.drawable.bottom_menu_link_off);
                iv_link_state_bottom.setImageResource(R.mipmap.bottom_menu_off);
                ll_connecting.setVisibility(View.GONE);
                ll_link.setVisibility(View.VISIBLE);
                break;
            // The connecting state leaves the timer and iv_link_state_bottom untouched. It only
            // swaps the link block for the connecting block.
            case 1: // 连接中
                tv_link_state_bottom.setText("点击按钮跨境访问");
                tv_link_state_bottom.setTextColor(Color.parseColor("#858585"));
                if (user_level == 2) {
                    iv_link_state.setImageResource(R.drawable.vipoutline);
                } else {
                    iv_link_state.setImageResource(R.drawable.bottom_menu_link);
                }
                ll_link.setBackgroundResource(R.drawable.bottom_menu_link_off);
                ll_connecting.setVisibility(View.VISIBLE);
                ll_link.setVisibility(View.GONE);
                break;
            case 2: // 已连接
                // startTimer() does nothing when a timer already runs. A repeated state 2
                // therefore keeps counting: at 5 seconds another state 2 still shows 5, not 0.
                startTimer();
                tv_link_state_bottom.setText(Utils.getDateHMS(timerLong) + "  成功连接");
                tv_link_state_bottom.setTextColor(Color.parseColor("#08c299"));
                if (user_level == 2) {
                    iv_link_state.setImageResource(R.drawable.viponline);
                } else {
                    iv_link_state.setImageResource(R.drawable.bottom_menu_link);
                }
                ll_link.setBackgroundResource(R.drawable.bottom_menu_link_on);
                iv_link_state_bottom.setImageResource(R.mipmap.bottom_menu_on);
                ll_connecting.setVisibility(View.GONE);
                ll_link.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns quietly before the views exist. A blank line JSON shows the automatic line as
     * ordinary, and a line without nodeInfo leaves the views unchanged.
     */
    public void refreshCurrentLine() {
        if (iv_select_line == null || tv_select_line == null) {
            return;
        }

        if (StringUtils.isBlank(LineInfoManager.getInstance().getCurrentLineJSON())) {
            iv_select_line.setImageResource(R.mipmap.bottom_menu_auto);
            tv_select_line.setText("智能线路（普通）");
            return;
        }
        JSONObject currentLine = LineInfoManager.getInstance().getCurrentLineJSON();
        JSONObject node = currentLine.optJSONObject("nodeInfo");
        if (node != null) {
            boolean isAuto = node.optBoolean("isAuto");
            int nodeId = node.optInt("nodeId");
            String name = "智能线路";
            // A node counts as automatic when isAuto is true or its nodeId equals either
            // AUTO_NODE_ID constant. Only other nodes show their name and load the icon from abbr.
            if (!isAuto && nodeId != LineInfoManager.AUTO_NODE_ID_KIND_1 && nodeId != LineInfoManager.AUTO_NODE_ID_KIND_0) {
                name = node.optString("nodeName");
                loadNetImage(node.optString("abbr"));

            } else {
                iv_select_line.setImageResource(R.mipmap.bottom_menu_auto);
            }
            int kind = node.optInt("kind");
            // The suffix depends only on kind. For example, a non-auto node named "X" with kind 1
            // shows "X（高级）", and any other kind gets the ordinary suffix.
            tv_select_line.setText(name + (kind == 1 ? "（高级）" : "（普通）"));
        }
    }

    /**
     * Downloads the icon on a background task and posts the decoded bitmap to the main looper,
     * because views may only change there. A blank url does nothing. IOException and
     * IllegalArgumentException, such as a malformed URL, are printed and leave the icon unchanged.
     */
    private void loadNetImage(String url) {
        if (UserInfoManager.isBlank(url)) {
            return;
        }
        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(new LoggingInterceptor())
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    // If decoding fails the bitmap is null, and setImageBitmap(null) then clears
                    // the icon.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.close();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            iv_select_line.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * initData() runs before the views are bound because initUiData() at the end reads
     * userInfoJSON. Every listed view is then routed to onClick().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        initData();
        ll_dialog = v.findViewById(R.id.ll_dialog);
        ll_bottom_menu = v.findViewById(R.id.ll_bottom_menu);
        fllogo = v.findViewById(R.id.fl_logo);
        llTopLogin = v.findViewById(R.id.ll_top_login);
        llTopNoLogin = v.findViewById(R.id.ll_top_no_login);
        btnLogin = v.findViewById(R.id.btn_login);
        iv_vip = v.findViewById(R.id.iv_vip);
        tv_username = v.findViewById(R.id.tv_username);
        ll_hidden_top= v.findViewById(R.id.ll_hidden_top);
        iv_menu_sign = v.findViewById(R.id.iv_menu_sign);
        //给文字加描边
        TextPaint tp = tv_username.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);  //描边加填充
        tp.setStrokeWidth(1); //画笔宽度
        tv_vip_time = v.findViewById(R.id.tv_vip_time);
        iv_link_state = v.findViewById(R.id.iv_link_state);
        iv_link_state_bottom = v.findViewById(R.id.iv_link_state_bottom);
        tv_link_state_bottom = v.findViewById(R.id.tv_link_state_bottom);
        iv_task_dot = v.findViewById(R.id.iv_task_dot);
        iv_task_top_item = v.findViewById(R.id.iv_task_top_item);
        iv_person_center_top_item = v.findViewById(R.id.iv_person_center_top_item);
        iv_member_top_item = v.findViewById(R.id.iv_member_top_item);
        iv_invite_top_item = v.findViewById(R.id.iv_invite_top_item);

        tv_task_top_item = v.findViewById(R.id.tv_task_top_item);
        tv_member_top_item = v.findViewById(R.id.tv_member_top_item);
        tv_invite_top_item = v.findViewById(R.id.tv_invite_top_item);
        tv_person_center_top_item = v.findViewById(R.id.tv_person_center_top_item);

        ll_bottom_close = v.findViewById(R.id.ll_bottom_close);
        iv_person_dot = v.findViewById(R.id.iv_person_dot);
        rl_line = v.findViewById(R.id.rl_line);
        iv_select_line = v.findViewById(R.id.iv_select_line);
        tv_select_line = v.findViewById(R.id.tv_select_line);
        ll_link = v.findViewById(R.id.ll_link);
        gv_connecting = v.findViewById(R.id.gv_connecting);
        ll_connecting = v.findViewById(R.id.ll_connecting);
        bottom_menu_top_item_task = v.findViewById(R.id.bottom_menu_top_item_task);
        bottom_menu_top_item_member = v.findViewById(R.id.bottom_menu_top_item_member);
        bottom_menu_top_item_person_center = v.findViewById(R.id.bottom_menu_top_item_person_center);
        // fllogo and fl_logo are bound to the same view id. setUIByLoginState() toggles fllogo,
        // and the click listener is set on fl_logo.
        fl_logo = v.findViewById(R.id.fl_logo);
        bottom_menu_top_item_invite = v.findViewById(R.id.bottom_menu_top_item_invite);
        bookmarkBtn = v.findViewById(R.id.bottom_menu_item_bookmark_wrapper);
        historyBtn = v.findViewById(R.id.bottom_menu_item_history_wrapper);
        downloadBtn = v.findViewById(R.id.bottom_menu_item_download_wrapper);
        fyBtn = v.findViewById(R.id.bottom_menu_item_fy_wrapper);
        tracelessBtn = v.findViewById(R.id.bottom_menu_item_clean_wrapper);
        mBookmarkButton = v.findViewById(R.id.bottom_menu_item_add_bookmark_wrapper);
        bottom_menu_top_item_incognito = v.findViewById(R.id.bottom_menu_item_incognito_wrapper);
        bottom_menu_top_item_nightMode = v.findViewById(R.id.bottom_menu_item_nightMode_wrapper);
        setUpBtn = v.findViewById(R.id.bottom_menu_item_set_up_wrapper);
        setOutBtn = v.findViewById(R.id.bottom_menu_item_set_out_wrapper);
        iv_select_line_more = v.findViewById(R.id.iv_select_line_more);
        iv_bookmark = v.findViewById(R.id.iv_bookmark);
        iv_history = v.findViewById(R.id.iv_history);
        iv_download = v.findViewById(R.id.iv_download);
        iv_fy = v.findViewById(R.id.iv_fy);
        iv_clean = v.findViewById(R.id.iv_clean);
        iv_add_bookmark = v.findViewById(R.id.iv_add_bookmark);
        iv_incognito = v.findViewById(R.id.iv_incognito);
        iv_nightMode = v.findViewById(R.id.iv_nightMode);
        iv_set_up = v.findViewById(R.id.iv_set_up);
        iv_set_out = v.findViewById(R.id.iv_set_out);
        tv_bookmark = v.findViewById(R.id.tv_bookmark);
        tv_history = v.findViewById(R.id.tv_history);
        tv_download = v.findViewById(R.id.tv_download);
        tv_fy = v.findViewById(R.id.tv_fy);
        tv_clean = v.findViewById(R.id.tv_clean);
        tv_add_bookmark = v.findViewById(R.id.tv_add_bookmark);
        tv_incognito = v.findViewById(R.id.tv_incognito);
        tv_nightMode = v.findViewById(R.id.tv_nightMode);
        tv_set_up = v.findViewById(R.id.tv_set_up);
        tv_set_out = v.findViewById(R.id.tv_set_out);
        bookmarkBtn.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        fyBtn.setOnClickListener(this);
        tracelessBtn.setOnClickListener(this);
        mBookmarkButton.setOnClickListener(this);
        setUpBtn.setOnClickListener(this);
        setOutBtn.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        bottom_menu_top_item_nightMode.setOnClickListener(this);
        bottom_menu_top_item_incognito.setOnClickListener(this);
        bottom_menu_top_item_task.setOnClickListener(this);
        bottom_menu_top_item_member.setOnClickListener(this);
        bottom_menu_top_item_person_center.setOnClickListener(this);
        fl_logo.setOnClickListener(this);
        bottom_menu_top_item_invite.setOnClickListener(this);
        rl_line.setOnClickListener(this);
        ll_bottom_close.setOnClickListener(this);
        ll_link.setOnClickListener(this);
        iv_menu_sign.setOnClickListener(this);
        initUiData();
        // The hidden top block is shown only when SPUtil.isPassAudit() returns true.
        ll_hidden_top.setVisibility(!SPUtil.isPassAudit()?View.GONE:View.VISIBLE);
        return v;
    }
    /**
     * A null activity dismisses the sheet, because every refresh below reads it. The theme is
     * applied before the user info so the level-based icons chosen afterwards win over the themed
     * defaults.
     */
    private void initUiData(){
        if(activity==null){
            dismiss();
            return;
        }
        refreshIncognitoButtonState();
        refreshUI();
        setUIByLoginState();
        refreshCurrentLine();
        refreshUIByUserInfoData();
        // Starts the link block from the VPN's current state instead of waiting for a state-change
        // message.
        refreshUIByVpnState(VpnDelegate.getInstance().getVpnState());
        if (activity != null) {
            updateBookmarkMenuItem(activity.getActivityTab());
        }
    }
    /**
     * An empty string sets userInfoJSON to null. A parse failure keeps the earlier value.
     */
    private void initData() {
        String userInfo = UserInfoManager.getInstance().getUserInfo();
        try {
            if (!StringUtils.isEmpty(userInfo)) {
                userInfoJSON = new JSONObject(userInfo);
            } else {
                userInfoJSON = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns before the views are bound. Login shows the logged-in top block and logo, and logout
     * shows the login prompt instead.
     */
    public void setUIByLoginState() {
        if (llTopNoLogin == null) {
            return;
        }
        if (UserInfoManager.getInstance().isLogin()) {
            llTopNoLogin.setVisibility(View.GONE);
            llTopLogin.setVisibility(View.VISIBLE);
            fllogo.setVisibility(View.VISIBLE);
        } else {
            llTopNoLogin.setVisibility(View.VISIBLE);
            llTopLogin.setVisibility(View.GONE);
            fllogo.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: close returns before analytics, analytics runs for every other click, and the
     * offline check then blocks all but the bookmark, history, download, fy, add-bookmark, set-up
     * and set-out items. For example, clean or incognito while offline only shows a toast.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_bottom_close) {
            dismissAllowingStateLoss();
            return;
        }
        report(view);
        if (!NetworkUtils.isConnected()
                && view.getId() != R.id.bottom_menu_item_bookmark_wrapper
                && view.getId() != R.id.bottom_menu_item_history_wrapper
                && view.getId() != R.id.bottom_menu_item_download_wrapper
                && view.getId() != R.id.bottom_menu_item_fy_wrapper
                && view.getId() != R.id.bottom_menu_item_add_bookmark_wrapper
                && view.getId() != R.id.bottom_menu_item_set_up_wrapper
                && view.getId() != R.id.bottom_menu_item_set_out_wrapper
        ) {
            Toast.makeText(activity, "网络开小差啦，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // When logged out, the person-center, logo, invite, member and line items open the login
        // page and stop there. The listener is not called.
        boolean isLogin = UserInfoManager.getInstance().isLogin();
        if (!isLogin && (view.getId() == R.id.bottom_menu_top_item_person_center
                || view.getId() == R.id.fl_logo
                || view.getId() == R.id.bottom_menu_top_item_invite
                || view.getId() == R.id.bottom_menu_top_item_member
                || view.getId() == R.id.rl_line)) {
            if (getActivity() instanceof ChromeActivity) {
                new H5TabManager().toWebPage(getActivity(), R.id.btn_login);
            }
            return;
        }
        if (view.getId() == R.id.ll_link) {
            vpnConnectOnclick();
        }

        // The task item opens the daily-task page and is also forwarded to the listener below. The
        // sign icon returns right after tosign() and is never forwarded.
        if (view.getId() == R.id.bottom_menu_top_item_task) {
            new H5TabManager().toWebPage(getActivity(), "daily-task");

        }
        if (view.getId() == R.id.iv_menu_sign) {
            tosign();
            return;
        }
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(view);
        }
        // Dismisses only when logged in and the id is not in this list. For example, night mode
        // while logged in is forwarded and then dismissed, but while logged out it is forwarded
        // and the sheet stays open.
        if (view.getId() != R.id.btn_login &&
                view.getId() != R.id.bottom_menu_top_item_invite &&
                view.getId() != R.id.rl_line &&
                view.getId() != R.id.ll_link &&
                view.getId() != R.id.bottom_menu_top_item_person_center &&
                view.getId() != R.id.bottom_menu_top_item_member &&
                view.getId() != R.id.bottom_menu_item_set_out_wrapper &&
                view.getId() != R.id.bottom_menu_item_bookmark_wrapper &&
                view.getId() != R.id.bottom_menu_item_history_wrapper &&
                view.getId() != R.id.bottom_menu_item_download_wrapper &&
                view.getId() != R.id.bottom_menu_item_set_up_wrapper &&
                view.getId() != R.id.bottom_menu_item_clean_wrapper &&
                view.getId() != R.id.bottom_menu_top_item_task &&
                isLogin) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Sends the sign-in request from a background task. A reply without success only toasts its
     * message on the main looper. A successful reply with period 0 opens the old dialog, any other
     * period opens the new one, and user info is then requested again. Any exception while
     * handling, such as a missing data object, is caught and printed. The error and failed
     * callbacks do nothing.
     */
    public void tosign() {
        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                HttpUtil.getInstance().postRequestSigninAward("7", new HttpUtil.HttpResultListener() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.v("SigninAward===",""+jsonObject);
                            if (jsonObject.optBoolean("success")) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if(jsonData.optInt("period")==0){
                                    // A zero period with a non-zero fans_plan_status means the
                                    // user has already signed in today. Only a toast is shown (on
                                    // the main looper, as this reply arrives on a background
                                    // thread) and user info is not re-requested.
                                    if(fans_plan_status!=0){
                                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(activity, "今天已签过到哦，明天再来吧！", Toast.LENGTH_LONG).show());
                                        return;
                                    }
                                    //旧版签到弹框
                                    SigninAwardDialog signinAwardDialog= SigninAwardDialog.newInstance(view -> {
                                        if (view.getId() == R.id.btn_ok) {
                                            if(getActivity() instanceof ChromeActivity){
                                                new H5TabManager().toWebPage(getActivity(), "daily-task");
                                            }
                                        }
                                    });
                                    signinAwardDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                                    // show() only commits a fragment transaction, and the dialog's
                                    // views are created later. So the award text is set 100 ms
                                    // afterwards.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(jsonData!=null) {
                                                int kind= jsonData.optInt("kind");
                                                // valid_duration is rounded and multiplied by 60
                                                // before formatting. For example, 30.4 rounds to 30
                                                // and 1800 is passed on. The prefix is chosen from
                                                // kind the same way as the line labels.
                                                String time= TimeUtil.formatDateTimeAward(Math.round(jsonData.optDouble("valid_duration")) * 60);
                                                signinAwardDialog.setAwardContent((kind == 1 ? "高级会员": "普通会员")+time);
                                            }
                                        }
                                    },100);
                                }else {
                                    //新版签到弹框
                                    NewSigninAwardDialog newSigninAwardDialog = NewSigninAwardDialog.newInstance(view -> {
                                        if (view.getId() == R.id.btn_ok) {
                                            if (getActivity() instanceof ChromeActivity) {
                                                new H5TabManager().toWebPage(getActivity(), "daily-task");
                                            }
                                        }
                                    }, new Gson().fromJson(jsonData.toString(), SignAwardBean.class));

                                    newSigninAwardDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                                }
                                // The fresh user info can fire the user-info listener from show(),
                                // which posts 2003 and redraws the name, level, sign icon and link
                                // block.
                                UserInfoManager.getInstance().requestUserInfo();
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error() {

                    }

                    @Override
                    public void failed() {

                    }
                });
            }
        });
    }

    /**
     * When the auto-connect controller calls back, message 2003 reloads user info and the link
     * block on the main thread.
     */
    public void vpnConnectOnclick(){
        new AutoConnectController().autoStartVpn(getActivity(), false, true,
                () -> handler.sendEmptyMessage(2003));
    }
    /**
     * Sends one analytics event per known id, and other ids send nothing. It runs before the
     * listener toggles incognito, so the event name reflects the state before the click.
     */
    private void report(View view) {
        switch (view.getId()) {
            case R.id.bottom_menu_item_clean_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "removeTraces");
                break;
            case R.id.bottom_menu_item_incognito_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), IncognitoModeUtils.getInstance().isIncognitoMode() ? "closeIncognitoMode" : "openIncognitoMode");
                break;
            case R.id.bottom_menu_top_item_invite:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "inviteReward");
                break;
            case R.id.bottom_menu_item_bookmark_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "bookmark");
                break;
            case R.id.bottom_menu_item_history_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "history");
                break;
            case R.id.bottom_menu_item_download_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "download");
                break;
            case R.id.bottom_menu_item_set_up_wrapper:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "setting");
                break;
            case R.id.bottom_menu_top_item_member:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "recharge");
                break;
            case R.id.bottom_menu_top_item_person_center:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "userCenter");
                break;
            case R.id.bottom_menu_top_item_task:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "DailyTask");
                break;

            case R.id.iv_menu_sign:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "signIn");
                break;
            case R.id.rl_line:
                JiGuangAnalysisHelper.getInstance().onEvent(getContext(), "selectLine");
                break;
        }
    }

    /*** 更新书签状态 */
    public void updateBookmarkMenuItem(Tab tab) {
        // A null tab or the local new-tab page disables the item and greys its label. Otherwise
        // the enabled state is left as it was. A bookmark id of -1 means the tab has no user
        // bookmark, so the add variant is shown; any other id shows the added variant.
        Log.e("BottomMenuDialog", " updateBookmarkMenuItem: *************** 1 ");
        if (tab == null || "chrome-search://local-ntp/local-ntp.html".equals(tab.getUrl())) {
            mBookmarkButton.setEnabled(false);
            iv_add_bookmark.setImageResource(!activity.isUseLight() ? R.mipmap.addbook : R.mipmap.black_addbook);
            tv_add_bookmark.setText("加入 书签");
            tv_add_bookmark.setTextColor(activity.getResources().getColor(R.color.dropdown_dark_divider_color));
            return;
        }
        if (BookmarkBridge.getUserBookmarkIdForTab(tab) == -1) {
            iv_add_bookmark.setImageResource(!activity.isUseLight() ? R.mipmap.addbook : R.mipmap.black_addbook);
            tv_add_bookmark.setText("加入书签");
            mBookmarkButton.setContentDescription(
                    activity.getString(R.string.accessibility_menu_bookmark));
        } else {
            iv_add_bookmark.setImageResource(!activity.isUseLight() ? R.mipmap.delbook : R.mipmap.black_delbook);
            tv_add_bookmark.setText("已添加");
            mBookmarkButton.setContentDescription(
                    activity.getString(R.string.edit_bookmark));

        }
    }

    /**
     * The guard checks the shared instance from getInstance(), not necessarily this object. On
     * each show, user info is requested in the background, the page-start event is sent and the
     * four listeners are registered.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (getInstance().isAdded()) return;
        super.show(manager, tag);
        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                UserInfoManager.getInstance().requestUserInfo();
            }
        });
        Log.e("Bottom", "show: System.currentTimeMillis() ---  "+System.currentTimeMillis());
        // Only moves lastTime forward. Nothing in this class reads it afterwards.
        if(System.currentTimeMillis()-lastTime>60000){
            lastTime=System.currentTimeMillis();
        }
        JiGuangAnalysisHelper.getInstance().pageStart(getContext(), "connect");
        isShowing = true;
        // All four listeners post to the handler instead of touching views, because they may fire
        // before the view exists or from another thread.
        onUserInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
            @Override
            public void onUserInfoChange() {
                if (handler != null) {
                    handler.sendEmptyMessage(2003);
                }
            }
        };
        UserInfoManager.getInstance().addOnUserInfoChangeListener(onUserInfoChangeListener);
        onCurrentLineChangeListener = () -> {
            if (handler != null) {
                Message message = new Message();
                message.what = 2002;
                handler.sendMessage(message);
            }
        };
        LineInfoManager.getInstance().addOnCurrentLineChangeListener(onCurrentLineChangeListener);
        onLoginStateListener = new UserInfoManager.OnLoginStateListener() {
            @Override
            public void onLogout() {
                if (handler != null) {
                    handler.sendEmptyMessage(2006);
                    // The second message comes right away when attached, or 800 ms later
                    // otherwise. The handler drops messages while the fragment is not added, so
                    // the delayed one can still refresh after attachment.
                    handler.sendEmptyMessageDelayed(2006, isAdded() && !isDetached() ? 0 : 800);
                }
            }

            @Override
            public void onLogin() {
                if (handler != null) {
                    handler.sendEmptyMessage(2006);
                    handler.sendEmptyMessageDelayed(2006, isAdded() && !isDetached() ? 0 : 800);
                }
            }
        };
        UserInfoManager.getInstance().addOnLogoutListener(onLoginStateListener);
        // The new VPN state travels in arg1 and is applied by the 2005 case.
        onStateChangeListener = state -> {
            if (handler != null) {
                Message message = new Message();
                message.what = 2005;
                message.arg1 = state;
                handler.sendMessage(message);
            }
        };
        VpnDelegate.getInstance().addOnStateChangeListener(onStateChangeListener);
    }

    /**
     * Always dismisses allowing state loss, so a call after the activity saved its state does not
     * throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Bound to the main looper so every view update runs there. Messages that arrive while the
     * fragment is not added or is detached are dropped without effect.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(!isAdded()||isDetached()){
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 2002:
                    refreshCurrentLine();
                    break;
                case 2003:
                    setUserInfoData();
                    refreshUIByVpnState(VpnDelegate.getInstance().getVpnState());
                    break;
                // Shows the parames field of the JSON passed under jsonStr in the message bundle.
                // A parse failure is printed and shows nothing.
                case 2004:
                    if (msg.getData() != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg.getData().getString("jsonStr"));
                            Toast.makeText(getActivity(), jsonObject.optString("parames"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2005:
                case 2007:

                    refreshUIByVpnState(msg.arg1);
                    break;
                case 2006:
                    setUserInfoData();
                    break;
                // Timer tick: redraws the connected line from the seconds counted so far.
                case 10010:
                    tv_link_state_bottom.setText(Utils.getDateHMS(timerLong) + "  成功连接");
                    break;
            }
        }
    };

    /**
     * The observer redraws the theme when night mode changes. getActivity() is cast to
     * ChromeActivity, so the host must be one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        nightModeObserver = new NightModeStateProvider.Observer() {
            @Override
            public void onNightModeStateChanged() {
               refreshUI();
            }
        };
        ((ChromeActivity)getActivity()).getNightModeStateProvider().addObserver(nightModeObserver);
    }

    /**
     * When logged in, unread-message and task flags are fetched in the background and applied on
     * the UI thread, where 1 shows a dot and any other value hides it. A missing key throws
     * JSONException and nothing changes. When logged out, the person and bottom-bar dots are
     * hidden and the task dot is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoManager.getInstance().isLogin()) {
            PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
                @Override
                public void run() {
                    HttpUtil.getInstance().getHasNews(new HttpUtil.HttpResultListener() {
                        @Override
                        public void success(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                int visible = jsonObject.getInt("has_new_message");
                                //是否有任务
                                int has_task = jsonObject.getInt("has_task");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_person_dot.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
                                        if(activity.iv_task_dot!=null) {
                                            activity.iv_task_dot.setVisibility(has_task == 1 ? View.VISIBLE : View.GONE);
                                        }
                                        BottomBarManager.getInstance().showRedDot(visible == 1 ? View.VISIBLE : View.GONE);
                                        iv_task_dot.setVisibility(has_task == 1 ? View.VISIBLE : View.GONE);
                                        CallH5Delegate.getInstance().notifyUnreadMessage(visible == 1, null);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error() {

                        }

                        @Override
                        public void failed() {

                        }
                    });
                }
            });

        } else {
            iv_person_dot.setVisibility(View.GONE);
            iv_task_dot.setVisibility(View.VISIBLE);
            BottomBarManager.getInstance().showRedDot(View.GONE);
        }
        // A pending sign-in request from the activity runs once, and the flag is cleared so the
        // next resume does not repeat it.
        if(activity.needSign){
            tosign();
            activity.needSign=false;
        }
    }

    @Override
    public void onDetach() {
        // Removes the user info, line, login and VPN listeners registered in show() and the
        // night-mode observer added in onAttach(). The page-end event pairs with the page-start
        // sent in show().
        UserInfoManager.getInstance().removeOnUserInfoChangeListener(onUserInfoChangeListener);
        ((ChromeActivity) getActivity()).getNightModeStateProvider().removeObserver(nightModeObserver);
        LineInfoManager.getInstance().removeOnCurrentLineChangeListener(onCurrentLineChangeListener);
        UserInfoManager.getInstance().removeLoginStateListener(onLoginStateListener);
        VpnDelegate.getInstance().removeOnStateChangeListener(onStateChangeListener);
        JiGuangAnalysisHelper.getInstance().pageEnd(getContext(), "connect");
        super.onDetach();
    }

    /**
     * mTimer is non-null exactly while counting. timerLong is the number of ticks since the
     * connected state started.
     */
    Timer mTimer;
    TimerTask timerTask;
    private long timerLong;

    /**
     * The first tick comes after 1000 ms, then one every 1000 ms. The count rises on the timer
     * thread, and only the redraw is posted to the main handler. After three ticks timerLong is 3.
     */
    private void startTimer() {
        if (mTimer != null) return;
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerLong++;
                handler.sendEmptyMessage(10010);
            }
        };
        mTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels the timer and zeroes the count. With no timer running it only clears the fields.
     */
    private void stopTimer() {
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        timerTask = null;
        timerLong = 0;
    }

    /**
     * Receives the clicked view. onClick() decides first whether a click reaches it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
