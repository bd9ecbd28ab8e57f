/*
 * Binds DetailActivity's three annotated views and four click handlers, and undoes that binding on
 * request. The constructor looks each view up by id, assigns the fields on the target, and wires
 * debounced click listeners that call the matching target methods, keeping each clicked view so
 * that unbind can detach it later. unbind clears the target reference first, so a second call
 * throws.
 */
package com.talnovex.purchasing.module.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovex.purchasing.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  private View callMeLayoutView;
  private View shoppingCarLayoutView;
  private View collectLayoutView;
  private View addShoppingCarLayoutView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Binds against the window's decor view, so the search covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view has the wrong type; the description string
    // names the field in that error.
    target.collectImg = Utils.findRequiredViewAsType(source, R.id.collect_img, "field 'collectImg'", ImageView.class);
    target.collectTip = Utils.findRequiredViewAsType(source, R.id.collect_tip, "field 'collectTip'", TextView.class);
    target.addShoppingCarTip = Utils.findRequiredViewAsType(source, R.id.add_shopping_car_tip, "field 'addShoppingCarTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.call_me_layout, "method 'onCallWaiter'");
    callMeLayoutView = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach onCallWaiter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallWaiter();
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping_car_layout, "method 'onGotoShoppingCar'");
    shoppingCarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoShoppingCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_layout, "method 'onCollectLayout'");
    collectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_shopping_car_layout, "method 'onAddShoppingCar'");
    addShoppingCarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddShoppingCar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // The cleared target marks the binding as spent; calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectImg = null;
    target.collectTip = null;
    target.addShoppingCarTip = null;

    // Removing each listener stops the views from holding the activity through their click
    // handlers.
    callMeLayoutView.setOnClickListener(null);
    callMeLayoutView = null;
    shoppingCarLayoutView.setOnClickListener(null);
    shoppingCarLayoutView = null;
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;
    addShoppingCarLayoutView.setOnClickListener(null);
    addShoppingCarLayoutView = null;
  }
}
