/*
 * Sends the app's HTTP calls through OkHttp and reports each result to an HttpResultListener;
 * every call runs with execute(), so it blocks the calling thread until the server answers. The
 * public request methods build form fields, a JSON body or a query string and pass it to one of
 * several senders. postRequest and getRequest encrypt the caller's values into encrypt_data, add a
 * signed timestamp and nonce plus the data_skv and skv settings, map the path through
 * MyStringUtils.changeRoute, and decrypt the response's data. Both first poll once a second until
 * the infotag_url setting and the stored SP_ROUTES_LIST are present; when their flag allows, a
 * response containing "error_code":109 makes them refetch the list with getRouteList, store it and
 * repeat the request once. The Original and AESCrypt senders neither encrypt nor sign, and all
 * senders except postRequestAESCrypt2 attach the stored SP_USER_TOKEN as the Authorization header.
 */
package org.chromium.chrome.browser.syrorel.util;

import org.chromium.chrome.browser.starspeed.util.SPUtil;
import android.util.Log;

import com.github.wombat.ss.util.StringUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.syrorel.update.UpdateUtils;
import org.chromium.content.common.ClientCryptorAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * The single shared instance, created on the first getInstance call; the class keeps no other
     * fields, and every request builds its own OkHttpClient.
     */
    private volatile static HttpUtil httpUtil;

    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * The id is sent twice, once as a plain form field and once inside encrypt_data, because
     * postRequest keeps the caller's fields when it adds its own.
     */
    public void postRequestConnect(int node_info_id, final HttpResultListener httpResultListener) {
        Log.v("postRequestConnect", node_info_id + "");
        String keyUrl = "nodes/connect";
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("node_info_id", node_info_id + "");
        postRequest(keyUrl, formBodyBuilder, httpResultListener, true);
    }

    /**
     * The concatenation with "" turns a null activity_type into the text "null" instead of
     * failing.
     */
    public void postRequestSigninAward(String activity_type, final HttpResultListener httpResultListener) {
        String keyUrl = "activities/join_common_activities";
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("activity_type", activity_type + "");
        postRequest(keyUrl, formBodyBuilder, httpResultListener, true);
    }

    /**
     * The path is absolute, and postRequest still maps it through changeRoute because it does not
     * start with "http"; postRequest also treats this path's login_token field specially when it
     * builds encrypt_data.
     */
    public void postAuthLoginToken(String loginToken, String phoneNumber, final HttpResultListener httpResultListener) {
        String keyUrl = "/api/client/society_v2/users/auth_login_token";
        // A null phone number is sent as an empty operator field; loginToken and the device fields
        // have no such guard.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("login_token", loginToken);
        formBodyBuilder.add("device_uuid", SDeviceInfo.device_uuid);
        formBodyBuilder.add("app_version", SDeviceInfo.app_version);
        formBodyBuilder.add("operator", phoneNumber);
        postRequest(keyUrl, formBodyBuilder, httpResultListener, true);
    }

    /**
     * No fields of its own, yet postRequest still encrypts the empty JSON object "{}" into
     * encrypt_data and adds the signing fields.
     */
    public void postRequestUserInfo(final HttpResultListener httpResultListener) {
        String keyUrl = "users/info";
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        postRequest(keyUrl, formBodyBuilder, httpResultListener, true);

    }

    /**
     * Because this goes through postRequest, it waits like the other encrypted posts until both
     * infotag_url and SP_ROUTES_LIST are stored.
     */
    public void postRequestRoutes(final HttpResultListener httpResultListener) {
        String keyUrl = "commons/routes";
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("platform", "android");
        formBodyBuilder.add("app_version_number", UpdateUtils.getCurrentVersion());
        formBodyBuilder.add("data_skv", GlobalSettings.getInstance().getStringValue("data_skv"));
        formBodyBuilder.add("skv", GlobalSettings.getInstance().getStringValue("skv"));
        postRequest(keyUrl, formBodyBuilder, httpResultListener, true);
    }

    /**
     * Goes through postRequestOriginal, so the four fields are posted as plain form values without
     * encryption or signing. While the API domain is empty, nothing is sent and the listener is
     * never called.
     */
    public void postRequestYoutubeCatch(String uuid, String title, String link, String image_base64, HttpResultListener httpResultListener) {
        String keyUrl = "home/youtube_catch";
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("uuid", uuid);
        formBodyBuilder.add("title", title);
        formBodyBuilder.add("link", link);
        formBodyBuilder.add("image_base64", image_base64);
        postRequestOriginal(keyUrl, formBodyBuilder, httpResultListener);
    }

    /**
     * The array is wrapped as {"data": [...]} and posted as JSON to a path under the
     * breakdown_log_url setting. postRequestAESCrypt sends this body exactly as built, without
     * encrypting it.
     */
    public void postRequestUploadCrashLog(JSONArray list, HttpResultListener httpResultListener) {
        String keyUrl = "api/strategy/client/v1/chrome/create_by_breakdown";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("data", list);
            RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
            postRequestAESCrypt(keyUrl, requestBody, httpResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * keyUrl may be a full http URL or a path under infotag_url, and postRequestOriginal2 resolves
     * it. The JSON is posted as built, without encryption.
     */
    public void postRequestUploadTraceLog2(String keyUrl, JSONObject jsonObject, HttpResultListener httpResultListener) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        postRequestOriginal2(keyUrl, requestBody, httpResultListener);
    }

    /**
     * requestValue is a query string such as "id=5" or "?id=5". getRequest sends it only in
     * encrypted form and reloads the route list once on an "error_code":109 reply.
     */
    public void getOrderInfo(String requestValue, HttpResultListener httpResultListener) {
        getRequest(requestValue, "orders/info", httpResultListener, true);
    }

    public void getDeviceCheckPhone(HttpResultListener httpResultListener) {
        // app_version here is a fixed literal, not SDeviceInfo.app_version as postAuthLoginToken
        // uses.
        String requestValue = "device_uuid=" + SDeviceInfo.device_uuid + "&app_version=xingsu";
        String keyUrl = "/api/client/society_v2/users/get_device_check_phone";
        getRequest(requestValue, keyUrl, httpResultListener, true);
    }

    public void getMemberInfo(HttpResultListener httpResultListener) {
        String keyUrl = "/api/client/society_v2/users/member_info";
        getRequest("", keyUrl, httpResultListener, true);
    }

    public void getNotifications(String requestValue, HttpResultListener httpResultListener) {
        getRequest(requestValue, "notifications/list", httpResultListener, true);
    }

    /**
     * Fetches the route list itself through getRequestOriginal. For this one path that method
     * neither waits for SP_ROUTES_LIST nor applies changeRoute, so the fetch can run before any
     * list is stored. The raw response text reaches the listener, and the callers in postRequest
     * and getRequest parse its data field themselves.
     */
    public void getRouteList(HttpResultListener httpResultListener) {
        String requestValue = "";
        String keyUrl = "/api/client/society_v2/commons/get_routes_list";
        getRequestOriginal(requestValue, keyUrl, httpResultListener);
    }

    /**
     * Whether the user has unread messages or open tasks: data {"has_new_message":0|1,"has_task":0|1}.
     */
    public void getHasNews(HttpResultListener httpResultListener) {
        // An empty requestValue means getRequest appends no encrypt_data, only the settings and
        // the signing fields.
        getRequest("", "users/has_news", httpResultListener, true);
    }

    public void getQueryIsEnabled(HttpResultListener httpResultListener) {
        String keyUrl = "users/query_is_enabled";
        getRequest("", keyUrl, httpResultListener, true);
    }

    public void postRequestAESCrypt(String keyUrl, RequestBody requestBody, final HttpResultListener httpResultListener) {
        try {
            String finalUrl;
            if (!keyUrl.startsWith("http")) {
                String dest = "/" + keyUrl;
                finalUrl = GlobalSettings.getInstance().getStringValue("breakdown_log_url") + dest;
            } else {
                finalUrl = keyUrl;
            }
            // Only a resolved URL that starts with "http" is sent. While "breakdown_log_url" is
            // unset the method returns here without calling the listener.
            if (!finalUrl.startsWith("http")) {
                return;
            }
            Response response = new OkHttpClient()
                    .newCall(
                            new Request.Builder()
                                    .url(finalUrl)
                                    .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                                    .addHeader("Content-Type", "application/json;charset=utf-8")
                                    .addHeader("Accept", "*/*")
                                    .post(requestBody)
                                    .build())
                    .execute();
            if (response.code() == 200) {
                // string() reads the whole body and closes it, so only the non-200 branch has to
                // close the response itself.
                String responseStr = response.body().string();
                Log.v(TAG, "1 url===============" + finalUrl + "\n" + "response===============" + responseStr);
                if (httpResultListener != null) {
                    httpResultListener.success(responseStr);
                }
            } else {
                Log.v(TAG, "url=====" + finalUrl + "\n" + "=====responseError: " + response.code());
                Log.v(TAG, "url=====" + finalUrl + "\n" + "  " + response.code() + " : " + response.message());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            if (httpResultListener != null) {
                httpResultListener.error();
            }
            e.printStackTrace();
        }
    }

    /**
     * Resolves keyUrl the same way as postRequestAESCrypt but sends no headers and does not check
     * for an "http" prefix. A URL without a scheme is therefore handed to OkHttp, which rejects it
     * with an exception that the catch block turns into error().
     */
    public void postRequestAESCrypt2(String keyUrl, RequestBody requestBody, final HttpResultListener httpResultListener) {
        try {
            String finalUrl = keyUrl;
            if (!keyUrl.startsWith("http")) {
                String dest = "/" + keyUrl;
                finalUrl = GlobalSettings.getInstance().getStringValue("breakdown_log_url") + dest;
            }
            Response response = new OkHttpClient()
                    .newCall(
                            new Request.Builder()
                                    .url(finalUrl)
                                    .post(requestBody)
                                    .build())
                    .execute();
            if (response.code() == 200) {
                String responseStr = response.body().string();
                Log.v(TAG, "2 url===============" + finalUrl + "\n" + "response===============" + responseStr);
                if (httpResultListener != null) {
                    httpResultListener.success(responseStr);
                }
            } else {
                Log.v(TAG, "url=====" + finalUrl + "\n" + "=====responseError: " + response.code());
                Log.v(TAG, "url=====" + finalUrl + "\n" + "  " + response.code() + " : " + response.message());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            if (httpResultListener != null) {
                httpResultListener.error();
            }
            e.printStackTrace();
        }
    }

    /**
     * Posts the form fields as built, with no encryption, signing or changeRoute mapping, to the
     * API domain plus "/" plus keyUrl. An empty domain returns without calling the listener.
     */
    private void postRequestOriginal(String keyUrl, FormBody.Builder formBodyBuilder, final HttpResultListener httpResultListener) {
        try {
            String dest = "/" + keyUrl;
            String apiDomain = SDeviceInfo.getApi_domain();
            if (StringUtils.isEmpty(apiDomain)) {
                return;
            }
            String finalUrl = apiDomain + dest;
            Response response = new OkHttpClient()
                    .newCall(
                            new Request.Builder()
                                    .url(finalUrl)
                                    .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                                    .addHeader("Content-Type", "application/json;charset=utf-8")
                                    .addHeader("Accept", "*/*")
                                    .post(formBodyBuilder.build())
                                    .build())
                    .execute();
            // Status 200 passes the raw body to success(); any other status, or any exception,
            // calls error().
            if (response.code() == 200) {
                String responseStr = response.body().string();
                Log.v(TAG, "3 url===============" + finalUrl + "\n" + "response===============" + responseStr);
                if (httpResultListener != null) {
                    httpResultListener.success(responseStr);
                }
            } else {
                Log.v(TAG, "url=====" + finalUrl + "\n" + "=====responseError" + response.code());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            if (httpResultListener != null) {
                httpResultListener.error();
            }
            e.printStackTrace();
        }
    }

    /**
     * An absolute http URL is used unchanged. A relative path is joined to infotag_url with one
     * slash, and an empty infotag_url returns without calling the listener.
     */
    private void postRequestOriginal2(String keyUrl, RequestBody requestBody, final HttpResultListener httpResultListener) {
        try {
            String finalUrl = keyUrl;
            if (!keyUrl.startsWith("http")) {
                String dest = "/" + keyUrl;
                String infoUrl = GlobalSettings.getInstance().getStringValue("infotag_url");
                if (StringUtils.isEmpty(infoUrl)) {
                    return;
                }
                finalUrl = infoUrl + dest;
            }
            Response response = new OkHttpClient()
                    .newCall(new Request.Builder()
                            .url(finalUrl)
                            .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                            .addHeader("Content-Type", "application/json;charset=utf-8")
                            .addHeader("Accept", "*/*")
                            .post(requestBody)
                            .build())
                    .execute();
            // As in the other plain senders, only status 200 reaches success(), with the body
            // undecoded.
            if (response.code() == 200) {
                String responseStr = response.body().string();
                Log.v(TAG, "4 " + finalUrl + "\n" + "response===============" + responseStr);
                if (httpResultListener != null) {
                    httpResultListener.success(responseStr);
                }
            } else {
                Log.v(TAG, "url=====" + finalUrl + "\n" + "=====responseError " + response.code());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            if (httpResultListener != null) {
                httpResultListener.error();
            }
            e.printStackTrace();
        }
    }

    // region postRequest
    private void postRequest(String keyUrl, FormBody.Builder formBodyBuilder, final HttpResultListener httpResultListener, final boolean isErrorAgain) {
        // Wait until the info URL and the routes list are available
        while (true) {
            // Both values are read again on each pass, so the loop ends as soon as another thread
            // stores them. An interrupt is only printed, and the wait goes on.
            String infoUrl = GlobalSettings.getInstance().getStringValue("infotag_url");
            String routesList = (String) SPUtil.get("SP_ROUTES_LIST", "");
            if (StringUtils.isBlank(infoUrl) || StringUtils.isBlank(routesList)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        // From here on, any exception, including a JSON parse error, a decryption result that is
        // not JSON, or a network failure, ends in error().
        try {
            // The caller's fields, before the ones added below; a repeated request starts from
            // these.
            final FormBody fields = formBodyBuilder.build();
            // Each caller field goes into the JSON under its name, with its form-encoded value;
            // for example, "1+1" goes in as "1%2B1".
            if (formBodyBuilder != null) {
                JSONObject object = new JSONObject();
                for (int i = 0; i < formBodyBuilder.build().size(); i++) {
                    Log.v("formBodyBuilder======", formBodyBuilder.build().name(i));
                    if (keyUrl.equals("/api/client/society_v2/users/auth_login_token") && formBodyBuilder.build().name(i).equals("login_token")) {
                        // Only for login_token on the auth path are the %2B, %2F and %3D escapes
                        // turned back into +, / and =, so the token enters the JSON as the caller
                        // gave it.
                        String encodedValue = formBodyBuilder.build().encodedValue(i)
                                .replaceAll("%2B", "\\+")
                                .replaceAll("%2F", "\\/")
                                .replaceAll("%3D", "\\=");
                        object.put(formBodyBuilder.build().name(i), encodedValue);
                    } else {
                        object.put(formBodyBuilder.build().name(i), formBodyBuilder.build().encodedValue(i));
                    }
                }
                // The JSON is encrypted with the key name "client_key_for_api" and added as
                // encrypt_data, next to the plain fields, which stay in the body.
                String encryptData = ClientCryptorAndroid.EncryptString(object.toString(), "client_key_for_api");
                formBodyBuilder.add("encrypt_data", encryptData);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The timestamp is in whole seconds. The nonce is that number followed by five
            // characters from getRandomString; for example, timestamp 1000 gives "1000" plus five
            // characters.
            long timestamp = currentTimeMillis / 1000;
            String nonce = timestamp + MyStringUtils.getRandomString(5);

            JSONObject signobj = new JSONObject();
            signobj.put("un_timestamp", timestamp);
            signobj.put("un_nonce", nonce);
            // sign_data carries the encrypted JSON {"un_timestamp":…, "un_nonce":…}, and the same
            // two values are also sent as plain fields below.
            String signData = ClientCryptorAndroid.EncryptString(signobj.toString(), "client_key_for_api");
            formBodyBuilder.add("sign_data", signData);
            formBodyBuilder.add("encrypt_resp", "1");
            formBodyBuilder.add("un_timestamp", timestamp + "");
            formBodyBuilder.add("un_nonce", nonce);
            formBodyBuilder.add("data_skv", GlobalSettings.getInstance().getStringValue("data_skv"));
            formBodyBuilder.add("skv", GlobalSettings.getInstance().getStringValue("skv"));

            String finalUrl;
            // An absolute http keyUrl skips route mapping. Otherwise whatever changeRoute returns
            // is appended straight to the API domain, with no separator added here.
            if (keyUrl.startsWith("http")) {
                finalUrl = keyUrl;
            } else {
                String dest = MyStringUtils.changeRoute(keyUrl);
                String apiDomain = SDeviceInfo.getApi_domain();
                finalUrl = apiDomain + dest;
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            Log.v("requestUrl======", finalUrl);
            Response response = okHttpClient.newCall(
                    new Request.Builder()
                            .url(finalUrl)
                            .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                            .addHeader("Content-Type", "application/json;charset=utf-8")
                            .addHeader("Accept", "*/*")
                            .post(formBodyBuilder.build())
                            .build()
            ).execute();
            if (response.code() == 200) {
                String responseStr = response.body().string();
                // A body containing "error_code":109 never reaches the listener directly. The
                // route list is fetched, stored, and the request rebuilt from the saved caller
                // fields and sent again with isErrorAgain false, all synchronously on this thread.
                // A second 109, or a failed list fetch, ends without calling the listener.
                if (!StringUtils.isEmpty(responseStr) && responseStr.contains("\"error_code\":109")) {
                    getRouteList(new HttpResultListener() {
                        @Override
                        public void success(String data) {
                            if (!isErrorAgain) {
                                return;
                            }
                            try {
                                // The fresh route list is stored the way getRoutesList stores it:
                                // its "data" is plain JSON text.
                                JSONObject json = new JSONObject(data);
                                String mData = json.optString("data");
                                if (!StringUtils.isEmpty(mData)) {
                                    json.put("data", new JSONObject(mData));
                                }
                                SPUtil.put("SP_ROUTES_LIST", json);
                                FormBody.Builder again = new FormBody.Builder();
                                for (int i = 0; i < fields.size(); i++) {
                                    // addEncoded copies the saved names and values as they are, so
                                    // they are not form-encoded a second time.
                                    again.addEncoded(fields.encodedName(i), fields.encodedValue(i));
                                }
                                postRequest(keyUrl, again, httpResultListener, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error() {
                        }

                        @Override
                        public void failed() {
                        }
                    });
                } else {
                    // When success is true and data is non-empty, data is decrypted and parsed in
                    // place, and the listener gets the whole envelope as JSON text. When success
                    // is false or missing, the envelope is passed on as received, and an empty
                    // body is passed as the empty string.
                    if (!StringUtils.isEmpty(responseStr)) {
                        JSONObject object1 = new JSONObject(responseStr);
                        boolean success = object1.optBoolean("success");
                        if (success) {
                            String data = object1.optString("data");
                            if (!StringUtils.isEmpty(data)) {
                                String decrypt = ClientCryptorAndroid.DecryptString(data, "client_key_for_api");
                                object1.put("data", new JSONObject(decrypt));
                            }
                        }
                        Log.v(TAG, "5 url===============" + finalUrl + "\n" + "response===============" + object1);
                        if (httpResultListener != null) {
                            httpResultListener.success("" + object1);
                        }
                    } else {
                        if (httpResultListener != null) {
                            httpResultListener.success(responseStr);
                        }
                    }
                }
            } else {
                Log.v(TAG, "url=====" + finalUrl + "\n" + "=====responseError" + response.code());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            if (httpResultListener != null) {
                httpResultListener.error();
            }
            e.printStackTrace();
        }
    }
    // endregion

    // region getRequest
    public void getRequest(String requestValue, String keyUrl, final HttpResultListener httpResultListener, boolean isReloadRouteList) {
        // Forwards to the five-argument form with isUseRouteKey set to true.
        getRequest(requestValue, keyUrl, httpResultListener, isReloadRouteList, true);
    }

    /**
     * Sends a GET to the API domain plus the mapped path plus a query that begins with data_skv
     * and skv, followed by encrypt_data when present, then sign_data, encrypt_resp, un_timestamp
     * and un_nonce. For example, requestValue "?id=5" loses its ? and travels only as the
     * encrypted {"id":"5"}.
     */
    public void getRequest(String requestValue, String keyUrl, final HttpResultListener httpResultListener, boolean isReloadRouteList, boolean isUseRouteKey) {
        // Wait until the info URL and the routes list are available
        while (true) {
            // Same one-second polling as postRequest, so this blocks until both infotag_url and
            // SP_ROUTES_LIST are stored.
            String infoUrl = GlobalSettings.getInstance().getStringValue("infotag_url");
            String routesList = (String) SPUtil.get("SP_ROUTES_LIST", "");
            if (StringUtils.isBlank(infoUrl) || StringUtils.isBlank(routesList)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            if (!StringUtils.isEmpty(requestValue) && requestValue.startsWith("?")) {
                requestValue = requestValue.substring(1);
            }
            // The retry after a route reload reuses this already stripped value.
            final String finalRequestValue = requestValue;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("?");
            stringBuffer.append("data_skv=" + GlobalSettings.getInstance().getStringValue("data_skv"));
            stringBuffer.append("&skv=" + GlobalSettings.getInstance().getStringValue("skv"));

            // Only the encrypted form of requestValue is sent; its plain pairs never appear in the
            // query. A pair without "=" is dropped, "a=b=c" keeps only "b", and "a=" gives an
            // empty value.
            if (!StringUtils.isEmpty(requestValue)) {
                String[] split = requestValue.split("&");
                if (split != null && split.length > 0) {
                    JSONObject object = new JSONObject();
                    for (int i = 0; i < split.length; i++) {
                        String srcRequest = split[i];
                        if (srcRequest.contains("=")) {
                            String[] array = srcRequest.split("=", -1);
                            object.put(array[0], array[1]);
                        }
                    }
                    // If no pair contains "=", no encrypt_data parameter is appended at all.
                    if (object.length() > 0) {
                        String encryptData = ClientCryptorAndroid.EncryptString(object.toString(), "client_key_for_api");
                        stringBuffer.append("&encrypt_data=" + encryptData);
                    }
                }
            }

            long currentTimeMillis = System.currentTimeMillis();
            long timestamp = currentTimeMillis / 1000;
            // Timestamp, nonce and sign_data are built as in postRequest, but they go into the
            // query instead of the body.
            String nonce = timestamp + MyStringUtils.getRandomString(5);
            JSONObject signobj = new JSONObject();
            signobj.put("un_timestamp", timestamp);
            signobj.put("un_nonce", nonce);
            String signData = ClientCryptorAndroid.EncryptString(signobj.toString(), "client_key_for_api");
            stringBuffer.append("&sign_data=" + signData)
                    .append("&encrypt_resp=1")
                    .append("&un_timestamp=" + timestamp)
                    .append("&un_nonce=" + nonce);
            // Only the routes-list path is left unmapped. Every other path, even an absolute one,
            // goes through changeRoute, whereas postRequest leaves absolute http URLs unmapped.
            String routeKeyUrl = keyUrl;
            if (!keyUrl.equals("/api/client/society_v2/commons/get_routes_list")) {
                routeKeyUrl = MyStringUtils.changeRoute(keyUrl);
            }
            String apiDomain = SDeviceInfo.getApi_domain();
            String finalUrl = apiDomain + routeKeyUrl + stringBuffer.toString();
            // Every + in the assembled URL, including any inside the encrypted values, is replaced
            // by %2B before sending, so a query decoder does not read it as a space.
            Response response = new OkHttpClient()
                    .newCall(
                            new Request.Builder()
                                    .url(finalUrl.replaceAll("\\+", "%2B"))
                                    .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                                    .addHeader("Content-Type", "application/json;charset=utf-8")
                                    .addHeader("Accept", "*/*")
                                    .build()
                    )
                    .execute();
            if (response.code() == 200) {
                final String responseStr = response.body().string();
                // With isReloadRouteList true, the list is refetched and stored, and the request
                // is repeated once with the flag false. With the flag false, or when the refetch
                // fails, the listener is never called for this request.
                if (!StringUtils.isEmpty(responseStr) && responseStr.contains("\"error_code\":109")) {
                    if (isReloadRouteList) {
                        getRouteList(new HttpResultListener() {
                            @Override
                            public void success(String data) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    String mData = json.optString("data");
                                    if (!StringUtils.isEmpty(mData)) {
                                        json.put("data", new JSONObject(mData));
                                    }
                                    SPUtil.put("SP_ROUTES_LIST", json);
                                    // The retry uses the four-argument form, so it runs with
                                    // isUseRouteKey true and cannot reload the list again.
                                    getRequest(finalRequestValue, keyUrl, httpResultListener, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error() {
                            }

                            @Override
                            public void failed() {
                            }
                        });
                    }
                } else {
                    if (!StringUtils.isEmpty(responseStr)) {
                        Log.v(TAG, "7--1 url===============" + finalUrl + "\n" + "response===============" + responseStr);
                        JSONObject object1 = new JSONObject(responseStr);
                        boolean success = object1.optBoolean("success");
                        if (success) {
                            String data = object1.optString("data");
                            if (!StringUtils.isEmpty(data)) {
                                String decrypt = ClientCryptorAndroid.DecryptString(data, "client_key_for_api");
                                // Unlike postRequest, a blank decryption result becomes an empty
                                // JSON object instead of failing to parse.
                                if (!StringUtils.isBlank(decrypt)) {
                                    object1.put("data", new JSONObject(decrypt));
                                } else {
                                    object1.put("data", new JSONObject());
                                }
                            }
                        }
                        Log.v(TAG, "7 url===============" + finalUrl + "\n" + "response===============" + object1);
                        if (httpResultListener != null) {
                            httpResultListener.success("" + object1);
                        }
                    } else {
                        if (httpResultListener != null) {
                            httpResultListener.success(responseStr);
                        }
                    }
                }
            } else {
                // A non-200 status closes the response and calls error().
                Log.v(TAG, "8 url===============" + finalUrl + "\n" + "response===============" + response.code());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            // Exceptions here call failed(), whereas every post sender calls error() for them.
            if (httpResultListener != null) {
                httpResultListener.failed();
            }
            e.printStackTrace();
        }
    }
    // endregion

    // region getRequestOriginal
    public void getRequestOriginal(String requestValue, String keyUrl, final HttpResultListener httpResultListener) {
        // The routes list request itself only waits for the info URL
        while (true) {
            // For the routes-list path only infotag_url is required. Any other path also waits for
            // SP_ROUTES_LIST, as getRequest does.
            String infoUrl = GlobalSettings.getInstance().getStringValue("infotag_url");
            String routesList = (String) SPUtil.get("SP_ROUTES_LIST", "");
            if (StringUtils.isBlank(infoUrl) || (!keyUrl.equals("/api/client/society_v2/commons/get_routes_list") && StringUtils.isBlank(routesList))) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            // requestValue is used as given after its leading ? is removed: it is not encrypted,
            // and no settings or signing fields are added.
            if (!StringUtils.isEmpty(requestValue) && requestValue.startsWith("?")) {
                requestValue = requestValue.substring(1);
            }
            if (!keyUrl.equals("/api/client/society_v2/commons/get_routes_list")) {
                keyUrl = MyStringUtils.changeRoute(keyUrl);
            }
            String apiDomain = SDeviceInfo.getApi_domain();
            // requestValue now holds the full URL. An empty query still leaves a trailing ?, as in
            // domain + path + "?".
            requestValue = apiDomain + keyUrl + "?" + requestValue;
            Response response = new OkHttpClient()
                    .newCall(
                            new Request.Builder()
                                    .url(requestValue.replaceAll("\\+", "%2B"))
                                    .addHeader("Authorization", (String) SPUtil.get("SP_USER_TOKEN", ""))
                                    .addHeader("Content-Type", "application/json;charset=utf-8")
                                    .addHeader("Accept", "*/*")
                                    .build()
                    )
                    .execute();
            // The body goes to success() undecrypted, and a non-200 status calls error().
            if (response.code() == 200) {
                String responseStr = response.body().string();
                Log.v(TAG, "4 " + requestValue + "\n" + "response===============" + responseStr);
                if (httpResultListener != null) {
                    httpResultListener.success(responseStr);
                }
            } else {
                Log.v(TAG, "url=====" + requestValue + "\n" + "=====responseError " + response.code());
                response.close();
                if (httpResultListener != null) {
                    httpResultListener.error();
                }
            }
        } catch (Exception e) {
            // As in getRequest, a thrown exception calls failed() instead of error().
            if (httpResultListener != null) {
                httpResultListener.failed();
            }
            e.printStackTrace();
        }
    }
    // endregion

    public interface HttpResultListener {
        /**
         * Receives the raw body from the plain senders. From postRequest and getRequest it
         * receives the response envelope, with its data decrypted when success is true.
         */
        void success(String data);

        /**
         * Called on a non-200 status by every sender, and on exceptions by the post senders.
         */
        void error();

        /**
         * Called only from the catch blocks of getRequest and getRequestOriginal.
         */
        void failed();
    }

}
