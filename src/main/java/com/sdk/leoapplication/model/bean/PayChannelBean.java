package com.sdk.leoapplication.model.bean;

/**
 * One row of the pay-channel chooser (the pay_channels of the pay.order answer); ico_url, name, pay_way
 * (SDKConstantUtil.WX_PAY_WAY / ALI_PAY_WAY) and code_url (the link the QR page encodes) are the server's field names.
 */
public class PayChannelBean {
    private String ico_url;
    private String name;
    private String pay_way;
    private String code_url;
    private boolean select;

    public String getPay_way() {
        return pay_way;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getIco_url() {
        return ico_url;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
