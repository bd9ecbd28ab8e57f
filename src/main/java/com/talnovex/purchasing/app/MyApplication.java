/*
 * Application subclass that keeps itself in a static context (used for toasts), registers the
 * WeChat app id and secret with the sharing SDK, and initialises the database helper.
 */
package com.talnovex.purchasing.app;

import android.content.Context;

import com.mob.MobApplication;
import com.umeng.socialize.PlatformConfig;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.utils.MyDatabaseUtils;

public class MyApplication extends MobApplication {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PlatformConfig.setWeixin(AppConfig.WX_APP_ID, "YOUR_WEIXIN_APP_SECRET");
        MyDatabaseUtils.init(context);
    }
}
