package com.talnovex.purchasing.module.order.view;

import com.talnovex.purchasing.module.order.bean.OrderBean;

/**
 * Receives the order page fetched by OrderFragmentPresenter.getOrder, on the main thread.
 */
public interface OrderFragmentView {
    void onGetOrder(OrderBean data);
}
