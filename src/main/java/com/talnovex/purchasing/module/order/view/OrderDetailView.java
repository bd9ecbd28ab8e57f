/*
 * Receives the address fetched by OrderDetailPresenter.getAddress, on the main thread.
 */
package com.talnovex.purchasing.module.order.view;

import com.talnovex.purchasing.module.order.bean.AddressBean;

public interface OrderDetailView {
    public void onAddress(AddressBean data);
}
