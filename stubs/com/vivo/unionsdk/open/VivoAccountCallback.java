// Stand-in for the vivo union SDK's VivoAccountCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String vivoName, String openId, String openAuthToken);

    void onVivoAccountLogout(int requestCode);

    void onVivoAccountLoginCancel();
}
