/*
 * Computes a payment signature from a sorted parameter map with MD5Util, in the character encoding
 * the caller names.
 */
package com.talnovex.purchasing.utils;

import java.util.Map;
import java.util.SortedMap;

/**
 * 微信支付签名
 */
public class PayCommonUtil {

    public static final String API_KEY = "YOUR_WEIXIN_API_KEY";

    /**
     * 参数按名字排序拼成 k=v&，空值、sign 和 key 不参与，末尾加 key=API_KEY，MD5 后转大写
     */
    public static String createSign(String characterEncoding, SortedMap<String, Object> parameters) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            // For {body=x, nonce="", sign=old}, only "body=x&" is kept; "key=" plus API_KEY is
            // then appended, and values are written through their toString.
            if (value != null && !"".equals(value) && !"sign".equals(entry.getKey()) && !"key".equals(entry.getKey())) {
                builder.append(entry.getKey()).append("=").append(value).append("&");
            }
        }
        builder.append("key=").append(API_KEY);
        return MD5Util.MD5Encode(builder.toString(), characterEncoding).toUpperCase();
    }
}
