package org.chromium.chrome.browser.starspeed;

/**
 * Fixed values shared by the VPN setup and the start-up lookups.
 */
public class AppConstants {

    /**
     * Local proxy port that ss-local listens on once the VPN is up.
     */
    public static final int SSLocalPORT = 1080;

    /**
     * ss-local control port. OnBeDisconnectListener connects to it to receive commands such as
     * "token_handshake_failed".
     */
    public static final int SSLocalPORT2 = 1081;

    /**
     * IP-location lookup. It is a path, not a full URL: NetRequestUtil.requestGet2 puts the browser
     * setting "api_url" in front of a path that starts with "/" at the time of the request, so the
     * host always comes from the settings and is never stale. While "api_url" is unset the lookup
     * returns "". The reply has the form {"ret":"ok","data":{"ip":"...","location":[country,
     * province, city, "", operator]}}.
     */
    public static final String device_info_url = "/ip";
}
