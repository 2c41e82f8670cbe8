/*
 * A plain holder for one saved account's five text columns; DbHelper builds it from a row and
 * writes its fields back.
 */
package com.sdk.leoapplication.util.sql;

/**
 * One remembered login account, as stored by DbHelper.
 */
public class UserData {
    /**
     * uid is the key that DbHelper matches when it replaces, removes or updates a row.
     */
    public String uid;
    public String token;
    public String userType;
    public String username;
    public String password;

    public UserData(String uid, String token, String userType, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.userType = userType;
        this.username = username;
        this.password = password;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", userType='" + userType + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
