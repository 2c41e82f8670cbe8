package com.sdk.leoapplication.model.bean;

/**
 * One row of the pay-channel chooser; ico_url and name are the server's field names.
 */
public class PayChannelBean {
    private String ico_url;
    private String name;
    private boolean select;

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
