/*
 * Reports external storage as usable only when it is mounted read-write; MEDIA_MOUNTED_READ_ONLY
 * and every other state give false.
 */
package com.talnovex.purchasing.utils;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
