// Stand-in for the vivo union SDK's FillRealNameCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {

    void onRealNameStatus(int tag);
}
