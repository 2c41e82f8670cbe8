/*
 * Mutable bean for one payment: plain fields with getters and setters, and a toString that prints
 * every field. Setters store what they are given without checks. String fields start as null,
 * unlike UserInfo's "" defaults, so an unset field reads null. partner_out and is_pay have getters
 * only, so they stay 0 unless something writes the fields directly, for example through
 * reflection.
 */
package com.sdk.leoapplication.model.bean;

/**
 * Pay request: the game's order fields plus the channel order fields returned by partner/order.
 */
public class PayParam {
    private String cpBill;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * price is a float, so amounts are binary approximations: 0.1f is stored as about 0.100000001,
     * and sums of prices can pick up such small errors.
     */
    private float price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int and reads 0 when it was never set.
     */
    private int roleLevel;
    private String extension;
    private String orderID;
    private String signature;
    private String appId;
    private String payNotifyUrl;
    private String orderNum;
    private String extuid;
    private String vip;
    private String balance;
    private String party;
    /**
     * Neither this field nor is_pay has a setter.
     */
    private int partner_out;
    private int is_pay;

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    /**
     * There is no range check: a zero or negative price is stored as given.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getExtuid() {
        return extuid;
    }

    public void setExtuid(String extuid) {
        this.extuid = extuid;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    /**
     * Returns the stored value, which is 0 unless the field was written without a setter.
     */
    public int getPartner_out() {
        return partner_out;
    }

    public int getIs_pay() {
        return is_pay;
    }

    /**
     * Null strings print inside quotes, for example cpBill='null'. price prints through
     * Float.toString, so 6 appears as 6.0 and 0.1f as 0.1.
     */
    @Override
    public String toString() {
        return "PayParam{" +
                "cpBill='" + cpBill + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", extension='" + extension + '\'' +
                ", orderID='" + orderID + '\'' +
                ", signature='" + signature + '\'' +
                ", appId='" + appId + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", extuid='" + extuid + '\'' +
                ", vip='" + vip + '\'' +
                ", balance='" + balance + '\'' +
                ", party='" + party + '\'' +
                ", partner_out=" + partner_out +
                ", is_pay=" + is_pay +
                '}';
    }
}
