/*
 * Runs a phone-number login that either shows the JVerification one-tap authorization page or
 * opens an H5 login page in a tab. prepare runs first on a background task and sets the shared
 * static fields shouldShowJVPage and deviceCheckPhoneData from a server device check.
 * onLoginButtonClick later reads those fields to pick a path. The one-tap path installs a custom
 * page config and calls the SDK; on success, onJVPageSuccess sends the SDK token to the server.
 * Most navigation goes through goLoginStep9, which builds a "login?step=N" route with stored
 * channel parameters and opens it on the main thread.
 */
package org.chromium.chrome.browser.starspeed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.github.wombat.ss.util.StringUtils;
import com.google.gson.Gson;
import com.syrorel.browser.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ContextUtils;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.starspeed.report.ReportBean;
import org.chromium.chrome.browser.starspeed.report.ReportUtils;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.starspeed.util.UrlUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class JVerificationProvider {

    /**
     * Written only by prepare's callbacks. It is true when the device supports one-tap
     * verification but the server device check did not succeed. It stays false until a callback
     * runs, so a click before then takes the H5 path.
     */
    public static boolean shouldShowJVPage;
    public static boolean stop = false;
    /**
     * Raw response body of a device check whose success flag was true. It is written only on that
     * success, so a later failed or unsupported prepare leaves an earlier value in place.
     */
    private static String deviceCheckPhoneData;

    /**
     * 极光一键登录
     */
    public void loginAuth(final Context context) {
        stop = true;
        // If the environment cannot do one-tap verification, the step 0 H5 page opens at once. The
        // message text is passed as the extend string and appended to the route.
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);
        if (!verifyEnable) {
            ILog.e39("[2016] 是否支持认证 : " + verifyEnable);
            goLoginStep0(context, "当前网络环境不支持认证");
            return;
        }
        ReportUtils.report(new ReportBean("secverify_open"),null);
        // The custom UI is installed before loginAuth opens the authorization page, so the page
        // uses this layout.
        setUIConfig(context, false);
        JVerificationInterface.loginAuth(context, true, new VerifyListener() {
            @Override
            public void onResult(int code, String message, String operator) {
                // code=6000 时 message 为登录token；code=6002 为用户取消
                ILog.e39("[" + code + "]message=" + (code == 6000 ? "" : message) + ", operator=" + operator);
                closeActivity();
                // 6000 passes the token and operator on to onJVPageSuccess, which verifies them on
                // the server. 6002 only records an analytics event. Every other code falls back to
                // the step 2 H5 page, and 2001 also shows a long toast posted to the main looper.
                if (code == 6000) {
                    ILog.e39("极光登录成功  ");
                    onJVPageSuccess(message, operator, context);
                    JiGuangAnalysisHelper.getInstance().onEvent(context, "secverify_done_click");
                } else if (code == 6002) {
                    ILog.e39(" 用户取消  ");
                    JiGuangAnalysisHelper.getInstance().onEvent(context, "secverify_back_click");
                } else if (code == 2001) {
                    // The toast is posted to the main looper because the SDK callback's thread is
                    // not assumed to be the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "一键登录失败，试试其他方式登录吧", Toast.LENGTH_LONG).show();
                        }
                    });
                    ILog.e39("极光登录失败  " + code);
                    goLoginStep2(context, "");
                    JiGuangAnalysisHelper.getInstance().onEvent(context, "secverify_back_click");
                }else{
                    ILog.e39("极光登录失败  " + code);
                    goLoginStep2(context, "");
                    JiGuangAnalysisHelper.getInstance().onEvent(context, "secverify_back_click");
                }

            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                ILog.e39("[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    public void closeActivity() {

    }

    /**
     * 设置自定义UI
     */
    private void setUIConfig(Context context, boolean isFull) {
        // The same portrait config object is passed for both arguments of setCustomUIWithConfig.
        JVerifyUIConfig uiConfig = getPortraitConfig(context, isFull);
        JVerificationInterface.setCustomUIWithConfig(uiConfig, uiConfig);
    }

    /**
     * 获取竖屏样式
     */
    private JVerifyUIConfig getPortraitConfig(Context context, boolean isFull) {

        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        // Extra text view placed under the one-tap button. It is 277x45 dp like the button,
        // centered horizontally, and 435 dp from the top. The button's offset plus height is 375 +
        // 45 = 420, which leaves a gap.
        TextView mobile_login = new TextView(context);
        mobile_login.setText("其他号码登录");//设置按钮文字
        mobile_login.setTextSize(16);
        mobile_login.setTextColor(ApiCompatibilityUtils.getColor(context.getResources(), R.color.highlight_color_on_light_text));
        mobile_login.setGravity(Gravity.CENTER);

        //构建布局参数
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dp2Pix(ContextUtils.getApplicationContext(), 277),
                dp2Pix(ContextUtils.getApplicationContext(), 45));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
        lp.setMargins(dp2Pix(context, 0), dp2Pix(context, 435f), 0, 0);
        mobile_login.setLayoutParams(lp);//设置布局参数


        TextView title = new TextView(context);
        title.setText("星海");//设置按钮文字
        title.setTextSize(18);
        title.setTextColor(ApiCompatibilityUtils.getColor(context.getResources(), R.color.highlight_color_on_light_text));
        title.setGravity(Gravity.CENTER);

        //构建布局参数
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                dp2Pix(ContextUtils.getApplicationContext(), 100),
                dp2Pix(ContextUtils.getApplicationContext(), 25));
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
        lp2.setMargins(dp2Pix(context, 0), dp2Pix(context, 127f), 0, 0);
        title.setLayoutParams(lp2);//设置布局参数

        // Numeric sizes and offsets in this chain are passed to the SDK as plain numbers without
        // going through dp2Pix. Image paths are resource names. Privacy is pre-checked with
        // setPrivacyState(true), and the hint toast is the one shown when the privacy box is not
        // checked.
        configBuilder
                .setStatusBarColorWithNav(true)
                .setNavColor(0xFFFFFFFF)
                .setNavText("")
                .setNavTextColor(0xFFFFFFFF)
                .setNavReturnImgPath("ic_back")
                .setNavTransparent(false)
                .setNavReturnBtnOffsetX(20)
                .setSloganTextSize(14)
                .setSloganOffsetY(10)
                .setLogoHidden(false)
                .setLogoWidth(192) //设置logo宽度
                .setLogoHeight(197) //设置logo高度
                .setLogoImgPath("reg_pic") //设置logo（app的logo）
                .setLogoOffsetY(0)
                .setNumberColor(0xFF505050)
                .setNumberSize(32)
                .setNumFieldOffsetY(231)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("bottom_menu_to_login2")
                .setLogBtnOffsetY(375)
                .setLogBtnTextSize(18)
                .setLogBtnWidth(277)
                .setLogBtnHeight(45)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(271)
                .setSloganHidden(false)
                .setPrivacyOffsetY(35)
                .setPrivacyState(true)
                .setPrivacyText("登录即代表您同意", "和", "、", "")
                .setAppPrivacyOne("《用户服务协议》", UrlUtil.getH5Url("#/about/terms?neednav=0&from=setting"))
                .setAppPrivacyTwo("《隐私政策》", UrlUtil.getH5Url("#/about/privacy?neednav=0&from=setting"))
                .setAppPrivacyColor(0xFF777777, 0xFF6882FF)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyNavColor(0xFF6882FF)
                .setPrivacyTextSize(14)
                .setPrivacyCheckboxSize(14)
                .setPrivacyWithBookTitleMark(true)
                .enableHintToast(true, Toast.makeText(context, "请先同意隐私协议", Toast.LENGTH_SHORT))
		.addCustomView(mobile_login, true, new JVerifyUIClickCallback() {
                    // Tapping the extra view opens the step 2 H5 page with an empty extend string.
                    @Override
                    public void onClicked(Context context, View view) {
                        ILog.e39(" 用户点击其他方式登录  ");
                        goLoginStep2(context, "");

                    }
                });

        return configBuilder.build();
    }

    /**
     * dp转px
     */
    private int dp2Pix(Context context, float dpValue) {
        // Converts dp to pixels with round-half-up. For example, at density 2.75, 45 dp gives 45 *
        // 2.75 + 0.5 = 124.25, which truncates to 124 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens the route directly with the given step. Unlike goLoginStep9, it adds no channel
     * parameters and does not post to the main looper.
     */
    public void closeJVAAndStartH5(final Context context, String step) {
        new H5TabManager().toWebPage(context, "login?step=" + step);
    }


    /**
     * Must run before onLoginButtonClick so the static fields are filled. The SDK check and the
     * HTTP request run off the main thread on a best-effort task, and the result arrives
     * asynchronously through the listener.
     */
    public void prepare(final Context context) {
        ILog.e39(" 开始准备 ");

        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);

                OnResponseListener onResponseListener = new OnResponseListener() {
                    @Override
                    public void onResponse(boolean flag, String obj) {
                        // flag true means the device check succeeded, so the H5 path is used with
                        // the stored body. flag false selects the one-tap page.
                        if (flag) {
                            shouldShowJVPage = false;
                            deviceCheckPhoneData = obj;
                            ILog.e39(" 准备结束： 不需要极验 ");
                        } else {
                            shouldShowJVPage = true;
                            ILog.e39(" 准备结束： 需要极验 ");
                        }
                    }
                };
                if (verifyEnable) {
                    HttpUtil.getInstance().getDeviceCheckPhone(new HttpUtil.HttpResultListener() {
                        @Override
                        public void success(String obj) {
                            try {
                                // A null body, a success field that is not true, or a body that
                                // fails to parse all count as failure. Only a body with success
                                // true is handed on as success.
                                if (obj == null) {
                                    onResponseListener.onResponse(false, obj);
                                    return;
                                }
                                JSONObject json = new JSONObject(obj);
                                if (!json.optBoolean("success")) {
                                    onResponseListener.onResponse(false, obj);
                                    return;
                                }
                                onResponseListener.onResponse(true, obj);

                            } catch (JSONException e) {
                                onResponseListener.onResponse(false, obj);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error() {
                            onResponseListener.onResponse(false, "");
                        }

                        @Override
                        public void failed() {
                            onResponseListener.onResponse(false, "");
                        }
                    });

                } else {
                    // On unsupported devices the H5 path is chosen without any device check, and
                    // deviceCheckPhoneData is left unchanged.
                    shouldShowJVPage = false;
                    ILog.e39(" 准备结束： 不支持极验 ");
                }

            }
        });

    }

    /**
     * Uses the state set by prepare. One-tap runs only when shouldShowJVPage is true. Otherwise a
     * stored device check body opens step 0 with its fields, and without one the step 2 page
     * opens.
     */
    public void onLoginButtonClick(Context context) {
        if (shouldShowJVPage) {
            ILog.e39(" 打开极验页面 " );
            loginAuth(context);
        } else {

            ILog.e39(" 打开H5登录页面 ");

            if (!StringUtils.isBlank(deviceCheckPhoneData)) {
                try {
                    // Fields are read from the top level of the stored body, and missing keys
                    // become empty strings or false. For example, {"phone":"x","exist":true} gives
                    // phone=x&operator=&token=&exist=1. If parsing fails, only the stack trace is
                    // printed and no page opens.
                    JSONObject jsonObject = new JSONObject(deviceCheckPhoneData);
                    String phone = jsonObject.optString("phone");
                    String operator = jsonObject.optString("operator");
                    String authLoginToken = jsonObject.optString("auto_login_token");
                    boolean exist = jsonObject.optBoolean("exist");

                    String extend = "phone=" + phone + "&operator=" + operator + "&token=" + authLoginToken + "&exist=" + (exist ? "1" : "0");

                    goLoginStep0(context, extend);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                goLoginStep2(context, "");
            }

        }

    }

    /**
     * Called with the SDK login token after a 6000 result. It posts the token and operator to the
     * server on a background task and opens step 1 on success or step 2 on failure.
     */
    public void onJVPageSuccess(final String loginToken, final String operator, final Context context) {

        PostTask.postTask(TaskTraits.BEST_EFFORT, new Runnable() {
            @Override
            public void run() {
                OnResponseListener onResponseListener = new OnResponseListener() {
                    @Override
                    public void onResponse(boolean flag, String json) {
                        if (flag) {
                            ILog.e39(" 请求服务端验证极验登录token 成功 " );
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // jsonObject stays null only if the data string fails to parse, and
                            // then no page opens.
                            if (jsonObject != null) {
                                String phone = jsonObject.optString("phone");
                                String authLoginToken = jsonObject.optString("auto_login_token");
                                boolean exist = jsonObject.optBoolean("exist");
                                // Unlike the device check route, this extend string carries no
                                // operator.
                                String extend = "phone=" + phone + "&token=" + authLoginToken + "&exist=" + (exist ? "1" : "0");
                                goLoginStep1(context, extend);
                            }
                        } else {
                            ILog.e39(" 请求服务端验证极验登录token 失败 " );
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "一键登录失败，试试其他方式登录吧", Toast.LENGTH_LONG).show();
                                }
                            });
                            // On failure the extend string is the raw response body or the fixed
                            // error text from error() or failed(), and it is appended to the step
                            // 2 route.
                            goLoginStep2(context, json);
                        }

                    }
                };

                ILog.e39("请求接口 loginToken");

                HttpUtil.getInstance().postAuthLoginToken(loginToken, operator, new HttpUtil.HttpResultListener() {
                    @Override
                    public void success(String obj) {
                        try {
                            if (obj == null) {
                                onResponseListener.onResponse(false, obj);
                                return;
                            }
                            // Success needs a non-null body, a success field of true and an object
                            // under "data". Only that data object, re-serialized, goes to the
                            // listener.
                            JSONObject json = new JSONObject(obj);
                            if (!json.optBoolean("success")) {
                                onResponseListener.onResponse(false, obj);
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            if (data == null) {
                                onResponseListener.onResponse(false, obj);
                                return;
                            }
                            onResponseListener.onResponse(true, data.toString());

                        } catch (JSONException e) {
                            onResponseListener.onResponse(false, obj);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error() {
                        ILog.e39("请求接口 authLoginToken error : " );
                        onResponseListener.onResponse(false, "request API AuthLoginToken error");
                    }

                    @Override
                    public void failed() {
                        ILog.e39("请求接口 authLoginToken failed : ");
                        onResponseListener.onResponse(false, "request API AuthLoginToken failed");
                    }
                });

            }
        });


    }


    private void goLoginStep0(Context context, String extend) {
        goLoginStep9(context, extend, 0);
    }

    private void goLoginStep1(Context context, String extend) {
        goLoginStep9(context, extend, 1);
    }

    private void goLoginStep2(Context context, String extend) {
        goLoginStep9(context, extend, 2);
    }

    /**
     * Builds the route in a fixed order: step, then each channel-data pair, then channelCode, then
     * extend. For example, step 1 with channel data {"a":"x"}, channel code "c1" and extend
     * "phone=p" gives "login?step=1&a=x&channelCode=c1&phone=p".
     */
    private void goLoginStep9(final Context context, final String extend, final int step) {

        final String extend3;
        String s = "login?step=" + step;

        String appChannelData = (String) SPUtil.get("SP_APP_CHANNEL_DATA", "");
        String appChannelCode = (String) SPUtil.get("SP_APP_CHANNEL_CODE", "");

        if (!StringUtils.isBlank(appChannelData)) {
            // The stored channel JSON is parsed by Gson into a plain map, so JSON numbers come
            // back as Double and print with a decimal. For example, 5 becomes "5.0". Values are
            // appended as they are.
            Map<String, Object> link_data_map = new Gson().fromJson(appChannelData, new HashMap<String, Object>().getClass());
            if (link_data_map != null && link_data_map.size() > 0) {
                Set<Map.Entry<String, Object>> entries = link_data_map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    s = s + "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        if (!StringUtils.isBlank(appChannelCode)) {
            s = s + "&channelCode=" + appChannelCode;
        }

        if (!StringUtils.isBlank(extend)) {
            extend3 = s + "&" + extend;
        } else {
            extend3 = s;
        }

        ILog.e39("goLoginStep" + step);

        // Navigation is posted to the main looper because goLoginStep9 is called from background
        // HTTP callbacks as well as UI callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ILog.e39("9 goLoginStep" + step);
                new H5TabManager().toWebPage(context, extend3);
            }
        });

    }

    /**
     * Internal success or failure callback. flag tells which, and obj carries the body, the data
     * JSON or an error text, depending on the caller.
     */
    public interface OnResponseListener {
        void onResponse(boolean flag, String obj);
    }
}
