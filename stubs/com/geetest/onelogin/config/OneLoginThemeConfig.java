// Stand-in for Geetest OneLogin's OneLoginThemeConfig (com.geetest.onelogin.config), which Maven Central does not serve.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

/** The look of the OneLogin auth page, made with its Builder; it keeps every value it was given. */
public class OneLoginThemeConfig {

    private boolean isDialog;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    private boolean isDialogBottom;
    private boolean isWebViewDialog;
    private String authBGImgPath;
    private int statusBarColor;
    private UserInterfaceStyle statusBarStyle;
    private boolean bgLayoutInStatusBar;
    private int navColor;
    private int navHeight;
    private boolean navTransparent;
    private boolean navGone;
    private String navText;
    private int navTextColor;
    private int navTextSize;
    private boolean navTextNormal;
    private String navWebViewText;
    private int navWebViewTextColor;
    private int navWebViewTextSize;
    private String navReturnImgPath;
    private int navReturnImgWidth;
    private int navReturnImgHeight;
    private boolean navReturnImgHidden;
    private int navReturnImgOffsetX;
    private String logoImgPath;
    private int logoWidth;
    private int logoHeight;
    private boolean logoHidden;
    private int logoOffsetY;
    private int logoOffsetY_B;
    private int logoOffsetX;
    private int sloganColor;
    private int sloganSize;
    private int sloganOffsetY;
    private int sloganOffsetY_B;
    private int sloganOffsetX;
    private int numberColor;
    private int numberSize;
    private int numberOffsetY;
    private int numberOffsetY_B;
    private int numberOffsetX;
    private String switchText;
    private int switchColor;
    private int switchSize;
    private boolean switchHidden;
    private int switchOffsetY;
    private int switchOffsetY_B;
    private int switchOffsetX;
    private String logBtnImgPath;
    private String logBtnUncheckedImgPath;
    private int logBtnWidth;
    private int logBtnHeight;
    private int logBtnOffsetY;
    private int logBtnOffsetY_B;
    private int logBtnOffsetX;
    private String logBtnText;
    private int logBtnColor;
    private int logBtnTextSize;
    private String loadingView;
    private int loadingViewWidth;
    private int loadingViewHeight;
    private int loadingViewOffsetRight;
    private String unCheckedImgPath;
    private String checkedImgPath;
    private boolean privacyState;
    private int privacyCheckBoxWidth;
    private int privacyCheckBoxHeight;
    private int privacyCheckBoxOffsetY;
    private int privacyLayoutWidth;
    private int privacyOffsetY;
    private int privacyOffsetY_B;
    private int privacyOffsetX;
    private boolean isUseNormalWebActivity;
    private int baseClauseColor;
    private int clauseColor;
    private int privacyClauseTextSize;
    private Typeface privacyClauseBaseTypeface;
    private Typeface privacyClauseTypeface;
    private String[] privacyClauseTextStrings;
    private boolean privacyAddFrenchQuotes;

    private OneLoginThemeConfig() {
    }

    public static class Builder {

        private final OneLoginThemeConfig config = new OneLoginThemeConfig();

        public Builder setDialogTheme(boolean isDialog, int dialogWidth, int dialogHeight, int dialogX, int dialogY, boolean isDialogBottom, boolean isWebViewDialog) {
            config.isDialog = isDialog;
            config.dialogWidth = dialogWidth;
            config.dialogHeight = dialogHeight;
            config.dialogX = dialogX;
            config.dialogY = dialogY;
            config.isDialogBottom = isDialogBottom;
            config.isWebViewDialog = isWebViewDialog;
            return this;
        }

        public Builder setAuthBGImgPath(String authBGImgPath) {
            config.authBGImgPath = authBGImgPath;
            return this;
        }

        public Builder setStatusBar(int statusBarColor, UserInterfaceStyle statusBarStyle, boolean bgLayoutInStatusBar) {
            config.statusBarColor = statusBarColor;
            config.statusBarStyle = statusBarStyle;
            config.bgLayoutInStatusBar = bgLayoutInStatusBar;
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int navHeight, boolean navTransparent, boolean navGone) {
            config.navColor = navColor;
            config.navHeight = navHeight;
            config.navTransparent = navTransparent;
            config.navGone = navGone;
            return this;
        }

        public Builder setAuthNavTextView(String navText, int navTextColor, int navTextSize, boolean navTextNormal, String navWebViewText, int navWebViewTextColor, int navWebViewTextSize) {
            config.navText = navText;
            config.navTextColor = navTextColor;
            config.navTextSize = navTextSize;
            config.navTextNormal = navTextNormal;
            config.navWebViewText = navWebViewText;
            config.navWebViewTextColor = navWebViewTextColor;
            config.navWebViewTextSize = navWebViewTextSize;
            return this;
        }

        public Builder setAuthNavReturnImgView(String navReturnImgPath, int navReturnImgWidth, int navReturnImgHeight, boolean navReturnImgHidden, int navReturnImgOffsetX) {
            config.navReturnImgPath = navReturnImgPath;
            config.navReturnImgWidth = navReturnImgWidth;
            config.navReturnImgHeight = navReturnImgHeight;
            config.navReturnImgHidden = navReturnImgHidden;
            config.navReturnImgOffsetX = navReturnImgOffsetX;
            return this;
        }

        public Builder setLogoImgView(String logoImgPath, int logoWidth, int logoHeight, boolean logoHidden, int logoOffsetY, int logoOffsetY_B, int logoOffsetX) {
            config.logoImgPath = logoImgPath;
            config.logoWidth = logoWidth;
            config.logoHeight = logoHeight;
            config.logoHidden = logoHidden;
            config.logoOffsetY = logoOffsetY;
            config.logoOffsetY_B = logoOffsetY_B;
            config.logoOffsetX = logoOffsetX;
            return this;
        }

        public Builder setSloganView(int sloganColor, int sloganSize, int sloganOffsetY, int sloganOffsetY_B, int sloganOffsetX) {
            config.sloganColor = sloganColor;
            config.sloganSize = sloganSize;
            config.sloganOffsetY = sloganOffsetY;
            config.sloganOffsetY_B = sloganOffsetY_B;
            config.sloganOffsetX = sloganOffsetX;
            return this;
        }

        public Builder setNumberView(int numberColor, int numberSize, int numberOffsetY, int numberOffsetY_B, int numberOffsetX) {
            config.numberColor = numberColor;
            config.numberSize = numberSize;
            config.numberOffsetY = numberOffsetY;
            config.numberOffsetY_B = numberOffsetY_B;
            config.numberOffsetX = numberOffsetX;
            return this;
        }

        public Builder setSwitchView(String switchText, int switchColor, int switchSize, boolean switchHidden, int switchOffsetY, int switchOffsetY_B, int switchOffsetX) {
            config.switchText = switchText;
            config.switchColor = switchColor;
            config.switchSize = switchSize;
            config.switchHidden = switchHidden;
            config.switchOffsetY = switchOffsetY;
            config.switchOffsetY_B = switchOffsetY_B;
            config.switchOffsetX = switchOffsetX;
            return this;
        }

        public Builder setLogBtnLayout(String logBtnImgPath, String logBtnUncheckedImgPath, int logBtnWidth, int logBtnHeight, int logBtnOffsetY, int logBtnOffsetY_B, int logBtnOffsetX) {
            config.logBtnImgPath = logBtnImgPath;
            config.logBtnUncheckedImgPath = logBtnUncheckedImgPath;
            config.logBtnWidth = logBtnWidth;
            config.logBtnHeight = logBtnHeight;
            config.logBtnOffsetY = logBtnOffsetY;
            config.logBtnOffsetY_B = logBtnOffsetY_B;
            config.logBtnOffsetX = logBtnOffsetX;
            return this;
        }

        public Builder setLogBtnTextView(String logBtnText, int logBtnColor, int logBtnTextSize) {
            config.logBtnText = logBtnText;
            config.logBtnColor = logBtnColor;
            config.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnLoadingView(String loadingView, int loadingViewWidth, int loadingViewHeight, int loadingViewOffsetRight) {
            config.loadingView = loadingView;
            config.loadingViewWidth = loadingViewWidth;
            config.loadingViewHeight = loadingViewHeight;
            config.loadingViewOffsetRight = loadingViewOffsetRight;
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean privacyState, int privacyCheckBoxWidth, int privacyCheckBoxHeight) {
            config.unCheckedImgPath = unCheckedImgPath;
            config.checkedImgPath = checkedImgPath;
            config.privacyState = privacyState;
            config.privacyCheckBoxWidth = privacyCheckBoxWidth;
            config.privacyCheckBoxHeight = privacyCheckBoxHeight;
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean privacyState, int privacyCheckBoxWidth, int privacyCheckBoxHeight, int privacyCheckBoxOffsetY) {
            config.unCheckedImgPath = unCheckedImgPath;
            config.checkedImgPath = checkedImgPath;
            config.privacyState = privacyState;
            config.privacyCheckBoxWidth = privacyCheckBoxWidth;
            config.privacyCheckBoxHeight = privacyCheckBoxHeight;
            config.privacyCheckBoxOffsetY = privacyCheckBoxOffsetY;
            return this;
        }

        public Builder setPrivacyLayout(int privacyLayoutWidth, int privacyOffsetY, int privacyOffsetY_B, int privacyOffsetX, boolean isUseNormalWebActivity) {
            config.privacyLayoutWidth = privacyLayoutWidth;
            config.privacyOffsetY = privacyOffsetY;
            config.privacyOffsetY_B = privacyOffsetY_B;
            config.privacyOffsetX = privacyOffsetX;
            config.isUseNormalWebActivity = isUseNormalWebActivity;
            return this;
        }

        public Builder setPrivacyClauseView(int baseClauseColor, int clauseColor, int privacyClauseTextSize) {
            config.baseClauseColor = baseClauseColor;
            config.clauseColor = clauseColor;
            config.privacyClauseTextSize = privacyClauseTextSize;
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface privacyClauseBaseTypeface, Typeface privacyClauseTypeface) {
            config.privacyClauseBaseTypeface = privacyClauseBaseTypeface;
            config.privacyClauseTypeface = privacyClauseTypeface;
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String... privacyClauseTextStrings) {
            config.privacyClauseTextStrings = privacyClauseTextStrings;
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean privacyAddFrenchQuotes) {
            config.privacyAddFrenchQuotes = privacyAddFrenchQuotes;
            return this;
        }

        public OneLoginThemeConfig build() {
            return config;
        }
    }
}
