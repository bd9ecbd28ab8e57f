/*
 * Callbacks that the detail presenter calls on the main thread with the detail, collect and cart
 * results.
 */
package com.talnovex.purchasing.module.detail.view;

import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.utils.BaseRet;

public interface DetailView {
    void onDetailBean(DetailBean detailBean);
    void onAddCollect(BaseRet baseRet);
    void onDeleteCollect(BaseRet baseRet);
    void onAddShoppingCar(BaseRet baseRet);
}
