/*
 * Issues the splash screen's two signed requests, v1/app-upgrade and v1/config, and reports
 * results to the LaunchView passed in. Each request runs on a new thread, with results observed on
 * the main thread. Every callback checks the view field, which onDestroy clears, so replies that
 * come after the screen closes are dropped. The config result is also held back two seconds before
 * it is delivered.
 */
package com.talnovex.purchasing.module.launch.presenter;

import android.os.Handler;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.module.launch.bean.UpdateInfo;
import com.talnovex.purchasing.module.launch.view.LaunchView;
import com.talnovex.purchasing.utils.AppUtils;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LaunchPresenter {
    private LaunchView view;

    public LaunchPresenter(LaunchView view) {
        this.view = view;
    }

    public void onDestroy() {
        view = null;
    }

    public void getConfig() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String builderUrl = "?timestamp=" + timestamp + "&sign=" + MD5Util.getSign(timestamp);
        Observable<ConfigBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/config" + builderUrl, ConfigBean.class);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConfigBean>() {
                    @Override
                    public void call(final ConfigBean configBean) {
                        if (view != null) {
                            // This Handler is created inside a main-thread callback, so it posts
                            // to the main looper; the 2000 ms delay keeps the splash screen up
                            // before onConfig navigates away.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // the screen may have closed during the pause
                                    if (view != null) {
                                        view.onConfig(configBean);
                                    }
                                }
                            }, 2000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a log line is written and onConfig is never called, so
                        // the view gets no further callback from this request.
                        PLog.d(LaunchPresenter.class.toString(), "queryAppCache error --> " + throwable.getMessage());
                    }
                });
    }

    public void getUpdateInfo() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String builderUrl = "?timestamp=" + timestamp + "&sign=" + MD5Util.getSign(timestamp);
        // Adds the installed version code, read through the application context, to the signed
        // query, so this request carries one more parameter than getConfig.
        builderUrl = builderUrl + "&versionCode=" + AppUtils.getVersionCode(MyApplication.context);

        Observable<UpdateInfo> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/app-upgrade" + builderUrl, UpdateInfo.class);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateInfo>() {
                    @Override
                    public void call(UpdateInfo updateInfo) {
                        if (view != null) {
                            view.onUpdateInfo(updateInfo);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error leaves the view without onUpdateInfo, so the activity never
                        // reaches its own getConfig call from this response.
                        PLog.d(LaunchPresenter.class.toString(), "getUpdateInfo error --> " + throwable.getMessage());
                    }
                });
    }

}
