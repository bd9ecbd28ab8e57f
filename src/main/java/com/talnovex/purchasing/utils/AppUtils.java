/*
 * Reads this app's versionCode from the PackageManager using the app's own package name. If the
 * lookup fails with NameNotFoundException, the error is logged and 0 is returned.
 */
package com.talnovex.purchasing.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 当前应用的版本号，读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
