/*
 * Receives JPush broadcast intents and logs each one with its extras. When a notification is
 * tapped, it sends the user to a page chosen from the notification's JSON extra string. onReceive
 * dispatches on the intent action, and only the opened-notification action leads to navigation,
 * through toDealMessage with the activity that ActivityManager reports as current. toDealMessage
 * waits 500 ms and then maps the JSON type field either to an H5TabManager page or to a link
 * opened through ChromeLauncherActivity.
 */
package org.chromium.chrome.browser.starspeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.syrorel.browser.R;

import java.util.Iterator;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.starspeed.ui.activity.ActivityManager;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling the broadcast is caught and its stack trace printed.
        // This includes a null extras bundle reaching printBundle, in which case no action branch
        // runs.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // A missing extra defaults to an empty string. That string later fails JSON
                // parsing in toDealMessage, so nothing opens.
                toDealMessage(ActivityManager.getInstance().currentActivity(), bundle.getString("cn.jpush.android.EXTRA", ""));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads the connection flag from the intent with a false default. The state is
                // only logged.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a log string of every extra. Known keys are read with their real types so they
        // print correctly, and the JSON extra is expanded into one line per JSON key. An empty
        // extra is logged and skipped. An unparsable extra logs an error and adds no lines.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void toDealMessage(final Context context, final String linkUrl) {

        // Navigation needs a ChromeActivity. A null current activity, or any other kind of
        // context, makes this a no-op.
        if (context == null || !(context instanceof ChromeActivity)) {
            return;
        }

        // Handler() binds to the calling thread's looper. A receiver's onReceive runs on the main
        // thread unless it was registered with another handler. The 500 ms delay runs the
        // navigation later instead of inside the broadcast callback.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(linkUrl);

                    // A missing "type" key yields an empty string from optString, and an unknown
                    // type matches no branch, so nothing happens. Each branch opens a page by menu
                    // id, by number or by route.
                    if (jsonObject.optString("type").equals("buy")) {
                        new H5TabManager().toWebPage(context, R.id.bottom_menu_top_item_member);
                    } else if (jsonObject.optString("type").equals("my")) {
                        new H5TabManager().toWebPage(context, R.id.bottom_menu_top_item_person_center);

                    } else if (jsonObject.optString("type").equals("invite")) {
                        new H5TabManager().toWebPage(context, R.id.bottom_menu_top_item_invite);
                    } else if (jsonObject.optString("type").equals("shop")) {
                        new H5TabManager().toWebPage(context, 10010);
                    }else if (jsonObject.optString("type").equals("newsList")) {
                        new H5TabManager().toWebPage(context, 10011);
                    } else if (jsonObject.optString("type").equals("outer")) {
                        // "outer" opens the URI in "value" through ChromeLauncherActivity instead
                        // of an H5 tab page.
                        Intent intent = new Intent(context, ChromeLauncherActivity.class);
                        intent.setData(Uri.parse(jsonObject.optString("value")));
                        context.startActivity(intent);

                    } else if (jsonObject.optString("type").equals("news")) {

                        // For "news", the stored message flag is cleared before the detail page
                        // opens. The "value" field is used as the message id in the route.
                        SPUtil.put("SP_IS_SHOW_MESSAGE",false);

                        String message_id=jsonObject.optString("value");

                        new H5TabManager().toWebPage(context, "my/msg/detail/"+message_id);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }
}
