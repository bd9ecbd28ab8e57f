/*
 * Two callbacks through which a view receives a CollectRetBean result.
 */
package com.talnovex.purchasing.module.collect.view;

import com.talnovex.purchasing.module.collect.bean.CollectRetBean;

public interface CollectView {
    void onInitCollect(CollectRetBean result);
    void onCollectRet(CollectRetBean result);
}
