/*
 * Receives ClassifyChildPresenter results on the main thread, first page and later pages, with
 * null meaning failure.
 */
package com.talnovex.purchasing.module.classify.view;

import com.talnovex.purchasing.module.classify.bean.ClassifyBean;

public interface ClassifyChildView {

    void onInitClassifyBean(ClassifyBean baseRet);

    void onMoreClassifyBean(ClassifyBean baseRet);
}
