/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push alias and tags of this
 * device). No push server is reachable, so the alias and tags are only kept in memory, where runs
 * can read them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static String alias = "";
    private static Set<String> tags = new LinkedHashSet<>();

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias == null ? "" : newAlias;
        Log.i(TAG, "setAlias[" + sequence + "] " + alias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = "";
        Log.i(TAG, "deleteAlias[" + sequence + "]");
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(newTags);
        Log.i(TAG, "setTags[" + sequence + "] " + tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags = new LinkedHashSet<>();
        Log.i(TAG, "cleanTags[" + sequence + "]");
    }

    /** Current alias, "" when none is set. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** Current tags (a copy). */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

}
