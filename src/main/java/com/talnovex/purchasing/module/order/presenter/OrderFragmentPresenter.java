/*
 * Fetches one page of orders, optionally filtered by status, and hands the result to an
 * OrderFragmentView. The request is a POST whose body carries a timestamp, its sign, the stored
 * token and uid, and the paging values. The response is parsed into an OrderBean and delivered on
 * the main thread.
 */
package com.talnovex.purchasing.module.order.presenter;

import android.text.TextUtils;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.module.order.view.OrderFragmentView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderFragmentPresenter {

    private OrderFragmentView view;

    public OrderFragmentPresenter(OrderFragmentView view) {
        this.view = view;
    }

    public void getOrder(int currentNum, int getNum, String status) {

        String timeStamp = String.valueOf(System.currentTimeMillis());

        // A uid of -1 is sent when none is stored.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);

        StringBuilder builder = new StringBuilder();
        // The body starts with "&" and carries the paging values as currentNum and getNum;
        // OrderFragment passes 0 and its page size for the first page.
        builder.append("&timestamp=").append(timeStamp).append(
                "&sign=").append(MD5Util.getSign(timeStamp)).
                append("&token=").append(
                        SPUtils.get(MyApplication.context, "token", "")).
                append("&uid=").append(uid).
                append("&currentNum=").append(currentNum).
                append("&getNum=").append(getNum);

        // A null or empty status leaves the parameter out, so orders of every status are
        // requested.
        if (!TextUtils.isEmpty(status)) {
            builder.append("&status=").append(status);
        }

        Observable<OrderBean> observable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/getOrder", builder.toString(), OrderBean.class);
        // The request runs off the main thread, and onGetOrder is called on the main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderBean>() {
                    @Override
                    public void call(OrderBean orderBean) {
                        if (view != null) {
                            view.onGetOrder(orderBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, so the view gets no onGetOrder call on failure.
                        PLog.d(OrderFragmentPresenter.class.toString(), "throwable " + throwable.getMessage());
                    }
                });
    }
}
