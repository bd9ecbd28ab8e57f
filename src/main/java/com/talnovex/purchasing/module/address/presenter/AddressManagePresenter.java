/*
 * Sends the address requests for the stored user: load the list, set a default, and delete. Each
 * request is a GET whose query carries the uid, a millisecond timestamp, the signature MD5Util
 * builds from that timestamp, and the stored token. The request runs on a new thread and its
 * result comes back on the main thread. Only getAddress passes a result on to the view, and every
 * callback checks that the view is not null before using it.
 */
package com.talnovex.purchasing.module.address.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.address.bean.AddressBean;
import com.talnovex.purchasing.module.address.view.AddressManageView;
import com.talnovex.purchasing.utils.BaseRet;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddressManagePresenter {

    private AddressManageView view;

    public AddressManagePresenter(AddressManageView view) {
        this.view = view;
    }

    public void getAddress() {
        // The stored uid is cast to int. When none is stored, the default -1 is sent as uid=-1.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);

        // A new timestamp and signature are made on each call, so every request carries a fresh
        // pair.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String all = "&timestamp=" + timestamp +
                "&sign=" + sign +
                "&token=" + SPUtils.get(MyApplication.context, "token", "");

        // A failed load reaches the view as a null result.
        Observable<AddressBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/getAddress?uid=" + uid + all, AddressBean.class);
        // subscribeOn runs the HTTP call off the main thread. observeOn then delivers both
        // callbacks on the main thread, so the view can update widgets directly.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddressBean>() {
                    @Override
                    public void call(AddressBean addressBean) {
                        if (view != null) {
                            view.onGetAddress(addressBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(AddressManagePresenter.class.toString(), "getAddress error --> " + throwable.getMessage());
                        if (view != null) {
                            view.onGetAddress(null);
                        }
                    }
                });
    }

    /**
     * Sends the address id and the status value unchanged. A success is not forwarded to the view,
     * and a failure is only logged.
     */
    public void updateAddress(int id, int status) {
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String all = "&timestamp=" + timestamp +
                "&sign=" + sign +
                "&token=" + SPUtils.get(MyApplication.context, "token", "");

        // The query puts uid first, then id and status, then the shared timestamp, sign and token
        // suffix.
        Observable<BaseRet> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/setDefaultAddress?uid=" + uid + "&id=" + id + "&status=" + status + all, BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        if (view != null) {
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(AddressManagePresenter.class.toString(), "updateAddress error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * Unlike the other two requests, uid is appended at the end of the suffix, and its default
     * when unset is 0 rather than -1.
     */
    public void deleteAddress(int id) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String all = "&timestamp=" + timestamp +
                "&sign=" + sign +
                "&token=" + SPUtils.get(MyApplication.context, "token", "")
                + "&uid=" + SPUtils.get(MyApplication.context, "uid", 0);

        // The outcome of this request never reaches the view, and errors are only logged.
        Observable<BaseRet> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/deleteAddress?id=" + id + all, BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        if (view != null) {
                            PLog.d(AddressManagePresenter.class.toString(), "updateAddress --> ");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(AddressManagePresenter.class.toString(), "updateAddress error --> " + throwable.getMessage());
                    }
                });
    }
}
