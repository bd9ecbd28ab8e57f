/*
 * Callback through which LoginPresenter returns a login result, or null on failure.
 */
package com.talnovex.purchasing.module.login.view;

import com.talnovex.purchasing.module.login.bean.LoginBean;

public interface LoginView {

    void onLogin(LoginBean loginBean);
}
