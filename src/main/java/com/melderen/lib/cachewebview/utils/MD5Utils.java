/*
 * Produces the MD5 digest of a string as a 32-character hex string, uppercase by default.
 */
package com.melderen.lib.cachewebview.utils;

import java.security.MessageDigest;

public class MD5Utils {

    public static String getMD5(String info){
        return getMD5(info,true);
    }

    /**
     * info.getBytes uses the platform default charset; any exception, including one from a null
     * info, is printed and an empty string is returned.
     */
    public static String getMD5(String info,boolean uppercase) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes());
            byte[] bytes = md5.digest();
            result = bytesToHex(bytes,uppercase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String bytesToHex(byte[] md5Bytes,boolean uppercase) {
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, and values below 16 get a
            // leading zero so each byte gives two digits, e.g. 10 becomes "0a".
            int val = md5Bytes[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        if (uppercase){
            return hexValue.toString().toUpperCase();
        }
        return hexValue.toString().toLowerCase();
    }

}
