/*
 * Connects a MyFragment to its inflated layout. The constructor looks up each view by id and
 * stores ten of them in the fragment's fields. It also attaches debounced click listeners to
 * twelve views, each forwarding to one of the fragment's handler methods. Those twelve views are
 * also kept in this binder's own fields so unbind can detach their listeners later. Every lookup
 * is required, so the layout must already contain each id. After unbind has run, the fragment's
 * bound fields are null and a second unbind throws.
 */
package com.talnovex.purchasing.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovex.purchasing.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null marks bindings that were already cleared.
   */
  private MyFragment target;

  /**
   * Only views that carry a click listener are kept here, because unbind must reach them to remove
   * the listener even when the fragment has no field for them.
   */
  private View noLoginLayoutView;
  private View nicknameView;
  private View collectionView;
  private View footprintsView;
  private View returnProductView;
  private View aboutLayoutView;
  private View feedbackView;
  private View addressManageView;
  private View allOrderView;
  private View waitForSendLayoutView;
  private View waitForReceiveLayoutView;
  private View waitForReviewLayoutView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the id is absent, naming the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.no_login_layout, "field 'noLoginLayout' and method 'onLoginClick'");
    target.noLoginLayout = view;
    noLoginLayoutView = view;
    // A debouncing listener ignores a click that arrives before the previous one has been handled,
    // so a quick double tap does not run onLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    target.loginLayout = Utils.findRequiredView(source, R.id.login_layout, "field 'loginLayout'");
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", CircleImageView.class);
    // The view is looked up once and serves twice: it is cast for the nickName field and kept
    // untyped for the listener; the cast throws if the layout's view is not a TextView.
    view = Utils.findRequiredView(source, R.id.nickname, "field 'nickName' and method 'onNicknameClick'");
    target.nickName = Utils.castView(view, R.id.nickname, "field 'nickName'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNicknameClick();
      }
    });
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collection, "field 'collection' and method 'onClickCollect'");
    target.collection = Utils.castView(view, R.id.collection, "field 'collection'", TextView.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.footprints, "field 'footprints' and method 'onClickFootprints'");
    target.footprints = Utils.castView(view, R.id.footprints, "field 'footprints'", TextView.class);
    footprintsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprints();
      }
    });
    target.waitForSend = Utils.findRequiredViewAsType(source, R.id.wait_for_send, "field 'waitForSend'", TextView.class);
    target.waitForReceive = Utils.findRequiredViewAsType(source, R.id.wait_for_receive, "field 'waitForReceive'", TextView.class);
    target.waitForReview = Utils.findRequiredViewAsType(source, R.id.wait_for_review, "field 'waitForReview'", TextView.class);
    // return_product has a handler but no field on the fragment, so the view is kept only in
    // returnProductView.
    view = Utils.findRequiredView(source, R.id.return_product, "method 'onReturnProduct'");
    returnProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnProduct();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout, "method 'onAboutClick'");
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.address_manage, "method 'onAddressManage'");
    addressManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressManage();
      }
    });
    // all_order and the three wait_for_* layouts share onClickOrder; the tapped view p0 is the
    // only argument that differs among these four calls.
    view = Utils.findRequiredView(source, R.id.all_order, "method 'onClickOrder'");
    allOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wait_for_send_layout, "method 'onClickOrder'");
    waitForSendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wait_for_receive_layout, "method 'onClickOrder'");
    waitForReceiveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wait_for_review_layout, "method 'onClickOrder'");
    waitForReviewLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrder(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Checked before anything is cleared, so a second unbind fails at once instead of
    // dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's references are dropped so the views can be collected along with the destroyed
    // layout.
    target.noLoginLayout = null;
    target.loginLayout = null;
    target.avatarImage = null;
    target.nickName = null;
    target.uid = null;
    target.collection = null;
    target.footprints = null;
    target.waitForSend = null;
    target.waitForReceive = null;
    target.waitForReview = null;

    // Each anonymous listener captures the fragment through the final target parameter, so
    // removing the listeners ends the views' references to it.
    noLoginLayoutView.setOnClickListener(null);
    noLoginLayoutView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    footprintsView.setOnClickListener(null);
    footprintsView = null;
    returnProductView.setOnClickListener(null);
    returnProductView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    addressManageView.setOnClickListener(null);
    addressManageView = null;
    allOrderView.setOnClickListener(null);
    allOrderView = null;
    waitForSendLayoutView.setOnClickListener(null);
    waitForSendLayoutView = null;
    waitForReceiveLayoutView.setOnClickListener(null);
    waitForReceiveLayoutView = null;
    waitForReviewLayoutView.setOnClickListener(null);
    waitForReviewLayoutView = null;
  }
}
