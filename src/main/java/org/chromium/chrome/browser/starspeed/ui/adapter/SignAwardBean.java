package org.chromium.chrome.browser.starspeed.ui.adapter;

/**
 * The "data" of a sign-in award reply (activities/join_common_activities), read by Gson.
 */
public class SignAwardBean {
    /** Day of the sign-in period the user has reached; 0 means the old-style sign-in. */
    private int period;
    /** Membership the award gives: 1 is the higher tier, anything else the normal one. */
    private int kind;
    /** Length of the award in minutes. */
    private double valid_duration;

    public int getPeriod() {
        return period;
    }

    public int getKind() {
        return kind;
    }

    public double getValid_duration() {
        return valid_duration;
    }
}
