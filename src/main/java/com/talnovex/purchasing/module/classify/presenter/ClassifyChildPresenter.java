/*
 * Fetches classify results by GET for a given id, in pages of PAGE_SIZE (20), and hands each
 * result to a ClassifyChildView. initClassify asks from offset 0 and answers through
 * onInitClassifyBean. getMore asks from the caller's offset and answers through
 * onMoreClassifyBean. Each request carries a fresh timestamp and a sign made from it, runs on a
 * new thread and delivers on the Android main thread. onDestroy drops the view, and any result
 * that arrives after that is ignored.
 */
package com.talnovex.purchasing.module.classify.presenter;

import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.classify.bean.ClassifyBean;
import com.talnovex.purchasing.module.classify.view.ClassifyChildView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ClassifyChildPresenter {

    private ClassifyChildView view;

    /**
     * Sent as getNum in both requests, so the first page and every later page hold at most this
     * many items.
     */
    public static final int PAGE_SIZE = 20;

    public ClassifyChildPresenter(ClassifyChildView view) {

        this.view = view;
    }

    public void onDestroy() {

        view = null;
    }

    public void initClassify(int id) {

        // The sign is built from this same timestamp, so the pair belongs to one request, and each
        // call makes a new pair.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);

        String paramString = "&timestamp=" + timestamp + "&sign=" + sign;

        StringBuilder url = new StringBuilder();
        // For example, id 5 gives v1/classify?id=5&currentNum=0&getNum=20&timestamp=...&sign=...
        url.append(AppConfig.BASE_URL).append("v1/classify?id=").append(id).append("&currentNum=").append(0).append("&getNum=").append(PAGE_SIZE).append(paramString);

        Observable<ClassifyBean> observable = NetRequestUtils.getHttp(url.toString(), ClassifyBean.class);
        // The request runs on a new thread, and both callbacks run on the main thread, where the
        // view may be touched.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ClassifyBean>() {

            @Override
            public void call(ClassifyBean classifyBean) {

                // The view is null after onDestroy, so a response that arrives later is dropped
                // here.
                if (view != null) {

                    view.onInitClassifyBean(classifyBean);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                // A failed request reaches the view as a null result.
                PLog.d(ClassifyChildPresenter.class.toString(), "initClassify error --> " + throwable.getMessage());
                if (view != null) {
                    view.onInitClassifyBean(null);
                }
            }
        });
    }

    /**
     * currentNum is the offset of the first item wanted. For example, with 40 items shown the
     * request carries currentNum=40&getNum=20.
     */
    public void getMore(int id, int currentNum) {

        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);

        String paramString = "&timestamp=" + timestamp + "&sign=" + sign;

        StringBuilder url = new StringBuilder();
        url.append(AppConfig.BASE_URL).append("v1/classify?id=").append(id).append("&currentNum=").append(currentNum).append("&getNum=").append(PAGE_SIZE).append(paramString);

        Observable<ClassifyBean> observable = NetRequestUtils.getHttp(url.toString(), ClassifyBean.class);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ClassifyBean>() {

            @Override
            public void call(ClassifyBean baseRet) {

                if (view != null) {

                    view.onMoreClassifyBean(baseRet);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                PLog.d(ClassifyChildPresenter.class.toString(), "getMore --> " + throwable.getMessage());
                // A failure is passed to the view as null, as in initClassify.
                if (view != null) {
                    view.onMoreClassifyBean(null);
                }
            }
        });
    }
}
