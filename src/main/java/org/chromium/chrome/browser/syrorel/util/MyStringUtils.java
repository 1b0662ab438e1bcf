package org.chromium.chrome.browser.syrorel.util;

import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class MyStringUtils {

    private static final String CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length random letters and digits, e.g. for a request nonce.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The path of a route key from the stored routes list SP_ROUTES_LIST
     * ({"success":true,"data":{"nodes/connect":"/api/client/society_v2/nodes/connect",...}}; data
     * may also be JSON text). Without a path for the key, a key starting with "/" is returned as
     * it is and any other key as "/" + key.
     */
    public static String changeRoute(String key) {
        if (key == null) {
            key = "";
        }
        String routesList = (String) SPUtil.get("SP_ROUTES_LIST", "");
        if (routesList != null && !routesList.trim().isEmpty()) {
            try {
                JSONObject list = new JSONObject(routesList);
                JSONObject data = list.optJSONObject("data");
                if (data == null) {
                    String dataText = list.optString("data");
                    if (dataText.trim().startsWith("{")) {
                        data = new JSONObject(dataText);
                    }
                }
                if (data != null) {
                    String path = data.optString(key);
                    if (!path.trim().isEmpty()) {
                        return path;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return key.startsWith("/") ? key : "/" + key;
    }
}
