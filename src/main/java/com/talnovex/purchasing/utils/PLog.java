/*
 * Thin wrapper that sends debug messages to Android's Log.d under the given tag.
 */
package com.talnovex.purchasing.utils;

import android.util.Log;

public class PLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
