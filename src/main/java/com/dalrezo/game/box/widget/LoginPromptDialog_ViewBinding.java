package com.dalrezo.game.box.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

/**
 * Binds the login prompt's confirm text and close icon, and sends clicks on both to
 * onViewClicked. unbind() reverses all of it.
 */
public class LoginPromptDialog_ViewBinding implements Unbinder {
  private LoginPromptDialog target;

  private View tvConfirmView;
  private View imgDialogCloseView;

  @UiThread
  public LoginPromptDialog_ViewBinding(LoginPromptDialog target) {
    // Searches under the dialog window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPromptDialog_ViewBinding(final LoginPromptDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mTvConfirm, "field 'mTvConfirm' and method 'onViewClicked'");
    target.mTvConfirm = Utils.castView(view, R.id.mTvConfirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    // Debounced, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mImgDialogClose, "field 'mImgDialogClose' and method 'onViewClicked'");
    target.mImgDialogClose = Utils.castView(view, R.id.mImgDialogClose, "field 'mImgDialogClose'", ImageView.class);
    imgDialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPromptDialog target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvConfirm = null;
    target.mImgDialogClose = null;

    // Detaching the listeners stops the views from keeping the dialog reachable.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    imgDialogCloseView.setOnClickListener(null);
    imgDialogCloseView = null;
  }
}
