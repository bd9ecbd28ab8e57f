/*
 * Drives the shopping-cart screen: each request method reads the saved uid and token from SPUtils,
 * signs the current timestamp with MD5Util, sends the call through NetRequestUtils on a new thread
 * and hands the parsed reply to ShoppingCarView on the Android main thread. Loading the cart,
 * looking up an address and creating the order pass their results to the view. A failed quantity
 * update and a deletion answered with code 0 both refresh the screen by calling getShoppingCar
 * again. calculateAmount and getIdList work only on an already loaded DataBean list and its
 * per-row check flags, so their results follow whatever rows are ticked at the moment of the call.
 */
package com.talnovex.purchasing.module.shoppingCar.presenter;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.shoppingCar.bean.AddressBean;
import com.talnovex.purchasing.module.shoppingCar.bean.ShoppingCarRetBean;
import com.talnovex.purchasing.module.shoppingCar.bean.UnifiedOrderBean;
import com.talnovex.purchasing.module.shoppingCar.view.ShoppingCarView;
import com.talnovex.purchasing.utils.BaseRet;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShoppingCarPresenter {

    /**
     * Receiver of every result; each success callback checks it for null before use, and the
     * update error path also uses it to decide whether to reload.
     */
    private ShoppingCarView shoppingCarView;
    /**
     * Rows asked for in one cart load; getShoppingCar always starts at currentNum=0, so only this
     * first page is requested.
     */
    private static final int PAGE_SIZE = 100;

    public ShoppingCarPresenter(ShoppingCarView shoppingCarView) {
        this.shoppingCarView = shoppingCarView;
    }

    /**
     * The view gets the parsed bean on success and null on any error, so onShoppingCarBean must
     * handle null. Missing preferences fall back to uid -1 and an empty token rather than stopping
     * the call.
     */
    public void getShoppingCar() {
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        String url = AppConfig.BASE_URL + "v1/getShoppingCar";
        // The POST body starts with '&' like the other bodies here and asks for up to 100 rows
        // starting at row 0.
        Observable<ShoppingCarRetBean> shoppingCarRetBeanObservable = NetRequestUtils.postHttp(url, "&timestamp=" + timestamp + "&sign=" + sign + "&token=" + token + "&uid=" + uid + "&currentNum=0&getNum=" + PAGE_SIZE, ShoppingCarRetBean.class);
        // Network work runs on a fresh thread, and observeOn moves both callbacks to the main
        // thread so the view methods run on the UI thread.
        shoppingCarRetBeanObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShoppingCarRetBean>() {
            @Override
            public void call(ShoppingCarRetBean shoppingCarRetBean) {
                if (shoppingCarView != null) {
                    PLog.d(ShoppingCarPresenter.class.toString(), "getShoppingCar --> ");
                    shoppingCarView.onShoppingCarBean(shoppingCarRetBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PLog.d(ShoppingCarPresenter.class.toString(), "getShoppingCar error --> " + throwable.getMessage());
                if (shoppingCarView != null) {
                    shoppingCarView.onShoppingCarBean(null);
                }
            }
        });
    }

    /**
     * Fetches one address by id with a GET whose parameters sit in the query string; unlike the
     * cart load, a failure is only logged and onAddress is not called, so the view keeps what it
     * had.
     */
    public void getAddress(int addressId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        String url = AppConfig.BASE_URL + "v1/getAddressById" + "?timestamp=" + timestamp + "&sign=" + sign + "&token=" + token + "&uid=" + uid + "&id=" + addressId;
        Observable<AddressBean> addressBeanObservable = NetRequestUtils.getHttp(url, AddressBean.class);
        addressBeanObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AddressBean>() {
            @Override
            public void call(AddressBean addressBean) {
                if (shoppingCarView != null) {
                    PLog.d(ShoppingCarPresenter.class.toString(), "getShoppingCar --> ");
                    shoppingCarView.onAddress(addressBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PLog.d(ShoppingCarPresenter.class.toString(), "getShoppingCar error --> " + throwable.getMessage());
            }
        });
    }

    /**
     * Sends a new quantity for one cart row with status=noPay; a reply of any code is only logged,
     * so the screen keeps the number it already shows, and only a thrown error triggers a reload.
     */
    public void updateShoppingCarNumber(int shoppingCarId, int amount) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String sign = MD5Util.getSign(timestamp);
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        String url = AppConfig.BASE_URL + "v1/updateShoppingCar";
        Observable<BaseRet> baseRetObservable = NetRequestUtils.postHttp(url, "&timestamp=" + timestamp + "&sign=" + sign + "&token=" + token + "&uid=" + uid + "&shoppingId=" + shoppingCarId + "&number=" + amount + "&status=noPay", BaseRet.class);
        baseRetObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseRet>() {
            @Override
            public void call(BaseRet baseRet) {
                if (shoppingCarView != null) {
                    PLog.d(ShoppingCarPresenter.class.toString(), "updateShoppingCarNumber --> " + baseRet.getCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PLog.d(ShoppingCarPresenter.class.toString(), "updateShoppingCarNumber error --> " + throwable.getMessage());
                // the row already shows the new number: reload the car so it shows the server's
                if (shoppingCarView != null) {
                    getShoppingCar();
                }
            }
        });
    }

    /**
     * Sums number × (price + poundage) over checked rows only; e.g. a checked row with number 2,
     * price 50 and poundage 3 adds 2×50 + 2×3 = 106, unchecked rows add nothing, and an empty list
     * returns 0.
     */
    public int calculateAmount(List<ShoppingCarRetBean.DataBean> dataBeanList) {
        int amount = 0;
        for (ShoppingCarRetBean.DataBean dataBean : dataBeanList) {
            if (dataBean.getShoppingCart().isCheck()) {
                amount = amount + dataBean.getShoppingCart().getNumber() * dataBean.getProduct().getPrice();
                amount = amount + dataBean.getShoppingCart().getNumber() * dataBean.getProduct().getPoundage();
            }
        }
        return amount;
    }

    /**
     * Collects the cart ids of checked rows in list order, the form deleteShoppingCar and goToPay
     * take; returns an empty list when nothing is checked.
     */
    public List<Integer> getIdList(List<ShoppingCarRetBean.DataBean> dataBeanList) {
        List<Integer> idList = new ArrayList<>();
        for (ShoppingCarRetBean.DataBean dataBean : dataBeanList) {
            if (dataBean.getShoppingCart().isCheck()) {
                idList.add(dataBean.getShoppingCart().getId());
            }
        }
        return idList;
    }

    /**
     * Deletes several cart rows in one POST and reloads the cart only when the server answers code
     * 0; other codes and thrown errors are only logged.
     */
    public void deleteShoppingCar(List<Integer> shoppingCarIds) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("&timestamp=").append(timestamp);
        stringBuilder.append("&sign=").append(MD5Util.getSign(timestamp));
        String token = String.valueOf(SPUtils.get(MyApplication.context, "token", ""));
        stringBuilder.append("&token=").append(token);
        stringBuilder.append("&uid=").append(uid);
        // Each id repeats the shoppingId key, e.g. ids [4, 7] give '&shoppingId=4&shoppingId=7';
        // an empty list sends no shoppingId at all.
        for (Integer id : shoppingCarIds) {
            stringBuilder.append("&shoppingId=").append(id);
        }
        Observable<BaseRet> baseRetObservable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/deleteShoppingCar", stringBuilder.toString(), BaseRet.class);
        baseRetObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseRet>() {
            @Override
            public void call(BaseRet baseRet) {
                if (shoppingCarView != null) {
                    PLog.d(ShoppingCarPresenter.class.toString(), "deleteShoppingCar --> " + baseRet.getCode());
                    if (baseRet.getCode() == 0) {
                        getShoppingCar();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PLog.d(ShoppingCarPresenter.class.toString(), "deleteShoppingCar error --> " + throwable.getMessage());
            }
        });
    }

    /**
     * amount 订单总金额
     * shoppingCarId 购物车Id
     * post 邮费
     */
    public void goToPay(float amount, List<Integer> shoppingCarId, int post, int addressId) {
        // The body carries the uid under the key userId, then the address, amount, postage and one
        // shoppingCarId pair per id; the parsed reply goes to onUnified, while an error is only
        // logged and the view is not told.
        int uid = (int) SPUtils.get(MyApplication.context, "uid", -1);
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("&timestamp=").append(timestamp);
        stringBuilder.append("&sign=").append(MD5Util.getSign(timestamp));
        stringBuilder.append("&userId=").append(uid);
        stringBuilder.append("&addressId=").append(addressId);
        // A float is appended in Java's decimal form, so an amount of 106 is sent as '106.0'.
        stringBuilder.append("&amount=").append(amount);
        stringBuilder.append("&post=").append(post);
        for (Integer id : shoppingCarId) {
            stringBuilder.append("&shoppingCarId=").append(id);
        }
        Observable<UnifiedOrderBean> unifiedOrderBeanObservable = NetRequestUtils.postHttp(AppConfig.BASE_URL + "v1/unifiedOrder", stringBuilder.toString(), UnifiedOrderBean.class);
        unifiedOrderBeanObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UnifiedOrderBean>() {
            @Override
            public void call(UnifiedOrderBean unifiedOrderBean) {
                if (shoppingCarView != null) {
                    PLog.d(ShoppingCarPresenter.class.toString(), "goToPay --> ");
                    shoppingCarView.onUnified(unifiedOrderBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PLog.d(ShoppingCarPresenter.class.toString(), "goToPay error --> " + throwable.getMessage());
            }
        });
    }
}
