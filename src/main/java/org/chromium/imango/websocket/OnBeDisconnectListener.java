package org.chromium.imango.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.github.wombat.ss.util.StringUtils;

import java.net.ConnectException;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.ChromeTabbedActivity3;
import org.chromium.chrome.browser.starspeed.AppConstants;
import org.chromium.chrome.browser.starspeed.connect.UserInfoManager;
import org.chromium.chrome.browser.starspeed.connect.VpnDelegate;
import org.chromium.chrome.browser.starspeed.h5interface.CallH5Delegate;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.starspeed.ui.dialog.VIPDueDialog;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.JPushManager;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.imango.websocket.util.birdSocket.SocketClient;
import org.json.JSONException;
import org.json.JSONObject;

//客户端类
public class OnBeDisconnectListener implements Runnable {
    private static final String TAG = "OnBeDisconnectListener";

    /**
     * Runs the connect sequence on the calling thread, so the one-second sleep blocks whichever
     * thread executes this Runnable.
     */
    @Override
    public void run() {
        connectSSLocal();
    }

    //连接ss-local
    private void connectSSLocal() {
        Log.e(TAG, "connectSSLocal: ");
        try {
            // Every attempt waits here first, including each retry started from onErr, so a
            // refused connection is retried at most about once per second.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt only shortens the wait; the connect still goes ahead, and the thrown
            // exception has already cleared the thread's interrupt flag.
            e.printStackTrace();
        }
        SocketClient.getSingle().getTCPConnect("0.0.0.0", AppConstants.SSLocalPORT2, "", new SocketClient.CallBackSocketTCP() {
            @Override
            public void Receive(String message) {
                Log.e(TAG, "Receive: " + message);
                // Blank messages are ignored, and only an exact match with one of the five strings
                // below acts; any other text is just logged.
                if (!StringUtils.isBlank(message)) {
                    if (message.equals("token_handshake_failed")
                            || message.equals("http_tls_handshake_failed")
                            || message.equals("user_level_not_match_server") ||
                            message.equals("user_service_expired")
                            || message.equals("vpn_service_restart")
                    ) {
                        ILog.e37("断开连接：收到ss发来的指令");
                        // The VPN is stopped for all five messages before any message-specific
                        // handling, and nothing here reconnects it afterwards.
                        VpnDelegate.getInstance().stopVpn();
                        if (message.equals("user_service_expired")) {
                            //刷新用户信息
                            if (UserInfoManager.getInstance().isLogin()) {
                                // Only the data object of the reply is stored, both as push tags
                                // and as user info; a null body, a missing data field, or the
                                // error and failed callbacks leave the stored info unchanged.
                                HttpUtil.getInstance().postRequestUserInfo(new HttpUtil.HttpResultListener() {
                                    @Override
                                    public void success(final String json) {
                                        if(json == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            if (data != null) {
                                                JPushManager.getInstance(ContextUtils.getApplicationContext())
                                                        .setTag(data.toString());
                                                UserInfoManager.getInstance().setUserInfo(data.toString());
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

                                    @Override
                                    public void failed() {

                                    }
                                });
                            }
                        }
                        if (message.equals("token_handshake_failed")) {
                            // Posted to the main looper so that the logout, the h5 callback and
                            // the Toast run on the UI thread, whatever thread delivers Receive.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //清空登录信息
                                    UserInfoManager.getInstance().onLogout();
                                    //回调到h5
                                    CallH5Delegate.getInstance().notifyUserLogout(null);
                                    //提示用户重新登录
                                    if (!(ActivityManager.getInstance().currentActivity() instanceof ChromeTabbedActivity3)) {
                                        // The toast is skipped while ChromeTabbedActivity3 is the
                                        // current activity, so this prompt appears only on other
                                        // screens.
                                        Toast.makeText(ContextUtils.getApplicationContext(), "当前账号异常，请重新登录", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void isConnect(boolean isconnect) {
                Log.e(TAG, "SocketClient:state =-=" + isconnect);
            }

            @Override
            public void onErr(Exception e) {
                Log.e(TAG, "onErr =-=" + e.getMessage());
                // Only a ConnectException restarts connectSSLocal; other errors are just logged
                // and leave the link down.
                if(e instanceof ConnectException) {
                    connectSSLocal();
                }
            }
        });
    }

    /**
     * Static and shared by all instances, so the six-second window is global; it starts at 0, so
     * the first call always passes.
     */
    static long lastTime;

    /**
     * @return 是否需要弹窗告训用户
     * 判断用户到期
     */
    public boolean showWarningDialog() {
        // Example: a call at 10000 ms after one at 5000 ms sees a gap of 5000, which is not over
        // 6000, so it returns false and leaves lastTime unchanged; a call at 12000 ms passes and
        // restarts the window. The result is true whenever the window has passed, even when the
        // stored flag suppresses the dialog.
        if (System.currentTimeMillis() - lastTime > 6 * 1000) {
            lastTime = System.currentTimeMillis();
            if (!(Boolean) SPUtil.get("", false)) {
                VIPDueDialog.showWarningDialog();
            }
            return true;
        }
        return false;
    }
}
