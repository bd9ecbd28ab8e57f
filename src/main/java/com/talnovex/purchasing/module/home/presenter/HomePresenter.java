/*
 * Fetches the home-screen data from the v1/home endpoint and hands the parsed HomeBean to the
 * HomeView given at construction. The request runs on a new background thread and the result
 * arrives on the Android main thread. There the view reference is checked first, so calling
 * onDestroy before the reply comes drops the result instead of touching a closed screen.
 */
package com.talnovex.purchasing.module.home.presenter;

import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.home.bean.HomeBean;
import com.talnovex.purchasing.module.home.view.HomeView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePresenter {
    private HomeView homeView;

    public HomePresenter(HomeView homeView) {
        this.homeView = homeView;
    }

    public void onDestroy() {
        homeView = null;
    }

    public void getCarousel() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The query is signed with the current millisecond timestamp plus an MD5Util.getSign value
        // computed from that same timestamp string.
        String builderUrl = "?timestamp=" + timestamp + "&sign=" + MD5Util.getSign(timestamp);
        Observable<HomeBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/home" + builderUrl, HomeBean.class);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeBean>() {
                    @Override
                    public void call(HomeBean homeBean) {
                        if (homeView != null) {
                            homeView.onHomeBean(homeBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a fixed log line is written; the view receives no
                        // callback.
                        PLog.d(HomePresenter.class.toString(), "getCarousel error --> ");
                    }
                });
    }
}
