/*
 * Wires the browser's bottom toolbar (new tab, back, close all, app icon, forward, back, refresh)
 * to the tab model of a ChromeTabbedActivity and keeps its look in step with login, incognito and
 * keyboard state. A single shared instance holds the views found in initView, so initView must run
 * before the other methods touch them. onResume starts a ForwardBackStateThread on those same
 * views and onPause stops it. updateVpnButton redraws the app icon on the UI thread and is called
 * from initView, onResume and each user-info change. setVisible shows or collapses the bar, but it
 * always stays shown while the current tab is on a start page.
 */
package org.chromium.chrome.browser.starspeed.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrorel.browser.R;

import org.chromium.base.metrics.RecordUserAction;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.ntp.NewTabPage;
import org.chromium.chrome.browser.syrorel.ForwardBackStateThread;
import org.chromium.chrome.browser.starspeed.IncognitoModeUtils;
import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.listener.SoftKeyBoardListener;
import org.chromium.chrome.browser.starspeed.util.IMangoUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.content_public.browser.LoadUrlParams;

public class BottomBarManager {

    /**
     * Created eagerly, so every caller shares one set of view fields and one listener; a later
     * initView with a new activity overwrites them all.
     */
    private static final BottomBarManager ourInstance = new BottomBarManager();
    private ImageButton forward_menu_id_2, back_menu_id_2;
    private ImageView vpn_button_2, iv_is_incognito,iv_red_dot;
    /**
     * Non-null only between onResume and onPause; onPause nulls it so that a later initView does
     * not hand views to a stopped thread.
     */
    private ForwardBackStateThread forwardBackStateThread;
    public ImageView menu_refresh;
    private LinearLayout bottom_menu_wrapper;
    private LinearLayout bottom_menu_wrapper_3;
    private LinearLayout ll_main_content;
    private View line_10;
    private View iv_scan;

    /**
     * Kept for setVisible, which needs the current tab and a Context for the dp conversion.
     */
    private Activity mActivity;
    /**
     * Held so the next initView can unregister it before adding its own; without this each call
     * would add another listener bound to an older activity.
     */
    private UserInfoManager.OnUserInfoChangeListener onUserInfoChangeListener;

    public static BottomBarManager getInstance() {
        return ourInstance;
    }

    private BottomBarManager() {
    }

    public void initView(final ChromeTabbedActivity activity) {
        mActivity = activity;
        bottom_menu_wrapper_3 = activity.findViewById(R.id.bottom_menu_wrapper_3);
        line_10 = activity.findViewById(R.id.line_10);
        iv_scan = activity.findViewById(R.id.iv_scan);
        iv_is_incognito = activity.findViewById(R.id.iv_is_incognito);
        iv_red_dot = activity.findViewById(R.id.iv_red_dot);
        updateIncognitoState(activity);

        activity.findViewById(R.id.new_tab_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否是无痕浏览
                final Tab nowTab = activity.getActivityTab();
                // Nothing is opened when there is no current tab or no creator for its mode.
                if (nowTab == null) return;
                // Picks the creator that matches the current tab's incognito flag, so a new tab
                // keeps the mode of the tab the user is on.
                TabCreatorManager.TabCreator tabCreator =
                        activity.getTabCreator(nowTab.isIncognito());
                if (tabCreator == null) return;
                LoadUrlParams params = new LoadUrlParams(
                        "chrome-search://local-ntp/local-ntp.html",
                        0);
                // The current tab is passed as the parent of the new local start page.
                tabCreator.createNewTab(
                        params, 0, activity.getActivityTab());
                activity.updateBottomMenuTool();
            }
        });

        activity.findViewById(R.id.back_button_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's own back handling, then refreshes the menu because
                // the back press may have changed tabs.
                activity.onBackPressed();
                activity.updateBottomMenuTool();
            }
        });

        activity.findViewById(R.id.close_all_tabs_button_3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A failure while closing is only printed, and the delayed menu refresh
                        // below is still scheduled.
                        try {
                            activity.getCurrentTabModel().closeAllTabs();
                            activity.openWebApp = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Waits 500 ms on a background task, then hops back to the UI thread, so
                        // the menu refresh runs half a second after the click rather than inside
                        // it.
                        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.updateBottomMenuTool();
                                    }
                                });
                            }
                        });

                    }
                });

        // app_icon_click
        vpn_button_2 = activity.findViewById(R.id.vpn_button_2);
        vpn_button_2.setVisibility(View.INVISIBLE);

        vpn_button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled for 1000 ms, so repeated taps within that window cannot
                // open the bottom menu dialog twice.
                vpn_button_2.setEnabled(false);
                activity.needDismiss = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vpn_button_2.setEnabled(true);
                    }
                }, 1000);
                SDeviceInfo.updateDeviceInfo();
                activity.showBottomMenuDialog();
                JiGuangAnalysisHelper.getInstance().onEvent(activity, "app_icon_click");
            }
        });

        vpn_button_2.setVisibility(View.VISIBLE);
        forward_menu_id_2 = activity.findViewById(R.id.forward_menu_id_2);
        forward_menu_id_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Tab currentTab = activity.getActivityTab();
                // Does nothing when there is no tab or no forward history, but the onEvent call
                // below still runs on every tap.
                if (currentTab != null && currentTab.canGoForward()) {
                    currentTab.goForward();
                    RecordUserAction.record("MobileMenuForward");
                }
                JiGuangAnalysisHelper.getInstance().onEvent(activity, "app_icon_click");
            }
        });

        back_menu_id_2 = activity.findViewById(R.id.back_menu_id_2);
        back_menu_id_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Tab currentTab = activity.getActivityTab();
                if (currentTab != null) {
                    if (currentTab.canGoBack()) {
                        currentTab.goBack();
                        RecordUserAction.record("MobileMenuBack");
                    } else if (activity.backShouldCloseTab(currentTab)) {
                        activity.getCurrentTabModel().closeTab(currentTab, true, false, false);
                    }
                }
                JiGuangAnalysisHelper.getInstance().onEvent(activity, "app_icon_click");
            }
        });

        menu_refresh = activity.findViewById(R.id.menu_refresh);
        menu_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Tab currentTab = activity.getActivityTab();
                // On the local start page this button toggles between stop and reload depending on
                // isLoading; on any other URL it goes to the home page and fetches the search
                // recommendations instead.
                if (currentTab != null && currentTab.getUrl().equals("chrome-search://local-ntp/local-ntp" +
                        ".html")) {
                    if (currentTab.isLoading()) {
                        currentTab.stopLoading();
                        RecordUserAction.record("MobileMenuStop");
                    } else {
                        currentTab.reload();
                        RecordUserAction.record("MobileMenuReload");
                    }
                } else {
                    activity.goHomePage();
                    activity.getSearchRecommendList();
                    activity.openWebApp = false;
                }
                JiGuangAnalysisHelper.getInstance().onEvent(activity, "app_icon_click");
            }
        });

        // Covers initView running while a thread from onResume already exists: the thread gets the
        // newly found views, or it would keep updating those of an earlier layout.
        if (forwardBackStateThread != null) {
            forwardBackStateThread.setParams(forward_menu_id_2, back_menu_id_2, menu_refresh,
                    activity.findViewById(R.id.iv_scan), activity);
        }

        // Redraws the app icon whenever login or membership state changes. The listener of the
        // activity that called initView before is removed first.
        UserInfoManager.getInstance().removeOnUserInfoChangeListener(onUserInfoChangeListener);
        onUserInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
            @Override
            public void onUserInfoChange() {
                updateVpnButton(activity);
            }
        };
        UserInfoManager.getInstance().addOnUserInfoChangeListener(onUserInfoChangeListener);

        bottom_menu_wrapper = activity.findViewById(R.id.bottom_menu_wrapper);
        ll_main_content = activity.findViewById(R.id.ll_main_content);
        // Only the visibility is switched here; the layout height that setVisible sets is left as
        // it was.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                bottom_menu_wrapper.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                bottom_menu_wrapper.setVisibility(View.VISIBLE);
            }
        });

        // When isUseLight is true the bar gets #1e1e1e and the divider line_10 is hidden;
        // otherwise it is white and the divider is shown.
        if (activity.isUseLight()) {
            bottom_menu_wrapper_3.setBackgroundColor(Color.parseColor("#1e1e1e"));
            line_10.setVisibility(View.GONE);
        } else {
            bottom_menu_wrapper_3.setBackgroundColor(Color.parseColor("#ffffff"));
            line_10.setVisibility(View.VISIBLE);
        }


        updateVpnButton(activity);
    }

    public void updateVpnButton(final ChromeTabbedActivity activity) {
        // Both branches post to the UI thread so listener callbacks from any thread can use it.
        if (activity.isHidden()) {
            // Hidden mode always shows the link icon, whatever the login state.
            activity.runOnUiThread(() -> this.vpn_button_2.setImageResource(R.drawable.bottom_menu_link));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returns before any change when initView has not found the button yet or the
                    // button has been set to GONE.
                    if (vpn_button_2 == null) return;
                    if (vpn_button_2.getVisibility() == View.GONE) return;
                    boolean isLogin = UserInfoManager.getInstance().isLogin();
                    boolean expired = UserInfoManager.getInstance().isUserExpired();
                    // The checks run in order: not logged in, then expired, then level. For
                    // example, a logged-in user who is expired and has level 2 gets the expired
                    // icon, not the vip one. Each icon has a _yejian variant that is used when
                    // isUseLight is true.
                    if (!isLogin) {
                        iv_red_dot.setVisibility(View.GONE);
                        vpn_button_2.setImageResource(activity.isUseLight() ? R.drawable.home_bottom_logo_unlogin_yejian :
                                R.drawable.home_bottom_logo_unlogin);
                    } else if(expired){
                        vpn_button_2.setImageResource(activity.isUseLight() ? R.drawable.home_bottom_logo_expired_yejian :
                                R.drawable.home_bottom_logo_expired);
                    }else {
                        if(UserInfoManager.getInstance().getUserLevel() == 2){
                            // vip
                            vpn_button_2.setImageResource(activity.isUseLight() ? R.drawable.home_bottom_logo_login_vip_yejian :
                                    R.drawable.home_bottom_logo_login_vip);
                        }else{
                            // 普通用户
                            vpn_button_2.setImageResource(activity.isUseLight() ? R.drawable.home_bottom_logo_login_yejian :
                                    R.drawable.home_bottom_logo_login);
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes a View visibility constant and does nothing before initView has found the dot.
     */
    public void showRedDot(int visible) {
        if (iv_red_dot != null) {
            iv_red_dot.setVisibility(visible);
        }
    }

    /**
     * A new thread is made each time, because onPause stops and drops the old one. The views
     * passed are the ones initView stored, so they are null if initView has not run yet.
     */
    public void onResume(ChromeTabbedActivity activity) {
        forwardBackStateThread = new ForwardBackStateThread();
        forwardBackStateThread.setParams(forward_menu_id_2, back_menu_id_2, menu_refresh,
                iv_scan, activity);
        forwardBackStateThread.start();
        updateVpnButton(activity);

    }

    public void updateIncognitoState(ChromeTabbedActivity activity) {
        boolean incognitoMode = IncognitoModeUtils.getInstance().isIncognitoMode();

        if (incognitoMode) {
            iv_is_incognito.setVisibility(View.VISIBLE);
            // When isUseLight is true this icon uses black_wuhen_on, and otherwise the _yejian
            // variant.
            iv_is_incognito.setImageResource(activity.isUseLight() ? R.drawable.black_wuhen_on :
                    R.drawable.black_wuhen_on_yejian);
        } else {
            iv_is_incognito.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        if (forwardBackStateThread != null) {
            // The thread is stopped and the field is cleared, so a second onPause, or an onPause
            // before any onResume, does nothing.
            forwardBackStateThread.stopRun();
            forwardBackStateThread = null;
        }
    }

    public void setVisible(boolean visible) {

        // When the current tab's URL is the NTP or starts with any of the NTP_URL2 to NTP_URL5
        // prefixes, a request to hide is turned into show.
        if (mActivity instanceof ChromeTabbedActivity) {
            Tab tab = ((ChromeTabbedActivity) mActivity).getActivityTab();
            if (tab != null &&
                    !TextUtils.isEmpty(tab.getUrl()) &&
                    (NewTabPage.isNTPUrl(tab.getUrl()) ||
                            tab.getUrl().startsWith(ForwardBackStateThread.NTP_URL2.toString()) ||
                            tab.getUrl().startsWith(ForwardBackStateThread.NTP_URL3.toString()) ||
                            tab.getUrl().startsWith(ForwardBackStateThread.NTP_URL4.toString()) ||
                            tab.getUrl().startsWith(ForwardBackStateThread.NTP_URL5.toString()))) {
                visible = true;
            }
        }

        // Returns early when the bar is already in the requested state. An INVISIBLE bar matches
        // neither branch, so it is always reset, e.g. setVisible(false) on an INVISIBLE bar makes
        // it GONE with height 0.
        if (bottom_menu_wrapper.getVisibility() == View.VISIBLE) {
            if (visible) {
                return;
            }
        } else if (bottom_menu_wrapper.getVisibility() == View.GONE) {
            if (!visible) {
                return;
            }
        }

        bottom_menu_wrapper.setVisibility(visible ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottom_menu_wrapper.getLayoutParams();
        // The height is changed as well as the visibility: 49 dp when shown, 0 when hidden.
        // setLayoutParams is called so the new height takes effect.
        if (visible) {
            layoutParams.height = IMangoUtils.dp2px(mActivity, 49);
        } else {
            layoutParams.height = 0;
        }
        bottom_menu_wrapper.setLayoutParams(layoutParams);
    }
}
