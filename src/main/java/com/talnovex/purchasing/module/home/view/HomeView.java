/*
 * Callback through which the home presenter delivers the parsed home-screen response.
 */
package com.talnovex.purchasing.module.home.view;

import com.talnovex.purchasing.module.home.bean.HomeBean;

public interface HomeView {
    void onHomeBean(HomeBean homeBean);
}
