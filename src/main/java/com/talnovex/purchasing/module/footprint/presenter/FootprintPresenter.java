/*
 * Requests the user's footprint list page by page and asks the server to delete single entries,
 * passing list results back to a FootprintView. Each call reads uid and token from SPUtils and
 * signs the current millisecond timestamp with MD5Util. It sends these along with its own
 * parameters: list pages go as a GET query string and deletion as a POST body. The network call
 * runs on a new thread, and results are delivered on the Android main thread, where the view gets
 * the parsed bean, or null on error. The first page and later pages differ only in the currentNum
 * offset and in which view callback receives them.
 */
package com.talnovex.purchasing.module.footprint.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.footprint.bean.FootprintRetBean;
import com.talnovex.purchasing.module.footprint.view.FootprintView;
import com.talnovex.purchasing.utils.BaseRet;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户足迹
 */

public class FootprintPresenter {
    /**
     * Number of entries asked for on every page request, sent as getNum for both the first page
     * and later pages.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Receiver of list results. It is set once in the constructor and checked for null before each
     * callback.
     */
    private FootprintView footprintView;

    public FootprintPresenter(FootprintView footprintView) {
        this.footprintView = footprintView;
    }

    /**
     * 初始化足迹
     */
    public void initFootprint() {
        // uid falls back to -1 and token to an empty string when nothing is stored. The cast
        // assumes uid was saved as an Integer.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is computed from the timestamp alone, so the same timestamp string must be
        // sent alongside it.
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        StringBuilder paramsBuilder = new StringBuilder();
        // The first page always starts at offset 0, so the query ends with currentNum=0&getNum=10.
        paramsBuilder.append("timestamp=").append(timestamp).append("&")
                .append("sign=").append(sign).append("&")
                .append("token=").append(token).append("&")
                .append("uid=").append(uid).append("&")
                .append("currentNum=").append(0).append("&")
                .append("getNum=").append(PAGE_SIZE);
        Observable<FootprintRetBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/getFootprint?" + paramsBuilder.toString(), FootprintRetBean.class);
        // subscribeOn moves the HTTP call off the caller's thread. observeOn brings both callbacks
        // back to the main thread so the view can update widgets.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FootprintRetBean>() {
                    @Override
                    public void call(FootprintRetBean baseRet) {
                        if (footprintView != null) {
                            PLog.d(FootprintPresenter.class.toString(), "initFootprint --> ");
                            footprintView.onInitFootprint(baseRet);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure reaches the view as a null result, which ends the refresh.
                        PLog.d(FootprintPresenter.class.toString(), "initFootprint error --> " + throwable.getMessage());
                        if (footprintView != null) {
                            footprintView.onInitFootprint(null);
                        }
                    }
                });
    }

    /**
     * 获取更多足迹
     *
     * @param currentNum 当前显示的总数
     */
    public void getMoreFootprint(final int currentNum) {
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        StringBuilder paramsBuilder = new StringBuilder();
        // currentNum is passed through unchanged as the offset. With 10 entries already shown, the
        // query carries currentNum=10&getNum=10.
        paramsBuilder.append("timestamp=").append(timestamp).append("&")
                .append("sign=").append(sign).append("&")
                .append("token=").append(token).append("&")
                .append("uid=").append(uid).append("&")
                .append("currentNum=").append(currentNum).append("&")
                .append("getNum=").append(PAGE_SIZE);
        Observable<FootprintRetBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/getFootprint?" + paramsBuilder.toString(), FootprintRetBean.class);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FootprintRetBean>() {
                    @Override
                    public void call(FootprintRetBean baseRet) {
                        if (footprintView != null) {
                            PLog.d(FootprintPresenter.class.toString(), "getMoreFootprint --> ");
                            footprintView.onMoreFootprint(baseRet);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // As with the first page, a failed request reaches onMoreFootprint as
                        // null.
                        PLog.d(FootprintPresenter.class.toString(), "getMoreFootprint error --> " + throwable.getMessage());
                        if (footprintView != null) {
                            footprintView.onMoreFootprint(null);
                        }
                    }
                });
    }

    /**
     * 删除足迹
     *
     * @param id 足迹 id
     */
    public void deleteFootprint(int id) {
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        StringBuilder paramsBuilder = new StringBuilder();
        // Parameters go in a form-style POST body rather than the URL. Each pair is prefixed with
        // &, so the body itself begins with one.
        paramsBuilder.append("&timestamp=").append(timestamp)
                .append("&sign=").append(sign)
                .append("&token=").append(token)
                .append("&id=").append(id)
                .append("&uid=").append(uid);
        Observable<BaseRet> observable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/deleteFootprint", paramsBuilder.toString(), BaseRet.class);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        // Success is only logged. The view gets no callback, so nothing here
                        // removes the entry from the shown list.
                        if (footprintView != null) {
                            PLog.d(FootprintPresenter.class.toString(), "deleteFootprint --> ");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, so the caller is not told when a deletion did
                        // not go through.
                        PLog.d(FootprintPresenter.class.toString(), "deleteFootprint error --> " + throwable.getMessage());
                    }
                });
    }
}
