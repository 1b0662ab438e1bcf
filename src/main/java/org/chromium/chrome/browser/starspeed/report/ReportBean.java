package org.chromium.chrome.browser.starspeed.report;

import android.os.Build;

import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.syrorel.update.UpdateUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event to report, e.g. "secverify_open" when the one-click login page opens, with the time
 * it happened.
 */
public class ReportBean {
    private final String event;
    private final long time;

    public ReportBean(String event) {
        this.event = event;
        this.time = System.currentTimeMillis();
    }

    public String getEvent() {
        return event;
    }

    public long getTime() {
        return time;
    }

    /**
     * The event in the form of the trace log that JiGuangAnalysisHelper.report sends, with this
     * one event as event_detail.
     */
    public JSONObject toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserInfoManager.getInstance().getUserId());
            obj.put("device_uuid", SDeviceInfo.device_uuid);
            obj.put("project_name", SDeviceInfo.app_version);
            obj.put("app_version_number", UpdateUtils.getCurrentVersion());
            obj.put("platform", "android");
            obj.put("device_model", Build.MODEL);
            obj.put("current_date", String.valueOf(time));
            obj.put("event_detail", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
