/*
 * Callbacks through which ShoppingCarPresenter hands results to the screen on the main thread;
 * onShoppingCarBean receives null when the cart load fails.
 */
package com.talnovex.purchasing.module.shoppingCar.view;

import com.talnovex.purchasing.module.shoppingCar.bean.AddressBean;
import com.talnovex.purchasing.module.shoppingCar.bean.ShoppingCarRetBean;
import com.talnovex.purchasing.module.shoppingCar.bean.UnifiedOrderBean;

public interface ShoppingCarView {

    void onShoppingCarBean(ShoppingCarRetBean shoppingCarRetBean);

    void onAddress(AddressBean addressBean);

    void onUnified(UnifiedOrderBean unifiedOrderBean);
}
