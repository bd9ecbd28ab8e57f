/*
 * Binds UpdateNicknameActivity's edit box and update button to its layout and routes debounced
 * taps on the button to onUpdateClick. The button view is kept here so unbind can remove its
 * listener. unbind clears both fields and throws if it is called twice.
 */
package com.talnovex.purchasing.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovex.purchasing.R;

public class UpdateNicknameActivity_ViewBinding implements Unbinder {
  private UpdateNicknameActivity target;

  private View updateBtnView;

  @UiThread
  public UpdateNicknameActivity_ViewBinding(UpdateNicknameActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateNicknameActivity_ViewBinding(final UpdateNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.nicknameEdit = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'nicknameEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateBtn' and method 'onUpdateClick'");
    target.updateBtn = Utils.castView(view, R.id.update_btn, "field 'updateBtn'", Button.class);
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameEdit = null;
    target.updateBtn = null;

    // The listener captures the activity, so it is removed before the view reference is dropped.
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
  }
}
