/*
 * Keeps one shared background tab that hosts the H5 web pages, and routes page requests into it.
 * createH5Tab polls on a worker thread until UrlUtil returns a non-blank base URL. It then creates
 * the tab on the main thread and attaches an observer whose progress callback feeds mProgress,
 * succeed and updateProgress. toWebPage drops requests while offline or with no stored "xsm_url".
 * Below 100 percent it shows the loading dialog and parks the route in mExtendStr, which
 * updateProgress replays at 100; once ready, it sends the route through CallH5Delegate and brings
 * ChromeTabbedActivity3 forward. All state is static, so every instance shares one tab, one dialog
 * and one pending route.
 */
package org.chromium.chrome.browser.starspeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.github.wombat.ss.util.StringUtils;
import com.syrorel.browser.R;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.ChromeTabbedActivity3;
import org.chromium.chrome.browser.findinpage.FindMatchRectsDetails;
import org.chromium.chrome.browser.findinpage.FindNotificationDetails;
import org.chromium.chrome.browser.starspeed.h5interface.CallH5Delegate;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.starspeed.ui.dialog.NewLoadingDialog;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.NetworkUtils;
import org.chromium.chrome.browser.starspeed.util.UrlUtil;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.widget.Toast;

public class H5TabManager {

    /**
     * Assigned on the main thread by createH5Tab. While it is non-null, createH5Tab returns at
     * once, and it is also the value reloadH5Tab's polling waits for.
     */
    public static Tab h5Tab;
    /**
     * Created lazily by showLoadingDialog and set back to null by closeLoadingDialog; while it is
     * null, updateProgress and loadFail have nothing to forward to.
     */
    static NewLoadingDialog dialog;
    /**
     * Last load progress of the tab in whole percent, starting at 0; toWebPage treats any value
     * other than exactly 100 as not ready.
     */
    static int mProgress;
    /**
     * Route requested before the tab was ready; a later request overwrites it, so only the latest
     * is replayed, and null means nothing is pending.
     */
    static String mExtendStr;
    /**
     * Monitor taken while posting the tab-creation task, while loading the tab into an activity
     * and while recording and sending a route.
     */
    private static Object openingLock = new Object();

    /**
     * Last route sent by toWebPage, and the route createH5Tab builds the tab's first URL from; it
     * is null until toWebPage first gets past its readiness check.
     */
    private static String currentH5RouterLink;

    //外部设备信息是否已传递给H5。
    public static boolean isNotifyDeviceInfo = false;
    public static long finishH5ActivityTimestamp = 0L;

    /**
     * Latches to true the first time progress reaches 100 and is not reset anywhere in this class;
     * createH5Tab only logs it.
     */
    public static boolean succeed = false;

    /**
     * Route fragments passed to toWebPage as extendStr; some already carry a query string, and a
     * leading slash is added only when the route is sent.
     */
    public class H5Page {
        //个人中心
        public static final String H5_PAGE_MY = "my";

        //任务中心
        public static final String H5_PAGE_TASK = "daily-task";

        //商城
        public static final String H5_PAGE_SHOP = "shop";

        //邀请有奖
        public static final String H5_PAGE_INVITE = "invite";

        //资讯
        public static final String H5_PAGE_NEWS_LIST = "newsList";

        //会员中心
        public static final String H5_PAGE_BUY = "buy";

        //意见反馈
        public static final String H5_PAGE_FEEDBACK = "feedback";

        /**
         * Feedback route nested under my; the numeric-code form of toWebPage appends a from=app
         * query to it.
         */
        public static final String H5_PAGE_MY_FEEDBACK = "my/feedback";

        //登录页面
        public static final String H5_PAGE_LOGIN = "login";

        //首页
        public static final String H5_PAGE_HOME = "home";

        //线路页面
        public static final String H5_PAGE_LINE = "line";

        //隐私政策/用户协议
        public static final String H5_PAGE_YHFWXY = "about/terms?neednav=0";

        //隐私政策/用户隐私
        public static final String H5_PAGE_YSXY = "about/privacy?neednav=0";

        //关于页面
        public static final String H5_PAGE_ABOUT = "about";
    }

    /**
     * Called on the caller's thread when the tab already exists, otherwise on the main thread once
     * the new tab is assigned and its observer added.
     */
    public interface OnCreateH5TabFinished {

        void OnFinished();
    }

    /**
     * 创建H5Tab
     */
    public  void createH5Tab(final ChromeActivity activity, final OnCreateH5TabFinished onCreateH5TabFinished) {
        // Returns after at most one synchronous callback; creation runs on a new thread, so the
        // caller must not expect h5Tab to be set when this returns.
        ILog.e24("createH5Tab()");
        if (h5Tab != null) {
            if (onCreateH5TabFinished != null) {
                onCreateH5TabFinished.OnFinished();
            }
            ILog.e24("createH5Tab() succeed "+succeed);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The base URL is fetched with an empty route only to test that it is
                    // available; it is polled every 200 ms with no limit, and an interrupt is
                    // printed and the loop continues.
                    String XSM_URL = UrlUtil.getH5Url("");
                    while (StringUtils.isBlank(XSM_URL)) {
                        ILog.e24("createH5Tab()  XSM_URL is null "+XSM_URL);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XSM_URL = UrlUtil.getH5Url("");
                    }
                    synchronized (openingLock) {
                        // Tab creation is posted to the main Looper, and the lock covers only the
                        // posting, not the task that later runs there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // Builds the first URL from the last route toWebPage sent, so the
                                // tab opens on that page rather than on the base page when a route
                                // exists.
                                String url = UrlUtil.getH5Url(currentH5RouterLink);
                                LoadUrlParams params = new LoadUrlParams(url, 9);
                                ILog.e24("createH5Tab()  url: " + url);
                                // The tab creator is picked by whether the current tab model is
                                // incognito, and the tab is created with a speculative background
                                // launch type and no parent.
                                h5Tab = ((ChromeTabCreator) activity.getTabCreator(activity.getCurrentTabModel().isIncognito())).createNewTab2(params,
                                        TabLaunchType.FROM_SPECULATIVE_BACKGROUND_CREATION, null, -1, null);
                                // Most callbacks only log; load failure, load stop and progress
                                // changes are the ones that drive the loading dialog and the
                                // pending route.
                                h5Tab.addObserver(new TabObserver() {
                                    @Override
                                    public void onInitialized(Tab tab, TabState tabState) {
                                        ILog.e24("onInitialized()");
                                    }

                                    @Override
                                    public void onShown(Tab tab, int type) {
                                        ILog.e24("onShown()");
                                    }

                                    @Override
                                    public void onHidden(Tab tab, int type) {
                                        ILog.e24("onHidden()");
                                    }

                                    @Override
                                    public void onClosingStateChanged(Tab tab, boolean closing) {
                                        ILog.e24("onClosingStateChanged()");
                                    }

                                    @Override
                                    public void onDestroyed(Tab tab) {
                                        ILog.e24("onDestroyed()");
                                    }

                                    @Override
                                    public void onContentChanged(Tab tab) {
                                        ILog.e24("onContentChanged()");
                                    }

                                    @Override
                                    public void onLoadUrl(Tab tab, LoadUrlParams params, int loadType) {
                                        ILog.e24("onLoadUrl()");
                                    }

                                    @Override
                                    public void onPageLoadStarted(Tab tab, String url) {
                                        ILog.e24("onPageLoadStarted()");
                                    }

                                    @Override
                                    public void onPageLoadFinished(Tab tab, String url) {
                                        ILog.e24("onPageLoadFinished()");
                                    }

                                    @Override
                                    public void onPageLoadFailed(Tab tab, int errorCode) {
                                        ILog.e24("onPageLoadFailed()");
                                        //页面加载失败
                                        loadFail();
                                    }

                                    @Override
                                    public void onFaviconUpdated(Tab tab, Bitmap icon) {
                                        ILog.e24("onFaviconUpdated()");
                                    }

                                    @Override
                                    public void onTitleUpdated(Tab tab) {
                                        ILog.e24("onTitleUpdated()");
                                    }

                                    @Override
                                    public void onUrlUpdated(Tab tab) {
                                        ILog.e24("onUrlUpdated()");

                                    }

                                    @Override
                                    public void onSSLStateUpdated(Tab tab) {
                                        ILog.e24("onSSLStateUpdated()");
                                    }

                                    @Override
                                    public void onCrash(Tab tab) {
                                        ILog.e24("onCrash()");
                                    }

                                    @Override
                                    public void onRestoreStarted(Tab tab) {
                                        ILog.e24("onRestoreStarted()");
                                    }

                                    @Override
                                    public void onWebContentsSwapped(Tab tab, boolean didStartLoad, boolean didFinishLoad) {
                                        ILog.e24("onWebContentsSwapped()");
                                    }

                                    @Override
                                    public void onContextMenuShown(Tab tab, ContextMenu menu) {
                                        ILog.e24("onContextMenuShown()");
                                    }

                                    @Override
                                    public void onContextualActionBarVisibilityChanged(Tab tab, boolean visible) {
                                        ILog.e24("onContextualActionBarVisibilityChanged()");
                                    }


                                    @Override
                                    public void onCloseContents(Tab tab) {
                                        ILog.e24("onCloseContents()");
                                    }

                                    @Override
                                    public void onLoadStarted(Tab tab, boolean toDifferentDocument) {
                                        ILog.e24("onLoadStarted()");
                                    }

                                    @Override
                                    public void onLoadStopped(Tab tab, boolean toDifferentDocument) {
                                        ILog.e24("onLoadStopped()");
                                        // Closing here sets dialog to null. After that,
                                        // updateProgress no longer forwards progress, but it still
                                        // replays the deferred route at 100.
                                        closeLoadingDialog();
                                    }

                                    @Override
                                    public void onLoadProgressChanged(Tab tab, float progress) {
                                        ILog.e24("createH5Tab:onLoadProgressChanged()url "+tab.getUrl());
                                        // Progress arrives as a fraction from 0 to 1 and is
                                        // truncated, so 0.999 gives 99 and only a full 1.0 gives
                                        // the 100 that toWebPage waits for.
                                        int nowProgress = (int) (progress * 100);
                                        ILog.e24("createH5Tab:onLoadProgressChanged() progress " + nowProgress);
                                        ILog.e24("createH5Tab:onLoadProgressChanged() 2 progress " + h5Tab.getWebContents().getLoadProgress());
                                        mProgress = nowProgress;
                                        // succeed stays true once set, even if a later navigation
                                        // drops mProgress below 100 again.
                                        if (mProgress == 100) {
                                            succeed = true;
                                        }
                                        // mProgress is assigned before this call, so a replayed
                                        // route inside updateProgress already sees the new value.
                                        updateProgress(nowProgress);
                                    }

                                    @Override
                                    public void onUpdateUrl(Tab tab, String url) {
                                        ILog.e24("onUpdateUrl()");
                                    }

                                    @Override
                                    public void onDidFailLoad(Tab tab, boolean isProvisionalLoad, int errorCode, String errorDescription, String failingUrl) {
                                        ILog.e24("onDidFailLoad()");
                                    }

                                    @Override
                                    public void onDidStartNavigation(Tab tab, NavigationHandle navigationHandle) {
                                        ILog.e24("onDidStartNavigation()");
                                    }

                                    @Override
                                    public void onDidRedirectNavigation(Tab tab, NavigationHandle navigationHandle) {
                                        ILog.e24("onDidRedirectNavigation()");
                                    }

                                    @Override
                                    public void onDidFinishNavigation(Tab tab, NavigationHandle navigationHandle) {
                                        ILog.e24("onDidFinishNavigation()");
                                    }

                                    @Override
                                    public void didFirstVisuallyNonEmptyPaint(Tab tab) {
                                        ILog.e24("didFirstVisuallyNonEmptyPaint()");
                                    }

                                    @Override
                                    public void onDidChangeThemeColor(Tab tab, int color) {
                                        ILog.e24("onDidChangeThemeColor()");
                                    }

                                    @Override
                                    public void onDidAttachInterstitialPage(Tab tab) {
                                        ILog.e24("onDidAttachInterstitialPage()");
                                    }

                                    @Override
                                    public void onDidDetachInterstitialPage(Tab tab) {
                                        ILog.e24("onDidDetachInterstitialPage()");
                                    }

                                    @Override
                                    public void onBackgroundColorChanged(Tab tab, int color) {
                                        ILog.e24("onBackgroundColorChanged()");
                                    }

                                    @Override
                                    public void webContentsCreated(Tab tab, WebContents sourceWebContents, long openerRenderProcessId, long openerRenderFrameId, String frameName, String targetUrl, WebContents newWebContents) {
                                        ILog.e24("webContentsCreated()");
                                    }

                                    @Override
                                    public void onActivityAttachmentChanged(Tab tab, boolean attached) {
                                        ILog.e24("onActivityAttachmentChanged()");
                                    }

                                    @Override
                                    public void onInteractabilityChanged(Tab tab, boolean interactable) {
                                        ILog.e24("onInteractabilityChanged()");
                                    }

                                    @Override
                                    public void onRendererResponsiveStateChanged(Tab tab, boolean isResponsive) {
                                        ILog.e24("onRendererResponsiveStateChanged()");
                                    }

                                    @Override
                                    public void onNavigationEntriesDeleted(Tab tab) {
                                        ILog.e24("onNavigationEntriesDeleted()");
                                    }

                                    @Override
                                    public void onFindResultAvailable(FindNotificationDetails result) {
                                        ILog.e24("onFindResultAvailable()");
                                    }

                                    @Override
                                    public void onFindMatchRectsAvailable(FindMatchRectsDetails result) {
                                        ILog.e24("onFindMatchRectsAvailable()");
                                    }

                                    @Override
                                    public void onRootIdChanged(Tab tab, int newRootId) {
                                        ILog.e24("onRootIdChanged()");
                                    }

                                    @Override
                                    public void onBrowserControlsOffsetChanged(Tab tab, int topControlsOffsetY, int bottomControlsOffsetY, int contentOffsetY) {
                                        ILog.e24("onBrowserControlsOffsetChanged()");
                                    }
                                });
                                // Runs only after h5Tab is assigned and observed, so the callback
                                // can rely on the tab being present.
                                if (onCreateH5TabFinished != null) {
                                    onCreateH5TabFinished.OnFinished();
                                }
                            }
                        });

                    }
                }
            }).start();

        }

    }

    /**
     * 复用H5Tab
     *
     * @param currentActivity
     */
    public void reloadH5Tab(final ChromeTabbedActivity3 currentActivity) {

        // Polls every 200 ms on a new thread, with no limit, until createH5Tab has assigned h5Tab,
        // then loads that tab into the given activity on the main thread.
        ILog.e24("reloadH5Tab()");
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (h5Tab == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        synchronized (openingLock) {
                            ILog.e24("reloadH5Tab() loadTab ");
                            // Hands the existing tab to the regular (non-incognito) creator's
                            // loadTab with a startup launch type.
                            currentActivity.getTabCreator(false).loadTab(h5Tab, TabLaunchType.FROM_STARTUP);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 跳转到H5页面
     *
     * @param id 点击的控件id或页面编号
     */
    public void toWebPage(Context context,int id) {

        // Maps a clicked view id or a numeric page code to a route for the string form; unmatched
        // ids keep the empty route, so the string form runs with "".
        ILog.e24("toWebPage() ");
        String type = "";
        switch (id){
            case 10010:{
                //商城
                type = H5Page.H5_PAGE_SHOP;
                break;
            }
            // Login goes to JVerificationProvider and returns, so neither the network check nor
            // the readiness check of the string form applies to it.
            case  R.id.btn_login:
            {
                ILog.e24("toWebPage() 点击登录按钮 是否显示一键登录 "+ JVerificationProvider.shouldShowJVPage);
                new JVerificationProvider().onLoginButtonClick(context);
                return;
            }
            // The logo and the person-center menu item both lead to the my route.
            case  R.id.fl_logo:{
                type = H5Page.H5_PAGE_MY;
                break;
            }
            case R.id.bottom_menu_top_item_person_center:{
                //个人中心
                type = H5Page.H5_PAGE_MY;

                break;
            }
            case R.id.bottom_menu_top_item_invite:{
                //邀请有奖
                type = H5Page.H5_PAGE_INVITE;
                break;
            }
            case R.id.bottom_menu_top_item_task:{
                //任务中心
                type = H5Page.H5_PAGE_TASK;
                break;
            }
            case R.id.bottom_menu_top_item_member:{
                //会员中心
                type = H5Page.H5_PAGE_BUY;
                break;
            }
            // The whole string, query included, is what gets stored as the pending route or
            // prefixed with a slash when sent.
            case 10013:{
                //意见反馈
                type = H5Page.H5_PAGE_MY_FEEDBACK+"?from=app";
                break;
            }
            case R.id.rl_line:{
                //线路页面
                type = H5Page.H5_PAGE_LINE;
                break;
            }
            case 10011:{
                //新闻列表
                type = H5Page.H5_PAGE_NEWS_LIST;
                break;
            }

            default:
                break;
        }
        toWebPage(context,type);

    }

    /**
     * 跳转到H5页面
     *
     * @param extendStr
     */
    public void toWebPage(Context context, String extendStr) {

        // Each precondition failure shows a toast and drops the request: no network connection, or
        // a blank "xsm_url" setting; nothing is stored for a later retry.
        if(!NetworkUtils.isConnected()){
            Toast.makeText(context,"网络开小差啦，请稍后再试",Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isBlank(GlobalSettings.getInstance().getStringValue("xsm_url"))) {
            Toast.makeText(context,"获取登录地址失败，请重试",Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: at 60 percent a request for shop shows the dialog and stores shop; a request
        // for buy before 100 replaces it, so only buy is sent when updateProgress sees 100.
        if (mProgress != 100) {
            showLoadingDialog();
            ILog.e24("toWebPage() 等正在初始化"+(h5Tab !=null  && h5Tab.getWebContents() !=null ? h5Tab.getWebContents().getLoadProgress() : "")+"%");
            mExtendStr = extendStr;
            return;
        }

        synchronized (openingLock) {
            // Recording the route here also makes it the page a newly created tab would open on.
            currentH5RouterLink = extendStr;
            ILog.e24("toWebPage() extendStr :" + extendStr);

            // Callers pass routes without a leading slash; shop is sent as /shop.
            CallH5Delegate.getInstance().notifyRouterLink("/" + extendStr, null);

            ILog.e24("toWebPage() currentActivity is :"+ ActivityManager.getInstance().currentActivity());
            // If another activity is current, ChromeTabbedActivity3 is started from it; if it is
            // already current, only the route notification above takes effect.
            if(!(ActivityManager.getInstance().currentActivity() instanceof ChromeTabbedActivity3)){

                Intent intent = new Intent(ActivityManager.getInstance().currentActivity(),ChromeTabbedActivity3.class);
                ActivityManager.getInstance().currentActivity().startActivity(intent);
            }
        }
    }


    /**
     * 展示加载框
     */
    public void showLoadingDialog() {
        // Does nothing once progress is 100. One dialog is built with the current activity and
        // progress, then reused until closeLoadingDialog clears it; the current activity must be
        // an AppCompatActivity for the cast to succeed.
        if(mProgress !=100){
            if (dialog == null) {
                dialog = NewLoadingDialog.newInstance(null, ActivityManager.getInstance().currentActivity(), mProgress);
            }
            AppCompatActivity appCompatActivity = (AppCompatActivity) ActivityManager.getInstance().currentActivity();
            // Skips showing while the fragment is added, visible or being removed, so repeated
            // requests during loading do not stack dialogs.
            if (dialog.isAdded() || dialog.isVisible() || dialog.isRemoving()) {
                return;
            }
            dialog.show(appCompatActivity.getSupportFragmentManager(), "NewLoadingDialog");
        }
    }

    /**
     * 更新进度
     *
     * @param progress
     */
    public void updateProgress(int progress) {
        // Progress is forwarded only while a dialog is open; with none open, only the 100-percent
        // replay below can still act.
        if (dialog != null) {
            dialog.updateProgress(progress);
        }
        // At 100 the dialog is closed first. The stored route then goes through toWebPage, which
        // now passes the readiness check. It is sent once, also when onLoadStopped closed the
        // dialog before the progress reached 100.
        if (progress == 100 && mExtendStr != null) {
            closeLoadingDialog();
            // The pending route is cleared before toWebPage runs, so if that call fails its
            // network or URL check the route is dropped and not retried.
            String extendStr = mExtendStr;
            mExtendStr = null;
            toWebPage(ActivityManager.getInstance().currentActivity(), extendStr);
        }
    }

    /**
     * 加载失败
     */
    public void loadFail() {
        // Only an open dialog is told about the failure; mExtendStr stays pending and is replayed
        // only if progress later reaches 100.
        if (dialog != null) {
            dialog.loadFail();
        }
    }

    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {

        // Clearing the field after dismissing makes the next showLoadingDialog build a fresh
        // dialog and stops updateProgress from feeding the dismissed one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
