/*
 * Stand-in for the JVerification (one-tap sign-in) SDK's sign-in page look, not served by any registry.
 * It keeps each setting by name; the stand-in shows no sign-in page of its own.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class JVerifyUIConfig {
    final Map<String, String> settings;

    private JVerifyUIConfig(Map<String, String> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, String> settings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            settings.put(name, Arrays.toString(values));
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return put("setAuthBGImgPath", path);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("setLogoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return put("setNumberColor", color);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("setNumFieldOffsetY", offsetY);
        }

        public Builder setNumberSize(int size) {
            return put("setNumberSize", size);
        }

        public Builder setLogBtnText(String text) {
            return put("setLogBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("setLogBtnTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("setLogBtnOffsetY", offsetY);
        }

        public Builder setLogBtnWidth(int width) {
            return put("setLogBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return put("setLogBtnHeight", height);
        }

        public Builder setLogBtnImgPath(String path) {
            return put("setLogBtnImgPath", path);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("setAppPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("setAppPrivacyTwo", name, url);
        }

        public Builder setAppPrivacyColor(int textColor, int linkColor) {
            return put("setAppPrivacyColor", textColor, linkColor);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("setPrivacyState", checked);
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return put("setPrivacyCheckboxHidden", hidden);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("setPrivacyTextSize", size);
        }

        public Builder setPrivacyTextWidth(int width) {
            return put("setPrivacyTextWidth", width);
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            return put("setPrivacyWithBookTitleMark", mark);
        }

        public Builder setPrivacyTopOffsetY(int offsetY) {
            return put("setPrivacyTopOffsetY", offsetY);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("setSloganHidden", hidden);
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean bottom) {
            return put("setDialogTheme", width, height, offsetX, offsetY, bottom);
        }

        public Builder setLoadingView(View view, Animation animation) {
            return put("setLoadingView", view, animation);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return put("enableHintToast", enable, toast);
        }

        /**
         * The view is never shown and the callback is never called; the real SDK adds the view to
         * its sign-in page. Calling this again replaces the earlier entry under the same name.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            return put("addCustomView", view, finishOnClick, callback);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(settings);
        }
    }
}
