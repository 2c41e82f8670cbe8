// Stand-in for the vivo union SDK's VivoExitCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
