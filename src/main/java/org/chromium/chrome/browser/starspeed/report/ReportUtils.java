package org.chromium.chrome.browser.starspeed.report;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;

/**
 * Sends single events to the trace log server (browser setting "tracking_log_url_undecrypt"),
 * the same place the stored page events go.
 */
public class ReportUtils {
    private static final String TAG = "ReportUtils";

    /**
     * Posts the event as JSON on a background task and returns at once. Nothing is sent while the
     * setting is unset; the callback (may be null) then gets error(). Otherwise it gets HttpUtil's
     * answer: success(body) for status 200, else error().
     */
    public static void report(final ReportBean bean, final HttpUtil.HttpResultListener callback) {
        if (bean == null) {
            return;
        }
        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                String url = GlobalSettings.getInstance().getStringValue("tracking_log_url_undecrypt");
                if (url == null || url.trim().isEmpty()) {
                    ILog.e(TAG, "no tracking url, event not sent: " + bean.getEvent());
                    if (callback != null) {
                        callback.error();
                    }
                    return;
                }
                HttpUtil.getInstance().postRequestUploadTraceLog2(url.trim(), bean.toJsonObj(), callback);
            }
        });
    }
}
