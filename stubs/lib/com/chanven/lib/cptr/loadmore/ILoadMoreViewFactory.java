// Stand-in for the chanven pull-to-refresh library (not served): makes the load-more footer.
package com.chanven.lib.cptr.loadmore;

public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    interface ILoadMoreView {

        void showLoading();

        void showNormal();

        void setLoadOverText(String text);
    }
}
