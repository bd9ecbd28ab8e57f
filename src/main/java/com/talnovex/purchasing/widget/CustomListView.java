/*
 * A ListView meant to sit inside a scrolling parent. It measures with AT_MOST and the largest size
 * a MeasureSpec can hold, since the top two bits carry the mode, so it grows tall enough for all
 * its rows and never scrolls itself.
 */
package com.talnovex.purchasing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表行中的 ListView：展开显示全部行
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
