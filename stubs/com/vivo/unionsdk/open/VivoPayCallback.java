// Stand-in for the vivo union SDK's VivoPayCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
