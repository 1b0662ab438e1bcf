/*
 * Drives automatic VPN connection for the browser. A request runs on a background task guarded by
 * the static isConnecting flag. It picks a target line from the user's level and the current line,
 * posts a connect request, decrypts the returned node parameters and starts the VPN through
 * VpnDelegate. Each outcome reaches a result listener as a ConnectResultCode or the server's raw
 * error_code, and autoStartVpn maps it to logout, a VIP dialog, a delayed or immediate retry, a
 * line sync or a finish callback. A VPN state listener clears the flag on states 2 and 4, reloads
 * a failed tab after 2 and starts a silent reconnect after 4.
 */
package org.chromium.chrome.browser.starspeed.connect;

import org.chromium.imango.websocket.model.ParamsModel;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.github.wombat.ss.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.ChromeTabbedActivity3;
import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.chrome.browser.starspeed.h5interface.CallH5Delegate;
import org.chromium.chrome.browser.syrorel.connect.LineModel;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.starspeed.ui.dialog.VIPDueDialog;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content.common.ClientCryptorAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, so new controllers are created freely, one per retry, while all shared
 * state lives in static fields.
 */
public class AutoConnectController {

    /**
     * Receives either a local ConnectResultCode or the server's error_code unchanged. Calls come
     * from the background task of requestConnectVpn or from the HttpUtil callbacks, not
     * necessarily the main thread.
     */
    public interface OnConnectResultListener {
        void onConnectResult(int resultCode);
    }
    /**
     * Called by autoStartVpn on the logout, VIP, no-login and default outcomes; the retry outcomes
     * hand it to the next attempt instead of calling it.
     */
    public interface OnConnectFinishListener {
        void onConnectFinish();
    }



    /**
     * Set by requestConnectVpn. Cleared by any non-success result, by the watchdog after a success
     * and by VPN states 2 and 4. While it is true, a non-forced request is dropped without any
     * callback.
     */
    public static AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * Backoff step for NO_SERVER and THE_LINE_IS_OUT_OF_SERVICE retries; restarted at 1 when more
     * than two minutes pass between such results.
     */
    private static int times = 0;
    /**
     * Time of the last NO_SERVER or out-of-service result, read for the two-minute window that
     * restarts the backoff.
     */
    private static long lastTimeMillis = 0;




    /**
     * Silent, non-forced form: no connect-failure toasts, no VIP dialog, and nothing happens while
     * another request holds isConnecting.
     */
    public void autoStartVpn(Context context, OnConnectFinishListener onConnectFinishListener) {
        autoStartVpn(context, true, false, onConnectFinishListener);
    }


    /**
     * Starts one attempt and handles its result. Retry branches create a new controller and call
     * this method again with the same arguments and listener. The chain ends when a branch calls
     * the finish listener, when it only requests a line sync, or when a request is dropped because
     * isConnecting is set.
     */
    public void autoStartVpn(Context context, boolean isSilent, boolean isForce, OnConnectFinishListener onConnectFinishListener) {
        requestConnectVpn(context, new OnConnectResultListener() {
            @Override
            public void onConnectResult(int code) {
                // Clearing the flag before the switch lets the retry branches below pass the
                // compareAndSet in requestConnectVpn. On success the flag stays set until a state
                // change or the watchdog clears it.
                if (code != ConnectResultCode.START_VPN_SUCCESS) {
                    isConnecting.set(false);
                } else {
                    // Watchdog: the time is static, so a later success moves it forward and older
                    // checks do nothing. Example: successes at t=0 and t=3000 ms; the check at
                    // 5050 sees 2050 ms and keeps the flag, and the check at 8050 sees 5050 ms and
                    // clears it if still set.
                    lastStartConnectingTime = System.currentTimeMillis();
                    PostTask.postDelayedTask(TaskTraits.BEST_EFFORT_MAY_BLOCK,() -> {
                        if(System.currentTimeMillis() - lastStartConnectingTime > 5000 && isConnecting.get()) {
                            isConnecting.set(false);
                        }
                    }, 5050);
                }
                ILog.e37("onConnectResult state: ——————— " + code);

                // Server error codes arrive here unchanged from connectVpn. A reply with success
                // false and error_code 101 takes the logout branch, and a reply without error_code
                // yields 0 and reaches default.
                switch (code) {
                    case ConnectResultCode.NO_TOKEN:
                    case ConnectResultCode.OUT_ALLOWED_AREA:
                    case ConnectResultCode.ACCOUNT_DISABLED:
                    case ConnectResultCode.RESPONSE_ACCOUNT_IS_DISABLE: {
                        if (ConnectResultCode.NO_TOKEN == code) {
                            ILog.e50("connect 接口报NO_TOKEN : " + code);
                        } else if (ConnectResultCode.ACCOUNT_DISABLED == code) {
                            ILog.e50("connect 接口报ACCOUNT_DISABLED : " + code);
                        } else if (ConnectResultCode.RESPONSE_ACCOUNT_IS_DISABLE == code) {
                            ILog.e50("connect 接口报RESPONSE_ACCOUNT_IS_DISABLE : " + code);
                        } else if (ConnectResultCode.OUT_ALLOWED_AREA == code) {
                            ILog.e50("connect 接口报ACCOUNT_DISABLED : " + code);
                        }
                        // Logout, the H5 notification and the toast run on the main thread, while
                        // the finish listener below is called at once and may run before them.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                UserInfoManager.getInstance().onLogout();
                                ILog.e39("3 errorCode state:" + code);
                                CallH5Delegate.getInstance().notifyUserLogout(null);
                                // No toast for OUT_ALLOWED_AREA, whose server message connectVpn
                                // has already toasted, and none while ChromeTabbedActivity3 is the
                                // current activity.
                                if (code != ConnectResultCode.OUT_ALLOWED_AREA
                                        && !(ActivityManager.getInstance().currentActivity() instanceof ChromeTabbedActivity3)) {
                                    Toast.makeText(context, "当前账号异常，请重新登录", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                        onConnectFinishListener.onConnectFinish();
                    }
                    return;
                    case ConnectResultCode.NO_VIP:
                    case ConnectResultCode.USER_OVERDUE: {
                        // The dialog is only considered for non-silent attempts, and only shown
                        // when the flag read through SPUtil is false.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isSilent) {
                                    if (!(Boolean)SPUtil.get("", false)) {
                                        VIPDueDialog.showWarningDialog();
                                    }
                                }
                            }
                        });
                        onConnectFinishListener.onConnectFinish();
                    }
                    return;

                    case ConnectResultCode.NO_SERVER:
                    case ConnectResultCode.THE_LINE_IS_OUT_OF_SERVICE: {

                        // Points the current line object at the automatic node of its kind before
                        // retrying: kind 1 gets AUTO_NODE_ID_KIND_1, any other kind
                        // AUTO_NODE_ID_KIND_0.
                        LineModel currentLineObject =  LineInfoManager.getInstance().getCurrentLineObject();
                        currentLineObject.nodeId = currentLineObject.lineKind == 1
                                ? LineInfoManager.AUTO_NODE_ID_KIND_1 : LineInfoManager.AUTO_NODE_ID_KIND_0 ;
                        ILog.e37("》》》autoConnect restart :  ------ 该线路已暂停使用, 重新获取线路信息 ");
                        // Backoff trace: after a pause of over two minutes times is 1, so the
                        // delay is 500 ms. Quick repeats give 1000, 1500 and so on up to 4500 ms
                        // at times 9, then 5000 ms from times 10 on. The very first result also
                        // starts at 1, because lastTimeMillis begins at 0.
                        if (System.currentTimeMillis() - lastTimeMillis > 1000 * 60 * 2) {
                            times = 1;
                        }

                        lastTimeMillis = System.currentTimeMillis();
                        long delayTime = 0;
                        if (times < 10) {
                            delayTime = times * 500;
                        } else {
                            delayTime = 5000;
                        }
                        times ++;
                        // Retries on the main looper after the delay; the new controller sees the
                        // same static counter and flag.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            AutoConnectController autoConnect = new AutoConnectController();
                            autoConnect.autoStartVpn(context, isSilent, isForce, onConnectFinishListener);
                        }, delayTime);
                    }
                    return;
                    case ConnectResultCode.NO_VVIP:
                    case ConnectResultCode.EXCEPTION:
                    case ConnectResultCode.RESPONSE_DATA_ERROR:
                    case ConnectResultCode.REQUEST_CONNECT_RESPONSE_IS_NULL:
                    case ConnectResultCode.START_VPN_FAIL:
                    case ConnectResultCode.REQUEST_CONNECT_FAILD:
                    case ConnectResultCode.REQUEST_CONNECT_ERROR:
                    case ConnectResultCode.REQUEST_CONNECT_DATA_IS_NULL:
                    case ConnectResultCode.REQUEST_CONNECT_NODE_IS_NULL: {
                        ILog.e37("》》》autoConnect restart :  ------ 各种重试 ");

                        // Retries at once with the same arguments. isConnecting was cleared above,
                        // so the new request is not dropped.
                        AutoConnectController autoConnect = new AutoConnectController();
                        autoConnect.autoStartVpn(context, isSilent, isForce, onConnectFinishListener);
                    }
                    return;
                    case ConnectResultCode.ILLEGAL_USERID_OR_SESSIONID:
                    case ConnectResultCode.CURRENT_LINE_IS_NULL: {
                        // Only a line sync is requested here; the finish listener is not called on
                        // this path.
                        LineInfoManager.getInstance().requestSyncCurrentLine(null);
                    }
                    return;

                    case ConnectResultCode.NO_LOGIN: {
                        // check2getTargetLine has already stopped the VPN before reporting
                        // NO_LOGIN.
                        UserInfoManager.getInstance().onLogout();
                        onConnectFinishListener.onConnectFinish();
                    }
                    return;

                    default: {
                        // Reached by ALREADY_CORRECT_CONNECTION, IGNORE, START_VPN_SUCCESS and any
                        // server code not listed above.
                        onConnectFinishListener.onConnectFinish();
                    }
                    return;
                }
            }
        }, isSilent, isForce);
    }

    /**
     * isForce 为 true 时，即使已有正在连接的任务也会先停止 VPN 再重新连接
     */
    private static long lastStartConnectingTime = 0;
    /**
     * Runs the whole attempt on a BEST_EFFORT_MAY_BLOCK task. A forced request goes ahead even
     * while isConnecting is set, and it stops the VPN first because connectVpn only requests when
     * the VPN state is 4. isSilent is inverted into the isShowToast flag of connectVpn.
     */
    public void requestConnectVpn(Context context, OnConnectResultListener onConnectResultListener, boolean isSilent, boolean isForce){
        PostTask.postTask(TaskTraits.BEST_EFFORT_MAY_BLOCK,() -> {
            // Checked and set in one step, so two requests at once cannot both pass.
            if (!isConnecting.compareAndSet(false, true) && !isForce) {
                ILog.e37(" 已有正在连接的任务 vpnConnecting: " + isConnecting.get() + " isForce: " + isForce);
                return;
            }

            isConnecting.set(true);

            if (isForce) {
                ILog.e37("断开连接： <强制重连> ,可能是因为用户等级变更或线路变更，isForce ： " + isForce);
                VpnDelegate.getInstance().stopVpn();
            }

            ILog.e37("—————————— 开始自动连接 ——————————");
            // A null target means a result code has already been sent to the listener.
            LineModel targetLine = check2getTargetLine(onConnectResultListener);
            if (targetLine != null) {
                ILog.e37(" targetLine : " + targetLine);
                connectVpn(targetLine, !isSilent, context, onConnectResultListener);
            }
        });
    }

    /**
     * Once true, the error and failed callbacks skip their timeout toast; it is set on the main
     * thread when that toast is shown.
     */
    static boolean haveShowConnectionFailToast;
    /**
     * Returns the line to connect to, or null after reporting a code to the listener. Login is
     * checked first, then the user level, then the target line is compared with the current one.
     */
    public LineModel check2getTargetLine(OnConnectResultListener onConnectResultListener) {
        //用户是否登录
        if (!UserInfoManager.getInstance().isLogin()) {
            onConnectResultListener.onConnectResult(ConnectResultCode.NO_LOGIN);

            ILog.e37("断开连接：用户未登录, 停止vpn");
            VpnDelegate.getInstance().stopVpn();
            return null;
        }

        // Level -1 reports IGNORE; level 0 stops the VPN and reports USER_OVERDUE. Levels 1 and 2
        // are mapped below; any other level leaves nodeId and lineKind at the LineModel defaults.
        int userLevel = UserInfoManager.getInstance().getUserLevel();
        if ( userLevel == -1) {
            ILog.e37("断开连接：用户级别无效");
            onConnectResultListener.onConnectResult(ConnectResultCode.IGNORE);
            return null;
        }
        else if ( userLevel ==  0) {
            ILog.e37("断开连接：用户已过期, 停止vpn");
            VpnDelegate.getInstance().stopVpn();
            onConnectResultListener.onConnectResult(ConnectResultCode.USER_OVERDUE);
            return null;
        }

        final LineModel currentLine = LineInfoManager.getInstance().getCurrentLineObject();

        // 根据用户等级确定目标线路
        LineModel targetLine = new LineModel();
        targetLine.nodeName = currentLine.nodeName;
        switch (userLevel) {
            case 1:
                // Level 1 is held to line kind 0. Example: a current line of kind 1 with node 37
                // becomes the kind-0 automatic node, while a current kind-0 line with node 12
                // stays on node 12.
                targetLine.nodeId = currentLine == null || currentLine.lineKind != 0 ? LineInfoManager.AUTO_NODE_ID_KIND_0 : currentLine.nodeId;
                targetLine.lineKind = 0;
                break;
            case 2:
                // Level 2 keeps the current node and kind; with no current line it takes the
                // kind-1 automatic node.
                targetLine.nodeId = currentLine == null ? LineInfoManager.AUTO_NODE_ID_KIND_1 : currentLine.nodeId ;
                targetLine.lineKind = currentLine == null ? 1 : currentLine.lineKind;
                break;
        }

        //目标线路是不是等于当前线路，是则不需要重连
        if (currentLine != null && currentLine.nodeId == targetLine.nodeId) {
            // Same node: only a VPN in state 4 goes on to a new connect. Any other state reports
            // ALREADY_CORRECT_CONNECTION, which autoStartVpn passes to its default branch.
            if (VpnDelegate.getInstance().getVpnState() != 4) {

                if (VpnDelegate.getInstance().getVpnState() == 2) {
                    ILog.e37("已正确连接，终止自动重连");
                    onConnectResultListener.onConnectResult(ConnectResultCode.ALREADY_CORRECT_CONNECTION);
                } else {
                    ILog.e37("33 还有任务未完成，终止自动重连");
                    onConnectResultListener.onConnectResult(ConnectResultCode.ALREADY_CORRECT_CONNECTION);
                }
                return null;
            }

        } else {
            // Different node: the running VPN is stopped before the target is returned, because
            // connectVpn refuses to request while the state is not 4.
            VpnDelegate.getInstance().stopVpn();
            ILog.e37("断开连接：用户等级和线路等级不匹配, 停止vpn，" + " targetNodeId：" +  targetLine.nodeId
                    + "  currentLine :" + currentLine
            );
        }
        return targetLine;
    }

    /**
     * Checks the session, sends the connect request for the line's node and turns the HTTP reply
     * into a single result code for the listener. On a successful reply it builds ParamsModel from
     * decrypted fields and starts the VPN.
     */
    private void connectVpn(LineModel lineModel, boolean isShowToast,Context context, OnConnectResultListener onConnectResultListener){
        String userId = UserInfoManager.getInstance().getUserId();
        String sessionId = UserInfoManager.getInstance().getSessionId();
        // Blank ids send a connect_fail analytics event and ILLEGAL_USERID_OR_SESSIONID, on which
        // autoStartVpn only requests a line sync.
        if (StringUtils.isBlank(userId) || StringUtils.isBlank(sessionId)) {
            ILog.e37("vpnConnectOnclick:连接失败 userId" + userId + " 或者 sessionId" + sessionId + " 不合法 ");
            JiGuangAnalysisHelper.getInstance().onEvent(context, "connect_fail");
            onConnectResultListener.onConnectResult(ConnectResultCode.ILLEGAL_USERID_OR_SESSIONID);
            return;
        }

        int nodeId = lineModel.nodeId;
        // Only the local nodeId is replaced by the automatic node for the line kind; lineModel
        // itself keeps -99900 and is passed as is to requestSyncCurrentLine.
        if (nodeId == -99900 ) {
            nodeId = lineModel.lineKind == 1 ? LineInfoManager.AUTO_NODE_ID_KIND_1 : LineInfoManager.AUTO_NODE_ID_KIND_0;
        }

        ILog.e37("33 在请求connect 接口之前 vpn 状态" + VpnDelegate.getInstance().getVpnState());
        // Any state other than 4 ends the attempt as ALREADY_CORRECT_CONNECTION without a request.
        if (VpnDelegate.getInstance().getVpnState() != 4) {
            ILog.e37("33 在请求connect 接口之前先确定vpn状态为stop，以免token变更后报错");
            onConnectResultListener.onConnectResult(ConnectResultCode.ALREADY_CORRECT_CONNECTION);
            return;
        }
        ILog.e37("请求connect 接口，nodeId" + nodeId);
        HttpUtil.getInstance().postRequestConnect(nodeId, new HttpUtil.HttpResultListener() {
            @Override
            public void success(String string) {
                // Runs on every HTTP success, before the body is parsed, so the line is synced
                // even when the body reports failure.
                LineInfoManager.getInstance().requestSyncCurrentLine(lineModel);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(string);
                    ILog.e37("请求连接接口，response = " + string);
                    if (jsonObject.optBoolean("success")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONObject node = data.optJSONObject("node");
                            if (node != null) {

                                ParamsModel paramsModel = new ParamsModel();
                                //解密参数
                                String method = ClientCryptorAndroid.DecryptString(node.optString("encrypt_method"), "client_key_for_connect");
                                // Every node field, and the proxy_session_token taken from data
                                // rather than node, is decrypted with the same key string.
                                String password = ClientCryptorAndroid.DecryptString(node.optString("password"), "client_key_for_connect");
                                String remotePort = ClientCryptorAndroid.DecryptString(node.optString("port"),"client_key_for_connect");
                                String ip = ClientCryptorAndroid.DecryptString(node.optString("url"), "client_key_for_connect");

                                String pToken = ClientCryptorAndroid.DecryptString(data.optString("proxy_session_token"), "client_key_for_connect");

                                paramsModel.setEncrypt_method(method);
                                paramsModel.setPassword(password);
                                paramsModel.setPort(remotePort);
                                paramsModel.setUrl(ip);
                                // The user field joins the ids with "|", e.g. "u1|s9|t3" for user
                                // u1, session s9 and token t3.
                                paramsModel.setUser(userId + "|" +  sessionId + "|" +  pToken);

                                ILog.e37("***开始连接本地***  解密之前 proxy_session_token" + data.optString("proxy_session_token"));
                                //开启 vpn
                                boolean vpnServiceSuccess = VpnDelegate.getInstance().startVpn(paramsModel);
                                // START_VPN_SUCCESS only means the VPN was started; the connection
                                // itself is confirmed later through state changes seen by
                                // addOnStateChangeListener.
                                if (!vpnServiceSuccess) {
                                    onConnectResultListener.onConnectResult(ConnectResultCode.START_VPN_FAIL);
                                } else {
                                    ILog.e37("连接成功，等待返回状态 ");
                                    onConnectResultListener.onConnectResult(ConnectResultCode.START_VPN_SUCCESS);
                                }
                            } else {
                                ILog.e37( "请求连接接口，返回\"node\"字段为空 " + string);
                                onConnectResultListener.onConnectResult(ConnectResultCode.REQUEST_CONNECT_NODE_IS_NULL);
                            }

                        } else {
                            ILog.e37("请求连接接口，返回data字段为空 " + string);
                            onConnectResultListener.onConnectResult(ConnectResultCode.REQUEST_CONNECT_DATA_IS_NULL);
                        }
                    } else {
                        ILog.e37("断开连接：请求连接接口，返回success为false  response:" + string);
                        // The VPN is stopped before the server's code is reported, whichever code
                        // it is.
                        VpnDelegate.getInstance().stopVpn();
                        // optInt returns 0 when error_code is missing, which autoStartVpn treats
                        // as the default case.
                        final int errorCode = jsonObject.optInt("error_code");
                        // Shows the server message when toasts are enabled, and always for
                        // OUT_ALLOWED_AREA, even on silent attempts.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowToast) {
                                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == ConnectResultCode.OUT_ALLOWED_AREA) {
                                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        onConnectResultListener.onConnectResult(errorCode);
                    }

                } catch (JSONException e) {
                    // Malformed JSON, and any other exception thrown while decrypting or starting
                    // the VPN, becomes EXCEPTION, which autoStartVpn retries at once.
                    onConnectResultListener.onConnectResult(ConnectResultCode.EXCEPTION);
                    ILog.e37("断开连接：JSONException");
                    VpnDelegate.getInstance().stopVpn();
                    e.printStackTrace();
                } catch (Exception e) {
                    onConnectResultListener.onConnectResult(ConnectResultCode.EXCEPTION);
                    ILog.e37("断开连接：Exception");
                    VpnDelegate.getInstance().stopVpn();
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {
                // Unlike failed, this path also sends the connect_fail analytics event.
                JiGuangAnalysisHelper.getInstance().onEvent(context, "connect_fail");
                ILog.e37("断开连接： postRequestConnect error()  ");
                VpnDelegate.getInstance().stopVpn();
                if (isShowToast) {
                    if (!haveShowConnectionFailToast) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
                                haveShowConnectionFailToast = true;
                            }
                        });
                    }
                }

                onConnectResultListener.onConnectResult(ConnectResultCode.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void failed() {
                VpnDelegate.getInstance().stopVpn();
                // Same handling as error but without the analytics event, and the toast flag is
                // checked inside the main-thread runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowToast) {
                            if (!haveShowConnectionFailToast) {
                                Toast.makeText(context, "连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
                                haveShowConnectionFailToast = true;
                            }
                        }
                    }
                });

                // REQUEST_CONNECT_FAILD makes autoStartVpn retry at once.
                onConnectResultListener.onConnectResult(ConnectResultCode.REQUEST_CONNECT_FAILD);
            }
        });
    }

    /**
     * The codes below 200 are not produced in this file; they reach autoStartVpn only as the
     * server's error_code. Codes 2021 to 2036 include the values check2getTargetLine and
     * connectVpn report themselves.
     */
    public class ConnectResultCode {

        /**
         * Sent for user level -1; it lands in the default branch and just finishes the attempt.
         */
        public static final int IGNORE = 2036; //忽略不计
        public static final int  NO_SERVER = 4;
        public static final int THE_LINE_IS_OUT_OF_SERVICE = 5; //该线路已暂停使用

        public static final int RESPONSE_DATA_ERROR = 2026;
        public static final int RESPONSE_ACCOUNT_IS_DISABLE= 2027;
        public static final int CURRENT_LINE_IS_NULL = 2028;
        public static final int REQUEST_CONNECT_RESPONSE_IS_NULL = 2029;
        public static final int START_VPN_FAIL = 2030;
        public static final int REQUEST_CONNECT_NODE_IS_NULL = 2031;
        public static final int REQUEST_CONNECT_DATA_IS_NULL = 2032;
        public static final int REQUEST_CONNECT_ERROR = 2033;
        public static final int REQUEST_CONNECT_FAILD = 2034;
        public static final int START_VPN_SUCCESS = 2035;

        public static final int NO_TOKEN = 101;
        public static final int ACCOUNT_DISABLED = 102;
        public static final int OUT_ALLOWED_AREA = 106;

        public static final int NO_VIP = 9;
        public static final int NO_VVIP = 10;

        public static final int ILLEGAL_USERID_OR_SESSIONID = 2021;
        public static final int EXCEPTION = 2022;
        public static final int NO_LOGIN = 2023;
        public static final int USER_OVERDUE = 2024;
        public static final int ALREADY_CORRECT_CONNECTION = 2025;




    }

    /**
     * Each call registers another listener with VpnDelegate. It reacts to state 2 (connected, per
     * its comment) and to state 4 by reloading or reconnecting.
     */
    public void addOnStateChangeListener() {

        VpnDelegate.OnStateChangeListener onStateChangeListener = new VpnDelegate.OnStateChangeListener(){

            @Override
            public void onStateChanged(int state) {
                // States 2 and 4 both end a pending attempt, so a new request can pass the
                // compareAndSet.
                if (state == 2 || state == 4) {
                    isConnecting.set(false);
                }
                /**
                 * 已连接：若当前标签页显示错误页或仍在加载，则重新加载
                 */
                if(state == 2){
                    // Waits 500 ms on a background task, then inspects the tab on the main thread.
                    PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
                        @Override
                        public void run() {
                            try {
                               Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                      @Override
                                      public void run() {
                                          // The reload applies only when the current activity is a
                                          // ChromeTabbedActivity and its tab exists.
                                          if(ActivityManager.getInstance().currentActivity() instanceof ChromeTabbedActivity) {
                                              Tab tab = ((ChromeTabbedActivity) ActivityManager.getInstance().currentActivity()).getActivityTab();
                                              if (tab != null &&(tab.isShowingErrorPage() || tab.isLoading())) {
                                                  tab.reload();
                                              }
                                          }
                                      }
                                  });
                           }
                       });
                 } else  if (state == 4  && !isConnecting.get()) {
                    // The flag was cleared just above, so this branch is skipped only if another
                    // request has set it again in between.
                    PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // After one second a silent, non-forced attempt starts with the
                                // current activity as its context; its finish listener only logs.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ILog.e37("》》》autoConnect start :  ------ connect is stop");
                            AutoConnectController autoConnect = new AutoConnectController();
                            autoConnect.autoStartVpn(ActivityManager.getInstance().currentActivity(), new OnConnectFinishListener() {
                                @Override
                                public void onConnectFinish() {
                                    ILog.e37("《《《 autoConnect end《《《 :  ------ connect is stop");
                                }
                            });
                        }
                    });
                }

            }
        };

        // The listener is added without any removal here, so it stays registered for as long as
        // VpnDelegate keeps it.
        VpnDelegate.getInstance().addOnStateChangeListener(onStateChangeListener);
    }
}
