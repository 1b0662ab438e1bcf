/*
 * Polls the current tab of a tabbed browser activity every 500 ms on a background thread and keeps
 * the bottom bar's forward, back and refresh/home buttons and the scan icon in step with it. Each
 * pass reads navigation state and the URL off the main thread. It then posts runnables to the main
 * looper, which copy the result into the current* fields and call the update methods, so those
 * methods run on the main thread. setParams must supply the views and activity before start(), and
 * stopRun ends the loop.
 */
package org.chromium.chrome.browser.syrorel;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syrorel.browser.R;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tab.Tab;

/**
 * 对前进和后退按钮的状态进行判断
 */
public class ForwardBackStateThread extends Thread {
    private volatile boolean isRunning = true;
    /**
     * Written only by runnables on the main looper and read by the update methods there; they hold
     * what the buttons should show next.
     */
    private boolean currentCanGoForward, currentCanGoBack;
    /**
     * The forward state this thread last posted; null until it first sees a tab, so a new thread
     * always sets its own forward button once. The back state is static, shared by every
     * instance; the back button is refreshed on every pass anyway.
     */
    private Boolean lastCanForward;
    private static boolean lastCanGoBack;
    private ImageButton forwardButton, backButton;
    private ImageView menu_refresh;
    private View iv_scan;
    //轮询间隔
    private long STEP = 500;
    //启动的浏览器实例
    private ChromeTabbedActivity activity;
    /**
     * Set on the polling thread and read later by the runnable posted at the back-state check, so
     * that runnable sees the value from the latest pass when it runs, not necessarily from the
     * pass that posted it.
     */
    private boolean canGoBack;
    public static final CharSequence NTP_URL2 = "chrome-search://local-ntp/";
    public static final CharSequence NTP_URL3 = "chrome://local-ntp/";
    public static final CharSequence NTP_URL4 = "chrome-native://newtab/";
    public static final CharSequence NTP_URL5 = "chrome://newtab/";

    /**
     * Must be called before start(), because run() returns on its first pass while activity is
     * still null. A null button makes its update method do nothing.
     */
    public void setParams(ImageButton forwardButton, ImageButton backButton, ImageView menu_refresh, View iv_scan,
                          ChromeTabbedActivity activity) {
        this.forwardButton = forwardButton;
        this.backButton = backButton;
        this.menu_refresh = menu_refresh;
        this.activity = activity;
        this.iv_scan = iv_scan;
    }

    public void setActivity(ChromeTabbedActivity activity) {
        this.activity = activity;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        super.run();
        // isRunning is volatile, so stopRun() from another thread is seen at the start of the next
        // pass; a pass already in progress still finishes and posts its runnables.
        while (isRunning) {
            if (activity == null) {
                return;
            }
            try {
                final Tab tab = activity.getActivityTab();
                if (tab != null) {
                    // The posted runnable calls canGoForward() again on the main thread rather
                    // than using the value polled here.
                    if (!Boolean.valueOf(tab.canGoForward()).equals(lastCanForward)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                currentCanGoForward = tab.canGoForward();
                                updateForwardButton();
                            }
                        });
                        lastCanForward = tab.canGoForward();
                    }
                    // False only when the tab has no back history and its URL is the local NTP
                    // page; any other tab counts as able to go back.
                    canGoBack = !(!tab.canGoBack() && tab.getUrl().contains("chrome-search://local-ntp/local-ntp.html"));

                    if (lastCanGoBack != canGoBack) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                currentCanGoBack = canGoBack;
                                updateBackButton();
                            }
                        });
                        lastCanGoBack = canGoBack;
                    }
                    // Posted on every pass, whether or not anything changed, and after any
                    // back-state runnable from this pass. The back state set here (false on any of
                    // the four new-tab URLs, true elsewhere) is therefore what the back button
                    // shows once this pass's runnables have run.
                    if (tab.getUrl().contains(NTP_URL2)
                            || tab.getUrl().contains(NTP_URL3)
                            || tab.getUrl().contains(NTP_URL4)
                            || tab.getUrl().contains(NTP_URL5)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateMenuRefreshUi();
                                currentCanGoBack = false;
                                updateBackButton();
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (menu_refresh != null) {
                                    // Off the new-tab pages the same button shows the home icon,
                                    // tinted white when isUseLight() is true and black otherwise,
                                    // and the scan icon is hidden.
                                    menu_refresh.setColorFilter(Color.parseColor(activity.isUseLight() ? "#ffffff" : "#000000"));
                                    menu_refresh.setImageResource(R.drawable.ic_home);
                                    if (iv_scan != null) {
                                        iv_scan.setVisibility(View.GONE);
                                    }
                                }
                                currentCanGoBack = true;
                                updateBackButton();
                            }
                        });
                    }
                } else {
                    // With no tab, both buttons are disabled and home is shown, but only when
                    // menu_refresh is set; otherwise this runnable changes nothing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (menu_refresh != null) {
                                currentCanGoBack = false;
                                currentCanGoForward = false;
                                updateForwardButton();
                                updateBackButton();

                                menu_refresh.setImageResource(R.drawable.ic_home);
                                menu_refresh.setColorFilter(Color.parseColor(activity.isUseLight() ? "#ffffff" : "#000000"));
                                if (iv_scan != null) {
                                    iv_scan.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
                // An interrupt here only logs and cuts this sleep short; the loop goes on until
                // stopRun() or a null activity.
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. Whenever menu_refresh is set, iv_scan must also be set and be an
     * ImageView, since it is used without a check; openWebApp chooses the home icon over refresh.
     */
    public void updateMenuRefreshUi() {
        if (menu_refresh != null) {
            menu_refresh.setColorFilter(Color.parseColor(activity.isUseLight() ? "#ffffff" : "#000000"));
            if (!activity.openWebApp) {
                menu_refresh.setImageResource(R.drawable.bottom_bar_refresh);
            } else {
                menu_refresh.setImageResource(R.drawable.ic_home);
            }
            iv_scan.setVisibility(View.VISIBLE);
            ((ImageView) iv_scan).setImageResource(activity.isUseLight() ? R.mipmap.scan_yejian : R.mipmap.scan);
        }
    }

    /**
     * The drawable is the same in both states; only the enabled flag and tint change. Enabled it
     * is white or black, disabled #4B4B4B or #D2D2D2, picked by isUseLight().
     */
    public void updateForwardButton() {
        if (forwardButton == null) return;
        forwardButton.setEnabled(currentCanGoForward);
        forwardButton.setImageResource(R.drawable.bottom_bar_forward_yejian);
        if (currentCanGoForward) {
            forwardButton.setColorFilter(Color.parseColor(activity.isUseLight() ? "#ffffff" : "#000000"));
        } else {
            forwardButton.setColorFilter(Color.parseColor(activity.isUseLight() ? "#4B4B4B" : "#D2D2D2"));
        }
    }

    /**
     * Mirrors updateForwardButton, driven by currentCanGoBack.
     */
    public void updateBackButton() {
        if (backButton == null) return;
        backButton.setEnabled(currentCanGoBack);
        backButton.setImageResource(R.drawable.bottom_bar_back_yejian);
        if (currentCanGoBack) {
            backButton.setColorFilter(Color.parseColor(activity.isUseLight() ? "#ffffff" : "#000000"));
        } else {
            backButton.setColorFilter(Color.parseColor(activity.isUseLight() ? "#4B4B4B" : "#D2D2D2"));
        }
    }

    public void stopRun() {
        this.isRunning = false;
    }
}
