// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid.interfaces), which Maven Central does not serve.
package com.bun.miitmdid.interfaces;

/** Receives the identifiers requested through MdidSdkHelper.InitSdk. */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
