/*
 * Connects HomeFragment's search view to its onSearch method, and removes that connection on
 * unbind so neither side keeps the other referenced.
 */
package com.talnovex.purchasing.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovex.purchasing.R;

/**
 * 首页
 */
public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View searchProductView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // Fails with the given description if the layout has no search_product view.
        view = Utils.findRequiredView(source, R.id.search_product, "method 'onSearch'");
        searchProductView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. Clearing the listener and both fields releases the fragment and
        // the view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        searchProductView.setOnClickListener(null);
        searchProductView = null;
    }
}
