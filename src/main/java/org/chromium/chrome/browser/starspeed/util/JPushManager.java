package org.chromium.chrome.browser.starspeed.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push alias and tags of this device in step with the signed-in user.
 */
public class JPushManager {
    private static final String TAG = "JPushManager";

    private static JPushManager instance;

    private Context context;
    /** Each push call gets its own sequence number. */
    private int sequence;

    private JPushManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized JPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new JPushManager(context);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * An empty alias removes the alias (logout), any other sets it.
     */
    public synchronized void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            JPushInterface.deleteAlias(context, ++sequence);
        } else {
            JPushInterface.setAlias(context, ++sequence, alias);
        }
    }

    /**
     * Sets the tags from the user info JSON: "level_" + user_level. Empty info, info that is not
     * JSON or info without user_level clears the tags.
     */
    public synchronized void setTag(String userInfoJson) {
        Set<String> tags = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                JSONObject userInfo = new JSONObject(userInfoJson);
                if (userInfo.has("user_level")) {
                    tags.add("level_" + userInfo.optInt("user_level"));
                }
            } catch (JSONException e) {
                Log.e(TAG, "setTag: user info is not JSON");
            }
        }
        if (tags.isEmpty()) {
            JPushInterface.cleanTags(context, ++sequence);
        } else {
            JPushInterface.setTags(context, ++sequence, tags);
        }
    }
}
