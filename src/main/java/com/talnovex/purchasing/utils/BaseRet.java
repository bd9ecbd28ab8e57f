/*
 * Status fields shared by the response beans: a numeric code and a message, both filled from JSON.
 */
package com.talnovex.purchasing.utils;

/**
 * 接口返回的公共部分：code 为 0 表示成功
 */
public class BaseRet {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
