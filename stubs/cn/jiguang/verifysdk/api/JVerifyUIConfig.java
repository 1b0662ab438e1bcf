/*
 * Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.JVerifyUIConfig: the look of the
 * SDK's login page. The stand-in SDK never shows that page, so the builder only keeps the values
 * (readable with get(name), name = setter without "set", e.g. "LogBtnText").
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> values;

    private JVerifyUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new LinkedHashMap<>(builder.values));
    }

    /** A value set on the builder (the last one for a name set twice), or null. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setStatusBarColorWithNav(boolean b) { return put("StatusBarColorWithNav", b); }
        public Builder setNavColor(int color) { return put("NavColor", color); }
        public Builder setNavText(String text) { return put("NavText", text); }
        public Builder setNavTextColor(int color) { return put("NavTextColor", color); }
        public Builder setNavReturnImgPath(String path) { return put("NavReturnImgPath", path); }
        public Builder setNavTransparent(boolean b) { return put("NavTransparent", b); }
        public Builder setNavReturnBtnOffsetX(int x) { return put("NavReturnBtnOffsetX", x); }
        public Builder setSloganTextSize(int size) { return put("SloganTextSize", size); }
        public Builder setSloganOffsetY(int y) { return put("SloganOffsetY", y); }
        public Builder setSloganTextColor(int color) { return put("SloganTextColor", color); }
        public Builder setSloganHidden(boolean b) { return put("SloganHidden", b); }
        public Builder setLogoHidden(boolean b) { return put("LogoHidden", b); }
        public Builder setLogoWidth(int w) { return put("LogoWidth", w); }
        public Builder setLogoHeight(int h) { return put("LogoHeight", h); }
        public Builder setLogoImgPath(String path) { return put("LogoImgPath", path); }
        public Builder setLogoOffsetY(int y) { return put("LogoOffsetY", y); }
        public Builder setNumberColor(int color) { return put("NumberColor", color); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setNumFieldOffsetY(int y) { return put("NumFieldOffsetY", y); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("LogBtnTextColor", color); }
        public Builder setLogBtnImgPath(String path) { return put("LogBtnImgPath", path); }
        public Builder setLogBtnOffsetY(int y) { return put("LogBtnOffsetY", y); }
        public Builder setLogBtnTextSize(int size) { return put("LogBtnTextSize", size); }
        public Builder setLogBtnWidth(int w) { return put("LogBtnWidth", w); }
        public Builder setLogBtnHeight(int h) { return put("LogBtnHeight", h); }
        public Builder setUncheckedImgPath(String path) { return put("UncheckedImgPath", path); }
        public Builder setCheckedImgPath(String path) { return put("CheckedImgPath", path); }
        public Builder setPrivacyOffsetY(int y) { return put("PrivacyOffsetY", y); }
        public Builder setPrivacyState(boolean b) { return put("PrivacyState", b); }
        public Builder setPrivacyText(String begin, String and1, String and2, String end) {
            return put("PrivacyText", new String[] {begin, and1, and2, end});
        }
        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[] {name, url});
        }
        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[] {name, url});
        }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", new int[] {baseColor, linkColor});
        }
        public Builder setPrivacyTextCenterGravity(boolean b) { return put("PrivacyTextCenterGravity", b); }
        public Builder setPrivacyNavColor(int color) { return put("PrivacyNavColor", color); }
        public Builder setPrivacyTextSize(int size) { return put("PrivacyTextSize", size); }
        public Builder setPrivacyCheckboxSize(int size) { return put("PrivacyCheckboxSize", size); }
        public Builder setPrivacyWithBookTitleMark(boolean b) { return put("PrivacyWithBookTitleMark", b); }

        public Builder enableHintToast(boolean enable, Toast toast) {
            put("HintToastEnabled", enable);
            return put("HintToast", toast);
        }

        /**
         * This stub keeps only the view: finishFlag and callback are dropped, and a later call
         * replaces the earlier view under "CustomView". The JVerification SDK instead adds each
         * custom view to its login page and passes that view's clicks to the callback.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            return put("CustomView", view);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
