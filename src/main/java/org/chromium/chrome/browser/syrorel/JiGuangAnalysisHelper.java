/*
 * Sends page and event tracking to the Umeng analytics SDK and also keeps its own running log of
 * visited page names in shared preferences, which report() uploads as one JSON payload.
 * pageStart() tells Umeng about the page switch and appends the page name to the stored log
 * through addEvents(). init() must run first so that Umeng is configured with manual page
 * collection. One instance is handed out, but currentPage is static, so page tracking state is
 * shared across the process.
 */
package org.chromium.chrome.browser.syrorel;

import android.content.Context;
import android.os.Build;

import com.github.wombat.ss.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.syrorel.update.UpdateUtils;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用统计配置文件
 */
public class JiGuangAnalysisHelper {

    /**
     * Last page passed to pageStart(), used to close that page with onPageEnd before the next one
     * opens; it is null until the first pageStart().
     */
    static String currentPage;
    /**
     * Joins entries in the stored event log; because addEvents() always puts it in front of the
     * new entry, the log starts with a comma, e.g. ",home,settings".
     */
    static final String separator = ",";

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built
     * instance.
     */
    private static volatile JiGuangAnalysisHelper instance;

    public static JiGuangAnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (JiGuangAnalysisHelper.class) {
                if (instance == null) {
                    instance = new JiGuangAnalysisHelper();
                }
            }
        }
        return instance;
    }

    public void pageStart(Context context, String pageName) {
        // Skips the end call on the first page, when no page has been started yet.
        if (!StringUtils.isBlank(currentPage)) {
            ILog.e32("PageEnd() --- " + currentPage);
            MobclickAgent.onPageEnd(currentPage);
        }

        ILog.e32("pageStart() --- " + pageName);
        MobclickAgent.onPageStart(pageName);
        currentPage = pageName;
        addEvents(pageName);
    }

    /**
     * Does nothing; a page is ended only by the next pageStart().
     */
    public void pageEnd(Context context, String pageName) {
    }

    public void onEvent(Context context, String keyID) {
        ILog.e32("onEvent() --- " + keyID);
        // Blank ids are still logged but are not sent to Umeng.
        if (StringUtils.isBlank(keyID)) return;
        MobclickAgent.onEvent(context, keyID);
    }

    public void onRegister(Context context, String userInfo) {
        MobclickAgent.onEvent(context, "onRegister");
    }

    public void onLogin(String userName) {
        ILog.e32("onLogin() --- " + userName);
        MobclickAgent.onProfileSignIn(userName);
    }


    public void init(Context context) {
        ILog.e32("init()");
        // 打开log
        UMConfigure.setLogEnabled(true);
        //初始化SDK:
        //应用在友盟申请的 App key。
        //应用的渠道标识。
        //数据采集场景类型。
        //Push推送业务的secret（未使用）。
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, null);

        // In manual mode pages are counted only through the onPageStart/onPageEnd calls made in
        // pageStart().
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }


    public void addEvents(String event) {
        // Appends by reading the whole stored string back and rewriting it, e.g. stored ",a" plus
        // event "b" becomes ",a,b".
        SPUtil.put("SP_EVENTS_STATISTICS", getEventsString() + separator + event);
    }

    public String getEventsString() {
        return (String) SPUtil.get("SP_EVENTS_STATISTICS", "");
    }


    public void resetEvents() {
        SPUtil.put("SP_EVENTS_STATISTICS", "");
    }

    public void report(String url) {
        if (StringUtils.isBlank(url)) return;
        final String events = getEventsString();
        // Nothing is sent while the log is empty, e.g. right after resetEvents() or after an
        // upload that removed every entry.
        if (StringUtils.isBlank(events)) return;
        JSONObject jsonObject = new JSONObject();
        String username = "";
        String userId = "";
        try {
            String userInfo = UserInfoManager.getInstance().getUserInfo();
            // Without stored user info, user_id and vpn_user are sent as empty strings.
            if (!StringUtils.isEmpty(userInfo)) {
                JSONObject object = new JSONObject(userInfo);
                username = object.optString("username");
                userId = UserInfoManager.getInstance().getUserId() + "";
            }
            jsonObject.put("user_id", userId);
            jsonObject.put("device_uuid", Build.SERIAL);
            jsonObject.put("vpn_user", username);
            jsonObject.put("vpn_key", "YOUR_VPN_KEY");
            jsonObject.put("project_name", "xingsu");
            jsonObject.put("app_version_number", UpdateUtils.getCurrentVersion());
            jsonObject.put("agent_id", "O52FEG");
            jsonObject.put("platform", "android");
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("current_date", System.currentTimeMillis() + "");
            jsonObject.put("event_detail", events);

        } catch (JSONException e) {
            // On a JSONException the request still goes out with the fields that were put before
            // the failing one.
            e.printStackTrace();
        }

        // The events snapshot is cut from the front of the current log on success, e.g. if ",a,b"
        // was sent and ",c" was added meanwhile, ",a,b,c" becomes ",c".
        HttpUtil.getInstance().postRequestUploadTraceLog2(url, jsonObject, new HttpUtil.HttpResultListener() {
            @Override
            public void success(String data) {
                // The sent events are cleared only on success; those added while sending stay.
                // After error or failed they all stay and are sent again next time.
                SPUtil.put("SP_EVENTS_STATISTICS", getEventsString().substring(events.length()));
            }

            @Override
            public void error() {
            }

            @Override
            public void failed() {
            }
        });
    }

    /**
     * Returns a two-element array of device id and MAC from Umeng's DeviceConfig; entries stay
     * null when context is null or a lookup throws.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] result = new String[2];
        if (context != null) {
            try {
                result[0] = DeviceConfig.getDeviceIdForGeneral(context);
                result[1] = DeviceConfig.getMac(context);
                ILog.e32("getTestDeviceInfo() 0: " + result[0]);
                ILog.e32("getTestDeviceInfo() 1: " + result[1]);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
