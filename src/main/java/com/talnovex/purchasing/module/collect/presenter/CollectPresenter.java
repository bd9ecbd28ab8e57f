/*
 * Loads the signed-in user's collected products by POST to v1/getCollect, in pages of PAGE_SIZE
 * (10), and reports to a CollectView. initCollect asks from offset 0 and answers through
 * onInitCollect. getMoreCollect asks from a given offset and answers through onCollectRet. uid and
 * token are read from SPUtils on each call, and each request gets a fresh timestamp and sign.
 * Requests run on a new thread and callbacks run on the Android main thread, with failures passed
 * on as null.
 */
package com.talnovex.purchasing.module.collect.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.collect.bean.CollectRetBean;
import com.talnovex.purchasing.module.collect.view.CollectView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CollectPresenter {

    private CollectView collectView;

    /**
     * CollectActivity compares each page's size against this same value to detect the last page,
     * so changing it changes both the request and that check.
     */
    public static final int PAGE_SIZE = 10;

    public CollectPresenter(CollectView collectView) {

        this.collectView = collectView;
    }

    public void initCollect() {

        // Falls back to -1 when no uid is stored, and to an empty string for token. The (Integer)
        // cast throws ClassCastException if the stored uid has another type.
        int uid = (Integer) SPUtils.get(MyApplication.context, "uid", -1);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        // The token is converted with String.valueOf, so it is always sent as text, even when
        // empty.
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));

        StringBuilder params = new StringBuilder();
        // The body starts with '&', for example
        // &timestamp=...&sign=...&token=...&uid=7&currentNum=0&getNum=10.
        params.append("&timestamp=").append(timestamp)
                .append("&sign=").append(sign)
                .append("&token=").append(token)
                .append("&uid=").append(uid)
                .append("&currentNum=").append(0)
                .append("&getNum=").append(PAGE_SIZE);

        Observable<CollectRetBean> observable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/getCollect", params.toString(), CollectRetBean.class);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CollectRetBean>() {

            @Override
            public void call(CollectRetBean baseRet) {

                if (collectView != null) {

                    PLog.d(CollectPresenter.class.toString(), "initCollect --> ");
                    collectView.onInitCollect(baseRet);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                // A failure reaches the view as a null result, which ends the refresh.
                PLog.d(CollectPresenter.class.toString(), "initCollect error --> " + throwable.getMessage());
                if (collectView != null) {
                    collectView.onInitCollect(null);
                }
            }
        });
    }

    /**
     * currentNum is the offset that CollectActivity takes from its list size. With 10 items shown,
     * the body ends &currentNum=10&getNum=10.
     */
    public void getMoreCollect(int currentNum) {

        int uid = (Integer) SPUtils.get(MyApplication.context, "uid", -1);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));

        StringBuilder params = new StringBuilder();
        params.append("&timestamp=").append(timestamp)
                .append("&sign=").append(sign)
                .append("&token=").append(token)
                .append("&uid=").append(uid)
                .append("&currentNum=").append(currentNum)
                .append("&getNum=").append(PAGE_SIZE);

        Observable<CollectRetBean> observable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/getCollect", params.toString(), CollectRetBean.class);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CollectRetBean>() {

            @Override
            public void call(CollectRetBean baseRet) {

                if (collectView != null) {

                    PLog.d(CollectPresenter.class.toString(), "getCollect --> ");
                    collectView.onCollectRet(baseRet);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                PLog.d(CollectPresenter.class.toString(), "getCollect error --> " + throwable.getMessage());
                if (collectView != null) {
                    // Null here still makes CollectActivity finish its load-more, so the next
                    // scroll to the end asks again.
                    collectView.onCollectRet(null);
                }
            }
        });
    }
}
