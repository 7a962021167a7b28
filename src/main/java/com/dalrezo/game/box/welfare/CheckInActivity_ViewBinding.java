/*
 * Fills CheckInActivity's bound view fields from a view tree, failing with a message that names
 * the field if a view is missing or of the wrong type. It also wires the make-up button's click to
 * onViewClicked. unbind clears all of this and may run only once.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class CheckInActivity_ViewBinding implements Unbinder {
  private CheckInActivity target;

  private View retroactiveView;

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target) {
    // The window's decor view is used as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInActivity_ViewBinding(final CheckInActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mImgSignPost = Utils.findRequiredViewAsType(source, R.id.mImgSignPost, "field 'mImgSignPost'", ImageView.class);
    target.mTvSignAccumulateNum = Utils.findRequiredViewAsType(source, R.id.mTvSignAccumulateNum, "field 'mTvSignAccumulateNum'", TextView.class);
    View view;
    // This view fills a field and also carries a click handler, so it is looked up once, cast
    // separately and kept to detach the listener in unbind.
    view = Utils.findRequiredView(source, R.id.mTvBtnRetroactive, "field 'mTvBtnRetroactive' and method 'onViewClicked'");
    target.mTvBtnRetroactive = Utils.castView(view, R.id.mTvBtnRetroactive, "field 'mTvBtnRetroactive'", TextView.class);
    retroactiveView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlvSignData = Utils.findRequiredViewAsType(source, R.id.mRlvSignData, "field 'mRlvSignData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.mImgSignPost = null;
    target.mTvSignAccumulateNum = null;
    target.mTvBtnRetroactive = null;
    target.mRlvSignData = null;

    retroactiveView.setOnClickListener(null);
    retroactiveView = null;
  }
}
