/*
 * Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.JVerifyUIClickCallback (click on a
 * custom view added to the SDK's login page).
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
