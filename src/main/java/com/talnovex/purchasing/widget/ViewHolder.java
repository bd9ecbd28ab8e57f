/*
 * Caches findViewById results per row in a SparseArray kept in the row's tag, so each id is
 * searched once per row. The tag must hold nothing else, and an id that isn't found is looked up
 * again on the next call.
 */
package com.talnovex.purchasing.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件缓存，缓存存放在行的 tag 中
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
