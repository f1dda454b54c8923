// Stand-in for the phone-number auth SDK's AuthUIConfig: the auth page's look, keeping what its builder is given; plain stand-in of a
// sign-in service for running under Robolectric.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    /**
     * Keeps the builder itself and offers no getters, so setters called after create still change
     * this config; the SDK's AuthUIConfig copies each value when created and can be read back.
     */
    private final Builder values;

    private AuthUIConfig(Builder values) {
        this.values = values;
    }

    public static class Builder {
        private String appPrivacyOneName, appPrivacyOneUrl, appPrivacyTwoName, appPrivacyTwoUrl;
        private int appPrivacyBaseColor, appPrivacyColor;
        private boolean switchAccHidden, logBtnToastHidden, lightColor;
        private int statusBarColor, statusBarUIFlag, webNavTextSize, screenOrientation;
        private String authPageActIn, activityOut, authPageActOut, activityIn;
        private String vendorPrivacyPrefix, vendorPrivacySuffix, pageBackgroundPath, logoImgPath, logBtnBackgroundPath;

        public Builder setAppPrivacyOne(String name, String url) {
            appPrivacyOneName = name;
            appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            appPrivacyTwoName = name;
            appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            appPrivacyBaseColor = baseColor;
            appPrivacyColor = color;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            switchAccHidden = hidden;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            logBtnToastHidden = hidden;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            statusBarUIFlag = flag;
            return this;
        }

        public Builder setLightColor(boolean light) {
            lightColor = light;
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            webNavTextSize = size;
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            authPageActIn = in;
            activityOut = out;
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            activityIn = in;
            authPageActOut = out;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            vendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            vendorPrivacySuffix = suffix;
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            pageBackgroundPath = path;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            logBtnBackgroundPath = path;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            screenOrientation = orientation;
            return this;
        }

        /**
         * Hands over the same builder, so two configs created from one builder share every value.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
