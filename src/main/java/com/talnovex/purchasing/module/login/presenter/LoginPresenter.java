/*
 * Presenter that performs the backend login for a phone number already verified by SMS and reports
 * the result to its LoginView. The request runs on a new thread, and the result is delivered on
 * the Android main thread. Success passes the parsed LoginBean to onLogin, and any error passes
 * null. After onDestroy clears the view, a late result is discarded.
 */
package com.talnovex.purchasing.module.login.presenter;

import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.login.bean.LoginBean;
import com.talnovex.purchasing.module.login.view.LoginView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginPresenter {

    /**
     * Cleared by onDestroy; each callback checks it before use.
     */
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void onDestroy() {
        view = null;
    }

    public void login(String phone) {
        // The same millisecond value is sent as timestamp and is the input MD5Util.getSign turns
        // into the sign parameter, so both must come from this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signStr = "&timestamp=" + timestamp + "&sign=" + MD5Util.getSign(timestamp);
        Observable<LoginBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/login?phone=" + phone + signStr, LoginBean.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginBean>() {
                    @Override
                    public void call(LoginBean loginBean) {
                        if (view != null) {
                            view.onLogin(loginBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(LoginPresenter.class.toString(), "throwable " + throwable.getMessage());
                        if (view != null) {
                            view.onLogin(null);
                        }
                    }
                });
    }
}
