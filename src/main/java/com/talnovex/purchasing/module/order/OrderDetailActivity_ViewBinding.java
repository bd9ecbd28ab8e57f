/*
 * Connects each view field of OrderDetailActivity to its widget in the inflated layout, and clears
 * them again. The constructor looks up every field by id under a root view and assigns it. unbind
 * sets the same fields to null so the activity no longer holds the widgets. Adding or removing a
 * bound field means updating both the constructor and unbind.
 */
package com.talnovex.purchasing.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.talnovex.purchasing.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound and set to null by unbind, which is how a second unbind is detected.
     */
    private OrderDetailActivity target;

    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
        // Uses the window's decor view as the lookup root, so it works only after the activity has
        // set its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist and to have the given type. Otherwise it throws,
        // and the quoted field description appears in the message.
        target.nestFullListView = Utils.findRequiredViewAsType(source, R.id.cstFullShowListView, "field 'nestFullListView'", NestFullListView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
        target.orderTime = Utils.findRequiredViewAsType(source, R.id.orderTime, "field 'orderTime'", TextView.class);
        target.logisticsLayout = Utils.findRequiredViewAsType(source, R.id.logistics_layout, "field 'logisticsLayout'", RelativeLayout.class);
        target.logisticsCompany = Utils.findRequiredViewAsType(source, R.id.logisticsCompany, "field 'logisticsCompany'", TextView.class);
        target.logisticsNumber = Utils.findRequiredViewAsType(source, R.id.logisticsNumber, "field 'logisticsNumber'", TextView.class);
        target.sendTime = Utils.findRequiredViewAsType(source, R.id.sendTime, "field 'sendTime'", TextView.class);
        target.totalAccount = Utils.findRequiredViewAsType(source, R.id.total_account, "field 'totalAccount'", TextView.class);
        target.logisticsCoast = Utils.findRequiredViewAsType(source, R.id.logisticsCoast, "field 'logisticsCoast'", TextView.class);
        target.payTextView = Utils.findRequiredViewAsType(source, R.id.pay, "field 'payTextView'", TextView.class);
        target.poundageTextView = Utils.findRequiredViewAsType(source, R.id.poundage, "field 'poundageTextView'", TextView.class);
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version too.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The binding reference is cleared before the fields, so calling unbind twice throws
        // instead of passing silently.
        OrderDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nestFullListView = null;
        target.statusTextView = null;
        target.name = null;
        target.phone = null;
        target.address = null;
        target.orderId = null;
        target.orderTime = null;
        target.logisticsLayout = null;
        target.logisticsCompany = null;
        target.logisticsNumber = null;
        target.sendTime = null;
        target.totalAccount = null;
        target.logisticsCoast = null;
        target.payTextView = null;
        target.poundageTextView = null;
    }
}
