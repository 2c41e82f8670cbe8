// Stand-in for Geetest OneLogin's OneLoginThemeConfig (com.geetest.onelogin.config), which Maven Central does not serve.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

/** The look of the OneLogin auth page, made with its Builder; the stand-in shows no auth page, so it keeps none of it. */
public class OneLoginThemeConfig {

    public static class Builder {
        public Builder setDialogTheme(boolean isDialog, int dialogWidth, int dialogHeight, int dialogX, int dialogY, boolean isDialogBottom, boolean isWebViewDialog) {
            return this;
        }

        public Builder setAuthBGImgPath(String authBGImgPath) {
            return this;
        }

        public Builder setStatusBar(int statusBarColor, UserInterfaceStyle statusBarStyle, boolean bgLayoutInStatusBar) {
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int navHeight, boolean navTransparent, boolean navGone) {
            return this;
        }

        public Builder setAuthNavTextView(String navText, int navTextColor, int navTextSize, boolean navTextNormal, String navWebViewText, int navWebViewTextColor, int navWebViewTextSize) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String navReturnImgPath, int navReturnImgWidth, int navReturnImgHeight, boolean navReturnImgHidden, int navReturnImgOffsetX) {
            return this;
        }

        public Builder setLogoImgView(String logoImgPath, int logoWidth, int logoHeight, boolean logoHidden, int logoOffsetY, int logoOffsetY_B, int logoOffsetX) {
            return this;
        }

        public Builder setSloganView(int sloganColor, int sloganSize, int sloganOffsetY, int sloganOffsetY_B, int sloganOffsetX) {
            return this;
        }

        public Builder setNumberView(int numberColor, int numberSize, int numberOffsetY, int numberOffsetY_B, int numberOffsetX) {
            return this;
        }

        public Builder setSwitchView(String switchText, int switchColor, int switchSize, boolean switchHidden, int switchOffsetY, int switchOffsetY_B, int switchOffsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String logBtnImgPath, String logBtnUncheckedImgPath, int logBtnWidth, int logBtnHeight, int logBtnOffsetY, int logBtnOffsetY_B, int logBtnOffsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String logBtnText, int logBtnColor, int logBtnTextSize) {
            return this;
        }

        public Builder setLogBtnLoadingView(String loadingView, int loadingViewWidth, int loadingViewHeight, int loadingViewOffsetRight) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean privacyState, int privacyCheckBoxWidth, int privacyCheckBoxHeight) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean privacyState, int privacyCheckBoxWidth, int privacyCheckBoxHeight, int privacyCheckBoxOffsetY) {
            return this;
        }

        public Builder setPrivacyLayout(int privacyLayoutWidth, int privacyOffsetY, int privacyOffsetY_B, int privacyOffsetX, boolean isUseNormalWebActivity) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseClauseColor, int clauseColor, int privacyClauseTextSize) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface privacyClauseBaseTypeface, Typeface privacyClauseTypeface) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String... privacyClauseTextStrings) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean privacyAddFrenchQuotes) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
