package org.chromium.chrome.browser.starspeed.util;

import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain requests used at start-up and for updates. requestGet2 and requestPost block and return
 * the body; the route requests go through HttpUtil and answer the listener.
 */
public class NetRequestUtil {
    private static final String TAG = "NetRequestUtil";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    /**
     * GET that blocks until the reply. A url starting with "/" is taken relative to the API server
     * (setting "api_url") at the time of the call. Returns the body of a 200 reply, or "" for any
     * other status, an unset server, or a failure.
     */
    public String requestGet2(String url) {
        String finalUrl = resolve(url);
        if (finalUrl.isEmpty()) {
            return "";
        }
        try {
            Request request = new Request.Builder().url(finalUrl).get().build();
            return bodyOf(client.newCall(request).execute());
        } catch (Exception e) {
            ILog.e(TAG, "requestGet2 " + finalUrl + " : " + e);
            return "";
        }
    }

    /**
     * POST with an empty form that blocks until the reply. The url is resolved as in requestGet2,
     * and the result is the same: the body of a 200 reply, else "".
     */
    public String requestPost(String url) {
        String finalUrl = resolve(url);
        if (finalUrl.isEmpty()) {
            return "";
        }
        try {
            Request request = new Request.Builder()
                    .url(finalUrl)
                    .post(new FormBody.Builder().build())
                    .build();
            return bodyOf(client.newCall(request).execute());
        } catch (Exception e) {
            ILog.e(TAG, "requestPost " + finalUrl + " : " + e);
            return "";
        }
    }

    /**
     * Signed, encrypted GET of a route key (HttpUtil.getRequest): the query pairs travel encrypted
     * and the listener gets the reply with "data" decrypted. Blocks until the routes list is known.
     */
    public void requestRouteGet(String query, String routeKey, HttpUtil.HttpResultListener listener) {
        HttpUtil.getInstance().getRequest(query, routeKey, listener, true);
    }

    /**
     * Plain GET of a route key with the query as given (HttpUtil.getRequestOriginal); the listener
     * gets the raw body. Blocks until the routes list is known.
     */
    public void requestRouteOriginal(String query, String routeKey, HttpUtil.HttpResultListener listener) {
        HttpUtil.getInstance().getRequestOriginal(query, routeKey, listener);
    }

    private static String resolve(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("/")) {
            String apiDomain = SDeviceInfo.getApi_domain();
            if (apiDomain.isEmpty()) {
                return "";
            }
            return apiDomain + url;
        }
        return url;
    }

    private static String bodyOf(Response response) throws java.io.IOException {
        try {
            if (response.code() == 200 && response.body() != null) {
                return response.body().string();
            }
            return "";
        } finally {
            response.close();
        }
    }
}
