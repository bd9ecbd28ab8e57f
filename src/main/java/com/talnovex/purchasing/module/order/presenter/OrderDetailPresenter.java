/*
 * Loads data for the order detail screen and computes an order's goods subtotal. getAddress sends
 * a GET request with a signed query, runs it on a new thread, and delivers the parsed AddressBean
 * to the view on the main thread.
 */
package com.talnovex.purchasing.module.order.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.order.bean.AddressBean;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.module.order.view.OrderDetailView;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderDetailPresenter {

    private OrderDetailView view;

    public OrderDetailPresenter(OrderDetailView view) {
        this.view = view;
    }

    public void getAddress(int id) {
        // The same timestamp goes into the query and into MD5Util.getSign, so the sign is tied to
        // this request.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // Token and uid come from SPUtils; if nothing is stored, an empty token and a uid of 0 are
        // sent.
        String url = "&timestamp=" + timeStamp + "&sign=" + MD5Util.getSign(timeStamp) + "&token=" + SPUtils.get(MyApplication.context, "token", "") + "&uid=" + SPUtils.get(MyApplication.context, "uid", 0);

        Observable<AddressBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/getAddressById?id=" + id + url, AddressBean.class);
        // The network call runs on a fresh thread, and the result is handed to the main thread so
        // the view can update widgets.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddressBean>() {
                    @Override
                    public void call(AddressBean data) {
                        if (view != null) {
                            view.onAddress(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, so the view gets no callback when the request
                        // fails.
                        PLog.d(OrderDetailPresenter.class.toString(),"getAddress error --> " + throwable.getMessage());
                    }
                });
    }

    /**
     * Sums number times price over the product lines; unlike OrderAdapter's total, it adds no
     * poundage or logistics costs, so 2×150 plus 1×300 returns 600.
     */
    public int getPay(OrderBean.DataBean dataBean) {
        int pay = 0;
        for (OrderBean.DataBean.ProductBeanListBean productBeanListBean : dataBean.getProductBeanList()) {
            pay = pay + productBeanListBean.getOrderProduct().getNumber() * productBeanListBean.getOrderProduct().getPrice();
        }
        return pay;
    }
}
