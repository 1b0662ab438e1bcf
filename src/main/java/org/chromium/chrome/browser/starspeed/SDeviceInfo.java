package org.chromium.chrome.browser.starspeed;

import android.content.Context;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * What the app knows about this device: its install id, the app name sent to the server, and
 * the public ip and location found by CheckAclFileService.
 */
public class SDeviceInfo {

    private static final String SP_DEVICE_UUID = "SP_DEVICE_UUID";

    /**
     * Random id made once per install and kept in SPUtil. It is never null, since form bodies
     * reject a null value.
     */
    public static String device_uuid = loadDeviceUuid();
    /**
     * App name the server knows this client by; the other requests send the same text.
     */
    public static String app_version = "xingsu";
    public static String request_ip = "";
    public static String country = "";
    public static String province = "";
    public static String city = "";
    public static String operator = "";

    /**
     * Base URL of the API server, the browser setting "api_url" without a trailing "/". Returns ""
     * while it is unset.
     */
    public static String getApi_domain() {
        String apiUrl = GlobalSettings.getInstance().getStringValue("api_url");
        if (apiUrl == null) {
            return "";
        }
        apiUrl = apiUrl.trim();
        while (apiUrl.endsWith("/")) {
            apiUrl = apiUrl.substring(0, apiUrl.length() - 1);
        }
        return apiUrl;
    }

    /**
     * Makes sure the install id is stored, then hands the current info to the VPN side through the
     * browser setting "vpnHostInfo", as CheckAclFileService does after the location lookup.
     */
    public static void updateDeviceInfo() {
        Context context = ContextUtils.getApplicationContext();
        if (context != null) {
            String stored = (String) SPUtil.get(SP_DEVICE_UUID, "");
            if (isEmpty(stored)) {
                SPUtil.put(SP_DEVICE_UUID, device_uuid);
            } else {
                device_uuid = stored;
            }
        }
        GlobalSettings.getInstance().setStringValue("vpnHostInfo", new SDeviceInfo().toJsonObj().toString());
    }

    /**
     * The fields above as one JSON object; a null field is written as "".
     */
    public JSONObject toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device_uuid", orEmpty(device_uuid));
            obj.put("app_version", orEmpty(app_version));
            obj.put("request_ip", orEmpty(request_ip));
            obj.put("country", orEmpty(country));
            obj.put("province", orEmpty(province));
            obj.put("city", orEmpty(city));
            obj.put("operator", orEmpty(operator));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads the stored id, or makes and stores a new one. Without an application context yet, a
     * new id is kept in memory and stored by the next updateDeviceInfo().
     */
    private static String loadDeviceUuid() {
        try {
            if (ContextUtils.getApplicationContext() != null) {
                String stored = (String) SPUtil.get(SP_DEVICE_UUID, "");
                if (!isEmpty(stored)) {
                    return stored;
                }
                String created = UUID.randomUUID().toString();
                SPUtil.put(SP_DEVICE_UUID, created);
                return created;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return UUID.randomUUID().toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
