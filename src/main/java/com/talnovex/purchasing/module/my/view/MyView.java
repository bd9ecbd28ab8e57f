/*
 * Callback through which MyPresenter delivers a loaded user profile.
 */
package com.talnovex.purchasing.module.my.view;

import com.talnovex.purchasing.module.my.bean.UserInfoBean;

public interface MyView {
    void onUserInfo(UserInfoBean userInfoBean);
}
