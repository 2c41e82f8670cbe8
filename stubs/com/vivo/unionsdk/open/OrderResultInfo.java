// Stand-in for the vivo union SDK's OrderResultInfo (com.vivo.unionsdk.open), which Maven Central does not serve.
package com.vivo.unionsdk.open;

/** The outcome of one payV2 call: the cp order number and, for a paid order, vivo's transaction number. */
public class OrderResultInfo {

    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber=" + cpOrderNumber + ", transNo=" + transNo + "}";
    }
}
