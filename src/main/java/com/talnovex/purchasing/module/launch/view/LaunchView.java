/*
 * Callback contract for the launch screen: launch logic delivers a loaded configuration bean and
 * update information through these methods.
 */
package com.talnovex.purchasing.module.launch.view;

import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.module.launch.bean.UpdateInfo;

public interface LaunchView {

    void onConfig(ConfigBean configBean);
    void onUpdateInfo(UpdateInfo updateInfo);
}
