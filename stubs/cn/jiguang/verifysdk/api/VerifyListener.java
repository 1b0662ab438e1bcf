/*
 * Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.VerifyListener (result of a
 * one-tap login request).
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /**
     * @param code 6000 means message is a login token; anything else is a failure
     */
    void onResult(int code, String message, String operator);
}
