/*
 * Keeps the signed-in user's state in preferences through SPUtil: the login token, the user-info
 * JSON, the user id and the session id. It mirrors parts of that state into GlobalSettings.
 * onLogin stores the token and ids from a login reply, then starts a line sync and
 * requestUserInfo, whose server reply is passed to setUserInfo. setUserInfo saves a changed
 * payload and notifies info listeners; when username or user_level differs, it re-checks the line
 * and restarts the VPN. onLogout clears all of it, stops the VPN and tells login-state listeners.
 * A single shared instance holds both listener lists.
 */
package org.chromium.chrome.browser.starspeed.connect;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.github.wombat.ss.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.chrome.browser.ChromeTabbedActivity3;
import org.chromium.chrome.browser.starspeed.h5interface.CallH5Delegate;
import org.chromium.chrome.browser.starspeed.model.ResponseModel;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.JPushManager;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {

    /**
     * Plain lists, walked by index when notifying; duplicates are kept and null entries are
     * skipped.
     */
    List<OnUserInfoChangeListener> onUserInfoChangeListeners = new ArrayList<>();
    List<OnLoginStateListener> onLoginStateListeners = new ArrayList<>();

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization makes that happen once.
     */
    private static class UserInfoManagerHolder {
        static UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return UserInfoManagerHolder.instance;
    }

    private UserInfoManager() {

    }

    /**
     * Returns "" when nothing has been saved or after a logout cleared it.
     */
    public String getUserInfo() {
        return (String) SPUtil.get("userInfo", "");
    }

    /**
     * Null, whitespace, "null" and "{}" (see isBlank) all become "", which means clearing the
     * stored info.
     */
    public void setUserInfo(String userInfoJsonStr) {
        if(isBlank(userInfoJsonStr))
            userInfoJsonStr = "";
        boolean userInfoChanged = false;
        String oldUserInfoJsonStr = (String) SPUtil.get("userInfo", "");
        ILog.e37("\nset用户信息: " + userInfoJsonStr + "\nold用户信息 : " + oldUserInfoJsonStr);
        // The stored copy is compared as it is and with its slashes escaped as "\/", the way
        // Android's JSONObject.toString() writes them. A re-serialized identical payload from
        // requestUserInfo therefore does not count as a change.
        if((!isBlank(oldUserInfoJsonStr) && !oldUserInfoJsonStr.equals(userInfoJsonStr) && !oldUserInfoJsonStr.replace("/","\\/").equals(userInfoJsonStr)) || (isBlank(oldUserInfoJsonStr) && !isBlank(userInfoJsonStr) && isLogin())) {
            // Saving happens in two cases. The first is a non-blank stored copy that differs in
            // both its plain and slash-escaped forms; this includes clearing to "". The second is
            // a blank stored copy, a non-blank new one and a stored token. So blank to blank never
            // writes, and a first payload that arrives while logged out is dropped.
            SPUtil.put("userInfo", userInfoJsonStr);
            GlobalSettings.getInstance().setStringValue("vpnUserInfo", userInfoJsonStr);
            notifyUsrInfoChanged();
            //所属连接信息改变重新连接
            if (!isBlank(userInfoJsonStr)) {
                // A blank stored copy means this is the first payload, which always counts as a
                // change that needs reconnecting.
                if(!isBlank(oldUserInfoJsonStr)) {
                    try {
                        // Only username and user_level matter here; optString gives "" for a
                        // missing key, so a key absent from both sides counts as equal. Example:
                        // user_level "1" to "2" triggers a reconnect, while a changed unrelated
                        // field only notifies listeners.
                        userInfoChanged = (!isBlank(oldUserInfoJsonStr)
                                && (!new JSONObject(oldUserInfoJsonStr).optString("username").equals(new JSONObject(userInfoJsonStr).optString("username"))
                                || !new JSONObject(oldUserInfoJsonStr).optString("user_level").equals(new JSONObject(userInfoJsonStr).optString("user_level"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON on either side means no reconnect, although the new
                        // string was already saved above.
                        userInfoChanged = false;
                    }
                }else{
                    userInfoChanged = true;
                }
            }
            if (userInfoChanged) {
                // Runs before autoStartVpn, so any line change it makes is in place when the
                // connection starts.
                LineInfoManager.getInstance().changeNodeIfLineNoMatchUserLeaver();
                ILog.e37("》》》autoConnect start :  ------ user info have change ");
                new AutoConnectController().autoStartVpn(ActivityManager.getInstance().currentActivity(), false, true, new AutoConnectController.OnConnectFinishListener() {
                    @Override
                    public void onConnectFinish() {
                        ILog.e37("《《《 autoConnect end《《《 :  ------ user info have change ");
                    }
                });
            }
        }
    }

    /**
     * A token counts as logged in when StringUtils.isBlank rejects it; onLogout writes "" here.
     */
    public boolean isLogin() {
        Object token = SPUtil.get("SP_USER_TOKEN", "");
        return !StringUtils.isBlank(token);
    }

    /**
     * True only when stored info parses and user_level is 0 or missing, since optInt falls back to
     * 0. Empty or unparseable info gives false.
     */
    public boolean isUserExpired() {
        boolean expired = false;
        String userInfoJsonStr = (String) SPUtil.get("userInfo", "");
        try {
            if (!StringUtils.isEmpty(userInfoJsonStr)) {
                JSONObject loginInfoJson = new JSONObject(userInfoJsonStr);
                if (loginInfoJson.optInt("user_level") == 0) {
                    expired = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expired;
    }

    /**
     * 用户等级
     *
     * @return -1 表示未登录
     */
    public int getUserLevel() {
        // A stored "{}" or "null" also gives -1, but a payload without a numeric user_level gives
        // 0.
        String userInfoJsonStr = (String) SPUtil.get("userInfo", "");
        int userLevel = -1;
        try {
            if (!isBlank(userInfoJsonStr)) {
                userLevel = new JSONObject(userInfoJsonStr).optInt("user_level");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userLevel;
    }

    /**
     * 添加用户信息改变监听
     */
    public void addOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        onUserInfoChangeListeners.add(listener);
    }

    /**
     * 添加登录状态改变监听
     */
    public void addOnLogoutListener(OnLoginStateListener listener) {
        // The same listener receives both onLogin and onLogout.
        onLoginStateListeners.add(listener);
    }

    public interface OnLoginStateListener {
        /**
         * 登出
         */
        public void onLogout();

        /**
         * 登入
         */
        public void onLogin();
    }

    public interface OnUserInfoChangeListener {
        public void onUserInfoChange();
    }

    /**
     * 登出
     */
    public void onLogout() {
        // With the token cleared, isLogin turns false and later requestUserInfo calls return at
        // once.
        SPUtil.put("SP_USER_TOKEN", "");
        GlobalSettings.getInstance().setStringValue("userId", "");
        GlobalSettings.getInstance().setStringValue("vpnToken", "");
        GlobalSettings.getInstance().setStringValue("vpnUserInfo", "");
        GlobalSettings.getInstance().setStringValue("vpnSessionId", "");
        //清除保存的线路
        LineInfoManager.getInstance().saveCurrentLinePersistence("");
        //清除用户信息
        UserInfoManager.getInstance().setUserInfo("");
        JPushManager.getInstance(ContextUtils.getApplicationContext()).setAlias("");
        JPushManager.getInstance(ContextUtils.getApplicationContext()).setTag("");
        ILog.e37("断开连接： 用户退出 ");
        VpnDelegate.getInstance().stopVpn();
        notifyOnLogout();
    }

    /**
     * On a JSONException, also for a reply without a "user" object, the token is not saved, but
     * the line sync, info refresh and login listeners still run. requestUserInfo does nothing
     * unless some token is stored.
     */
    public void onLogin(String loginInfoJsonStr) {
        try {
            JSONObject loginInfoJson = new JSONObject(loginInfoJsonStr);
            // getJSONObject throws when "user" is absent, which skips this line and the rest of
            // the block.
            SPUtil.put("SP_USER_TOKEN", loginInfoJson.getJSONObject("user").optString("api_token"));
            // Copies the value just saved, so "vpnToken" matches the preference; a missing
            // api_token saves "" and leaves isLogin false.
            GlobalSettings.getInstance().setStringValue("vpnToken", (String) SPUtil.get("SP_USER_TOKEN", ""));
            // optInt gives 0 for a missing id, which is stored as "0".
            saveUserId2SessionId(loginInfoJson.getJSONObject("user").optInt("id"), loginInfoJson.optString("proxy_session_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LineInfoManager.getInstance().requestSyncCurrentLine();
        // Runs after the token was saved, so its isLogin check can pass.
        UserInfoManager.getInstance().requestUserInfo();
        notifyOnLogin();
    }

    /**
     * Listeners can call getUserInfo to read the payload, because it is saved before this runs.
     */
    private void notifyUsrInfoChanged() {
        if (onUserInfoChangeListeners == null)
            return;
        for (int i = 0; i < onUserInfoChangeListeners.size(); i++) {
            OnUserInfoChangeListener listener = onUserInfoChangeListeners.get(i);
            if (listener != null)
                listener.onUserInfoChange();
        }
    }

    private void notifyOnLogout() {
        if (onLoginStateListeners == null)
            return;
        for (int i = 0; i < onLoginStateListeners.size(); i++) {
            OnLoginStateListener listener = onLoginStateListeners.get(i);
            if (listener != null)
                listener.onLogout();
        }
    }

    private void notifyOnLogin() {
        if (onLoginStateListeners == null)
            return;
        for (int i = 0; i < onLoginStateListeners.size(); i++) {
            OnLoginStateListener listener = onLoginStateListeners.get(i);
            if (listener != null)
                listener.onLogin();
        }
    }

    /**
     * Removes the first equal entry; nothing happens if it is absent.
     */
    public void removeOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        onUserInfoChangeListeners.remove(listener);
    }

    public void removeLoginStateListener(OnLoginStateListener loginlistener) {
        if (onLoginStateListeners != null && loginlistener != null)
            onLoginStateListeners.remove(loginlistener);
    }

    /**
     * 用户信息
     * 连通测通知web
     */
    public void requestUserInfo() {
        // Failures and errors are ignored, so the stored info stays as it was.
        if (!isLogin())
            return;
        HttpUtil.getInstance().postRequestUserInfo(new HttpUtil.HttpResultListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success(String result) {
                ILog.e37("getUserInfo success =====  " + result);
                try {
                    // A "data" object is saved through setUserInfo. It is also sent to the web
                    // page delegate and used as the push tag, all as data.toString().
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data != null) {
                        UserInfoManager.getInstance().setUserInfo(data.toString());
                        CallH5Delegate.getInstance().currentUserChange(data, null);
                        JPushManager.getInstance(ContextUtils.getApplicationContext()).setTag(data.toString());
                    } else {
                        // Without "data", the reply is read as a ResponseModel, and only a failed
                        // NO_TOKEN reply leads to logout; other errors are ignored.
                        ResponseModel responseModel = new Gson().fromJson(result, ResponseModel.class);
                        if (!responseModel.isSuccess() && responseModel.getError_code() == AutoConnectController.ConnectResultCode.NO_TOKEN) {
                            UserInfoManager.getInstance().onLogout();
                            // A Toast must be shown on the main thread, so it is posted to the
                            // main looper; it is skipped when ChromeTabbedActivity3 is in front.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!(ActivityManager.getInstance().currentActivity() instanceof ChromeTabbedActivity3))
                                        Toast.makeText(ContextUtils.getApplicationContext(), "当前账号异常，请重新登录", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Examples: null, "  ", " null " and "{}" are blank, but "{ }" is not, because only the exact
     * trimmed "{}" matches. Any object is checked through toString.
     */
    public static boolean isBlank(Object obj) {
        return obj == null
                || obj.toString().trim().length() == 0
                || "null".equals(obj.toString().trim())
                || "{}".equals(obj.toString().trim());
    }

    public String getSessionId() {
        return (String) SPUtil.get("SP_SESSION_ID", "");
    }

    public String getUserId() {
        return (String) SPUtil.get("userId", "");
    }

    /**
     * id用户id
     *
     * @param sessionId
     */
    public void saveUserId2SessionId(int id, String sessionId) {
        String idStr = String.valueOf(id);
        String oldUserId = getUserId();
        // Both keys are rewritten together when either the session id or the user id differs;
        // equal values write nothing.
        if (!getSessionId().equals(sessionId) || !oldUserId.equals(idStr)) {
            SPUtil.put("SP_SESSION_ID", sessionId);
            SPUtil.put("userId", idStr);
            GlobalSettings.getInstance().setStringValue("userId", idStr);
            // String.valueOf turns a null session id into "null" for GlobalSettings.
            GlobalSettings.getInstance().setStringValue("vpnSessionId", String.valueOf(sessionId));
            ILog.e37("》》》autoConnect start :  ------ UserId2SessionId have change");
        }

    }
}
