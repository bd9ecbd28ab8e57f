/*
 * Builds a signed search URL from the keyword and the current time and fetches it as a SearchBean
 * on a new thread. The result, or null on error, goes to the SearchView on the main thread.
 */
package com.talnovex.purchasing.module.search.presenter;

import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.search.SearchView;
import com.talnovex.purchasing.module.search.bean.SearchBean;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchPresenter {

    private SearchView view;

    public SearchPresenter(SearchView view) {
        this.view = view;
    }

    public void search(String keyword) {
        // The millisecond timestamp is both sent and fed to MD5Util.getSign, so the sign matches
        // this exact request.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String encodedKeyword = keyword;
        // A null keyword skips encoding and is appended as the text "null" by string
        // concatenation.
        if (keyword != null) {
            try {
                // Encoding makes spaces, ampersands and non-ASCII text usable inside the query
                // string. Java always supports UTF-8, so the catch only keeps the raw keyword as a
                // formality.
                encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedKeyword = keyword;
            }
        }
        String arg = "?timestamp=" + timestamp + "&sign=" + MD5Util.getSign(timestamp) + "&keyword=" + encodedKeyword;
        Observable<SearchBean> observable = NetRequestUtils.getHttp(AppConfig.BASE_URL + "v1/search" + arg, SearchBean.class);
        // Network work runs on a fresh thread and callbacks arrive on the Android main thread, so
        // the view can touch its widgets directly.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchBean>() {
                    @Override
                    public void call(SearchBean searchBean) {
                        if (view != null) {
                            view.onSearch(searchBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(SearchPresenter.class.toString(), "throwable " + throwable.getMessage());
                        if (view != null) {
                            // A failure is reported as a null result, which the view shows as an
                            // empty search.
                            view.onSearch(null);
                        }
                    }
                });
    }
}
