/*
 * Holds one process-wide LiteOrm for "purchasing.db". init must run before getLiteOrm, which
 * returns null until then; a second init replaces the stored instance.
 */
package com.talnovex.purchasing.utils;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

/**
 * 应用内唯一的数据库
 */
public class MyDatabaseUtils {

    private static final String DB_NAME = "purchasing.db";
    private static LiteOrm liteOrm;

    public static void init(Context context) {
        liteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
    }

    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
