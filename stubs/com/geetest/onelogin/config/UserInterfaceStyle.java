// Stand-in for Geetest OneLogin's UserInterfaceStyle (com.geetest.onelogin.config), which Maven Central does not serve.
package com.geetest.onelogin.config;

/** Status bar text style of the auth page. */
public enum UserInterfaceStyle {
    UNSPECIFIED,
    LIGHT,
    DARK
}
