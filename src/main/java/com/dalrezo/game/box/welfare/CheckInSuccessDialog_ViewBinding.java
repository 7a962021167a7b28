/*
 * Binds the check-in dialog's confirm text, gift text and close image from the given root view
 * into the dialog's fields. Clicks on confirm and close both go to the dialog's one onViewClicked
 * handler through debouncing listeners. unbind undoes this by clearing the fields and the
 * listeners, and throws if called a second time.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class CheckInSuccessDialog_ViewBinding implements Unbinder {
  private CheckInSuccessDialog target;

  /**
   * Held only so unbind can detach the click listeners set on these views.
   */
  private View tvConfirmView;
  private View imgDialogCloseView;

  @UiThread
  public CheckInSuccessDialog_ViewBinding(CheckInSuccessDialog target) {
    // Searches the dialog window's decor view, so the window must already exist when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInSuccessDialog_ViewBinding(final CheckInSuccessDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mTvConfirm, "field 'mTvConfirm' and method 'onViewClicked'");
    target.mTvConfirm = Utils.castView(view, R.id.mTvConfirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    // Both buttons reach the same onViewClicked with the clicked view passed through, which is the
    // only way that handler can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvGiftData = Utils.findRequiredViewAsType(source, R.id.mTvGiftData, "field 'mTvGiftData'", TextView.class);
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
    CheckInSuccessDialog target = this.target;
    // target is cleared before anything else, so a repeated unbind fails fast instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvConfirm = null;
    target.mTvGiftData = null;
    target.mImgDialogClose = null;

    // Detaching the listeners drops the anonymous classes' hold on the dialog captured in the
    // constructor.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    imgDialogCloseView.setOnClickListener(null);
    imgDialogCloseView = null;
  }
}
