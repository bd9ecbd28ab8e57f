/*
 * Converts fen to a two-decimal yuan string. movePointLeft(2) already yields scale 2, so setScale
 * never rounds; for example 5 gives "0.05".
 */
package com.talnovex.purchasing.utils;

import java.math.BigDecimal;

/**
 * 金额工具：服务端金额以分为单位
 */
public class AmountUtils {

    /**
     * 分转元，保留两位小数，例如 1250 → "12.50"
     */
    public static String getAmount(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
