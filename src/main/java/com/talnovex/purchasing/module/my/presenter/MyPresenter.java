/*
 * Fetches the current user's profile over HTTP and passes it to a MyView on the Android main
 * thread. getUserInfo builds a signed URL that carries the stored token and runs the request on a
 * new thread. The result goes to the view only while it is attached, and onDestroy detaches it so
 * late results are dropped.
 */
package com.talnovex.purchasing.module.my.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.launch.presenter.LaunchPresenter;
import com.talnovex.purchasing.module.my.bean.UserInfoBean;
import com.talnovex.purchasing.module.my.view.MyView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyPresenter {
    private MyView view;
    public MyPresenter(MyView view) {
        this.view = view;
    }

    /**
     * Call from the owner's teardown. Any response that arrives afterwards is discarded by the
     * null check in the success callback.
     */
    public void onDestroy() {
        view = null;
    }

    public void getUserInfo(int userId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // MD5Util derives the sign from the same timestamp sent beside it, so both must come from
        // one value.
        String requestQueryBase = "?timestamp=" + timestamp + "&sign="
                + MD5Util.getSign(timestamp);
        String token = "&token=" + String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        Observable<UserInfoBean> observable
                = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/userInfo" + requestQueryBase+token+"&id="+userId, UserInfoBean.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        if (view != null) {
                            view.onUserInfo(userInfoBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged. The view gets no callback and keeps what it
                        // already shows.
                        PLog.d(LaunchPresenter.class.toString(), "queryAppCache error --> " + throwable.getMessage());
                    }
                });
    }
}
