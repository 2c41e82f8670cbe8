/*
 * Mutable bean of the logged-in user's profile: String fields with getters and setters, plus the
 * int userType. Setters store their argument as it is, so calling one with null replaces the ""
 * default with null, and after that callers cannot rely on non-null. Flags such as is_yearcard and
 * bind_phone_popup are held as text rather than booleans, so tests on them are string comparisons.
 */
package com.sdk.leoapplication.model.bean;

/**
 * Profile of the logged-in user, filled from the server's login data.
 * Strings start as "" so that a field the server did not send reads as empty, not null.
 */
public class UserInfo {
    private String userId = "";
    private String userName = "";
    private String nickName = "";
    private String token = "";
    /**
     * sdkToken is held apart from token, and setting one leaves the other unchanged.
     */
    private String sdkToken = "";
    private String headImg = "";
    /**
     * userType has no "" default; it reads 0 until it is set.
     */
    private int userType;
    private String bindPhone = "";
    private String phone = "";
    /**
     * The accessors are named geteMail and seteMail, following the field's spelling.
     */
    private String eMail = "";
    private String qq = "";
    private String weixin = "";
    private String trueName = "";
    private String idNo = "";
    private String bind_phone_popup = "";
    private String is_yearcard = "";
    private String yearcard_popup = "";
    /**
     * platcoin is a String, so any arithmetic needs parsing first, and the "" default fails to
     * parse as a number.
     */
    private String platcoin = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBind_phone_popup() {
        return bind_phone_popup;
    }

    public void setBind_phone_popup(String bind_phone_popup) {
        // Stores the value as given: null or "" are kept unchanged.
        this.bind_phone_popup = bind_phone_popup;
    }

    public String getIs_yearcard() {
        return is_yearcard;
    }

    public void setIs_yearcard(String is_yearcard) {
        this.is_yearcard = is_yearcard;
    }

    public String getYearcard_popup() {
        return yearcard_popup;
    }

    public void setYearcard_popup(String yearcard_popup) {
        this.yearcard_popup = yearcard_popup;
    }

    public String getPlatcoin() {
        return platcoin;
    }

    public void setPlatcoin(String platcoin) {
        this.platcoin = platcoin;
    }
}
