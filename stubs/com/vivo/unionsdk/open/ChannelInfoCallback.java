// Stand-in for the vivo union SDK's ChannelInfoCallback (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
