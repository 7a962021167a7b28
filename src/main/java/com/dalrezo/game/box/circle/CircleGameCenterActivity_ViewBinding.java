/*
 * Connects CircleGameCenterActivity's view fields to the views in its layout. The one-argument
 * constructor searches the activity window's decor view, and the two-argument one fills each field
 * from the given root by id and expected type. unbind nulls the same fields and the stored target,
 * and may run only once per binding.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class CircleGameCenterActivity_ViewBinding implements Unbinder {
  private CircleGameCenterActivity target;

  @UiThread
  public CircleGameCenterActivity_ViewBinding(CircleGameCenterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleGameCenterActivity_ViewBinding(CircleGameCenterActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type to exist; the quoted field name goes into
    // the failure message when it is missing or of another type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mIVIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIVIcon'", ImageView.class);
    target.mTVName = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTVName'", TextView.class);
    target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvGameType'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAdd'", TextView.class);
    target.tvArticleNumber = Utils.findRequiredViewAsType(source, R.id.tv_post_number, "field 'tvArticleNumber'", TextView.class);
    target.tvFansNumber = Utils.findRequiredViewAsType(source, R.id.tv_member_number, "field 'tvFansNumber'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mFaBtn = Utils.findRequiredViewAsType(source, R.id.floating_action_button, "field 'mFaBtn'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws IllegalStateException; clearing target
    // before the fields is what makes that check work.
    CircleGameCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.mIVIcon = null;
    target.mTVName = null;
    target.tvGameType = null;
    target.tvAdd = null;
    target.tvArticleNumber = null;
    target.tvFansNumber = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mFaBtn = null;
  }
}
