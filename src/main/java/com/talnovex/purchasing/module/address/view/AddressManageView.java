/*
 * Callback through which the address presenter hands loaded addresses to the screen.
 */
package com.talnovex.purchasing.module.address.view;

import com.talnovex.purchasing.module.address.bean.AddressBean;

public interface AddressManageView {
    void onGetAddress(AddressBean addressBean);
}
