// Stand-in for the vivo union SDK's VivoRealNameInfoCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
