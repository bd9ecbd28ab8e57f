/*
 * Sends the network calls for the product-detail screen and hands the results back to a
 * DetailView. Each request reads the stored uid, which is -1 if none is stored. All requests
 * except the detail fetch also read the stored token. Each one signs the current millisecond
 * timestamp, posts a form string to a v1 endpoint, runs on a new thread and delivers its result on
 * the main thread. Every success callback checks the view, which onDestroy sets to null, so
 * results that arrive after teardown are dropped, and failures are only logged. A successful
 * detail fetch also records a footprint for the same product.
 */
package com.talnovex.purchasing.module.detail.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.module.detail.view.DetailView;
import com.talnovex.purchasing.utils.BaseRet;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DetailPresenter {

    /**
     * Results go to this view. onDestroy sets it to null and every success callback checks it, so
     * the owner must call onDestroy when its screen goes away to stop delivery.
     */
    private DetailView detailView;

    public DetailPresenter(DetailView detailView) {
        this.detailView = detailView;
    }

    public void onDestroy() {
        detailView = null;
    }

    public void getDetail(final int id) {
        // The cast expects the stored value to be an Integer. When no uid is stored, the default
        // -1 is sent as uid.
        int uid = (int)SPUtils.get(MyApplication.context,"uid",-1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is built from the timestamp string only, and that same string is sent next to
        // it. Neither productId nor uid goes into it.
        String sign = MD5Util.getSign(timestamp);
        // The body is a form string that starts with '&'. With timestamp T, id 42, sign S and uid
        // U it reads "&timestamp=T&productId=42&sign=S&uid=U".
        Observable<DetailBean> observable = NetRequestUtils.postHttp(
                AppConfig.BASE_URL + "v1/getProduct",
                "&timestamp=" + timestamp + "&productId=" + id
                        +"&sign="+sign+"&uid="+uid, DetailBean.class);
        // The network work runs on a fresh thread for each call and the callbacks run on the main
        // thread, so they can touch the view directly.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailBean>() {
                    @Override
                    public void call(DetailBean detailBean) {
                        // onDestroy clears the view, so a response arriving later is dropped.
                        if (detailView != null) {
                            PLog.d(DetailPresenter.class.toString(), "updateAddress --> ");
                            detailView.onDetailBean(detailBean);
                            // A footprint is recorded only after the detail has loaded and while
                            // the view is still attached. A failed fetch records none.
                            addFootprint(id);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends here with a log line only, so the view is never told that
                        // the fetch failed.
                        PLog.d(DetailPresenter.class.toString(), "updateAddress error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * 添加收藏
     *
     * @param productId
     */
    public void addCollect(final int productId) {
        int uid = (int)SPUtils.get(MyApplication.context,"uid",-1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // String.valueOf turns whatever is stored, or the "" default, into the token text.
        String token = String.valueOf(SPUtils.get(MyApplication.context,"token",""));
        String sign = MD5Util.getSign(timestamp);
        Observable<BaseRet> observable = NetRequestUtils.postHttp(
                AppConfig.BASE_URL + "v1/addCollect",
                "&timestamp=" + timestamp + "&token="+token+"&productId=" + productId
                        +"&sign="+sign+"&uid="+uid, BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        if (detailView != null) {
                            PLog.d(DetailPresenter.class.toString(), "addCollect --> ");
                            // The BaseRet is passed to the view as it is, so the view decides from
                            // its contents whether the call succeeded.
                            detailView.onAddCollect(baseRet);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(DetailPresenter.class.toString(), "addCollect error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * 取消收藏
     * @param productId
     */
    public void deleteCollect(final int productId) {
        int uid = (int)SPUtils.get(MyApplication.context,"uid",-1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String token = String.valueOf(SPUtils.get(MyApplication.context,"token",""));
        String sign = MD5Util.getSign(timestamp);
        Observable<BaseRet> observable = NetRequestUtils.postHttp(
                AppConfig.BASE_URL + "v1/deleteCollect",
                "&timestamp=" + timestamp + "&token="+token+"&productId=" + productId
                        +"&sign="+sign+"&uid="+uid, BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        if (detailView != null) {
                            PLog.d(DetailPresenter.class.toString(), "deleteCollect --> ");
                            // Handles the response the same way as addCollect, but reports it
                            // through onDeleteCollect.
                            detailView.onDeleteCollect(baseRet);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(DetailPresenter.class.toString(), "deleteCollect error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * 添加购物车
     * @param productId
     */
    public void addShoppingCar(int productId) {
        int uid = (int)SPUtils.get(MyApplication.context,"uid",-1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context,"token",""));
        Observable<BaseRet> observable = NetRequestUtils.postHttp(
                AppConfig.BASE_URL + "v1/addShoppingCar",
                "&timestamp=" + timestamp + "&productId=" + productId
                        +"&sign="+sign+"&token="+token+"&uid="+uid+"&number=1", BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        if (detailView != null) {
                            PLog.d(DetailPresenter.class.toString(), "addShoppingCar --> ");
                            detailView.onAddShoppingCar(baseRet);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(DetailPresenter.class.toString(), "addShoppingCar error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * 添加足迹
     * @param productId
     */
    public void addFootprint(final int productId) {
        int uid = (int)SPUtils.get(MyApplication.context,"uid",-1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String token = String.valueOf(SPUtils.get(MyApplication.context,"token",""));
        String sign = MD5Util.getSign(timestamp);
        Observable<BaseRet> observable = NetRequestUtils.postHttp(
                AppConfig.BASE_URL + "v1/addFootprint",
                "&timestamp=" + timestamp + "&token="+token+"&productId=" + productId
                        +"&sign="+sign+"&uid="+uid, BaseRet.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRet>() {
                    @Override
                    public void call(BaseRet baseRet) {
                        // A success here has no view callback, and the null check only decides
                        // whether the line is logged.
                        if (detailView != null) {
                            PLog.d(DetailPresenter.class.toString(), "addFootprint --> ");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(DetailPresenter.class.toString(), "addFootprint error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(Context context, String key) {
        // The implicit intent has only its data set, so any app that handles the custom URI scheme
        // receives it.
        Intent intent = new Intent();
        // The key is appended unchanged to the end of the fixed URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI. The catch turns that into a toast and a false return.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
