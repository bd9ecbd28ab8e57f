// Stand-in for the chanven pull-to-refresh library (not served): asked for the next page.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
