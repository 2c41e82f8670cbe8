package com.sollalio.sdk.channels.vivo;

public final class R {
    private R() {

        //avoid to initialize this class
    }
}
