package com.talnovex.purchasing.module.footprint.view;

import com.talnovex.purchasing.module.footprint.bean.FootprintRetBean;

/**
 * 用户足迹
 */

public interface FootprintView {
    /**
     * 初始化用户足迹显示
     *
     * @param baseRet 足迹返回内容
     */
    void onInitFootprint(FootprintRetBean baseRet);

    /**
     * 获取更多足迹
     *
     * @param baseRet 足迹返回内容
     */
    void onMoreFootprint(FootprintRetBean baseRet);
}
