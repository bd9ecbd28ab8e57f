// Stand-in for the lzy HeaderViewPager library (not served): tells the pager which view scrolls.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
