/*
 * Hex MD5 helpers. getSign appends AppConfig.KEY to a timestamp and hashes the UTF-8 bytes with
 * MD5Encode, which returns 32 lowercase hex characters.
 */
package com.talnovex.purchasing.utils;

import com.talnovex.purchasing.config.AppConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 接口签名：时间戳拼接 AppConfig.KEY 后取 MD5
     */
    public static String getSign(String timestamp) {
        return MD5Encode(timestamp + AppConfig.KEY, "UTF-8");
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(Charset.forName(charsetName)));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, and %02x pads it to two
                // digits, so a byte of -1 becomes "ff" and 10 becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
