/*
 * Opens the startup tab in a ChromeActivity once the xsm_url global setting becomes non-blank. A
 * plain thread polls the setting every 200 ms, then posts createTab2launchNTP to the main looper,
 * which chooses the local new tab page or the configured homepage.
 */
package org.chromium.chrome.browser.starspeed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.wombat.ss.util.StringUtils;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.ntp.NewTabPage;
import org.chromium.chrome.browser.partnercustomizations.HomepageManager;
import org.chromium.chrome.browser.tab.TabLaunchType;

public class ChromeTabCreatorDelegate  {





    /**
     * The poll has no time limit and ignores interrupts, so the tab is never launched while
     * xsm_url stays blank.
     */
    public void postCreateTab2launchNTP(ChromeActivity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(StringUtils.isBlank(GlobalSettings.getInstance().getStringValue("xsm_url"))){
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        createTab2launchNTP(activity);
                    }
                });
            }
        }).start();
    }

    /**
     * Falls back to the local NTP url when no homepage is set, and records the histogram only when
     * a homepage exists.
     */
    public void createTab2launchNTP(ChromeActivity activity) {
        String NTP = "chrome-search://local-ntp/local-ntp.html";
        String homepageUrl = HomepageManager.getHomepageUri();
        if (!TextUtils.isEmpty(homepageUrl)) {
            boolean ntpHomepage = NewTabPage.isNTPUrl(homepageUrl);
            //更新打开Homepage的统计
            if (ntpHomepage) {
                NTP = "chrome-search://local-ntp/local-ntp.html"; //本地NTP
            } else {
                NTP = homepageUrl; //非本地NTP
            }
            RecordHistogram.recordBooleanHistogram(
                    "MobileStartup.LoadedHomepageOnColdStart", ntpHomepage);
        }
        activity.getTabCreator(false).launchUrl(NTP , TabLaunchType.FROM_STARTUP);
    }

}
