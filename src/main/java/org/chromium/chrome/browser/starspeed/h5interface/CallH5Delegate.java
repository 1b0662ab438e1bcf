package org.chromium.chrome.browser.starspeed.h5interface;

import android.os.Handler;
import android.os.Looper;

import org.chromium.chrome.browser.starspeed.H5TabManager;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.chromium.content_public.browser.WebContents;
import org.chromium.imango.websocket.model.ResponseModel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls from the app into the H5 page (member centre, login, tasks) held by H5TabManager.h5Tab.
 * Each call is one message {"code":"0","fnc":<name>,"data":{..},"msg":"ok"} (imango
 * ResponseModel) passed to the page's function window.nativeCallH5. A message is dropped when
 * the tab or its page does not exist yet; the page reads the current state itself when it loads.
 */
public class CallH5Delegate {

    /**
     * The page-side entry point that receives every message.
     */
    public static final String H5_FUNCTION = "window.nativeCallH5";
    public static final String CODE_OK = "0";
    public static final String MSG_OK = "ok";

    public static final String FNC_ROUTER_LINK = "notifyRouterLink";
    public static final String FNC_CURRENT_USER_CHANGE = "currentUserChange";
    public static final String FNC_USER_LOGOUT = "notifyUserLogout";
    public static final String FNC_UNREAD_MESSAGE = "notifyUnreadMessage";

    private static final String TAG = "CallH5Delegate";

    private static class Holder {
        static final CallH5Delegate instance = new CallH5Delegate();
    }

    public static CallH5Delegate getInstance() {
        return Holder.instance;
    }

    private CallH5Delegate() {
    }

    /**
     * Tells the page to show a route, e.g. "/shop" or "/login?step=0". data: {"path":route}.
     */
    public void notifyRouterLink(String route, JavaScriptCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("path", route == null ? "/" : route);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(FNC_ROUTER_LINK, data, callback);
    }

    /**
     * Gives the page the user info the server just returned (the "data" of users/info).
     */
    public void currentUserChange(JSONObject userInfo, JavaScriptCallback callback) {
        send(FNC_CURRENT_USER_CHANGE, userInfo, callback);
    }

    /**
     * Tells the page the user was logged out; no data.
     */
    public void notifyUserLogout(JavaScriptCallback callback) {
        send(FNC_USER_LOGOUT, null, callback);
    }

    /**
     * Tells the page whether there are unread messages. data: {"has_new_message":true|false}.
     */
    public void notifyUnreadMessage(boolean hasUnread, JavaScriptCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("has_new_message", hasUnread);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(FNC_UNREAD_MESSAGE, data, callback);
    }

    /**
     * Builds the script for one message and runs it in the page on the main thread: at once when
     * called there, else posted to it.
     */
    private void send(String fnc, JSONObject data, final JavaScriptCallback callback) {
        String json = new ResponseModel(CODE_OK, fnc, data, MSG_OK).toJson();
        if (json == null) {
            return;
        }
        final String script = H5_FUNCTION + " && " + H5_FUNCTION + "(" + json + ")";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Tab tab = H5TabManager.h5Tab;
                WebContents webContents = tab == null ? null : tab.getWebContents();
                if (webContents == null) {
                    ILog.e24(TAG + " no H5 page, dropped: " + script);
                    return;
                }
                ILog.e24(TAG + " " + script);
                webContents.evaluateJavaScript(script, callback);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
