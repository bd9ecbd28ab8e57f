/*
 * Declares one callback through which implementers receive a SearchBean.
 */
package com.talnovex.purchasing.module.search;

import com.talnovex.purchasing.module.search.bean.SearchBean;

public interface SearchView {
    void onSearch(SearchBean searchBean);
}
