// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.interfaces), which Maven Central does not serve.
package com.bun.miitmdid.interfaces;

/** Gives the device identifiers once the SDK has read them. */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
