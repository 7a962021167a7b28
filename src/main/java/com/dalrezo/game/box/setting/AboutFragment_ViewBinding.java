/*
 * Connects AboutFragment's annotated fields to views found under a given root, and routes clicks
 * on the three row layouts to AboutFragment.onClick. The constructor looks up each required view
 * and casts it to the field's type. It keeps each clickable row so the listener can be detached
 * later. unbind() undoes all of this: it nulls the fragment's fields, removes the three listeners
 * and drops its own references. unbind() may run only once.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value is how a second unbind() is
   * detected.
   */
  private AboutFragment target;

  /**
   * The WeChat row, kept so unbind() can remove its click listener.
   */
  private View view2131231296;

  /**
   * The website row, kept so unbind() can remove its click listener.
   */
  private View view2131231295;

  /**
   * The QQ row, kept so unbind() can remove its click listener.
   */
  private View view2131231304;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, and the quoted text names the
    // field in that error.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.ibOfficialWechat = Utils.findRequiredViewAsType(source, R.id.ib_official_wechat, "field 'ibOfficialWechat'", ImageView.class);
    target.tvOfficialWechat = Utils.findRequiredViewAsType(source, R.id.tv_official_wechat, "field 'tvOfficialWechat'", TextView.class);
    // Clickable rows are first found as plain Views, so the same object can be cast into the field
    // and also be given the listener.
    view = Utils.findRequiredView(source, R.id.rl_official_wechat, "field 'rlOfficialWechat' and method 'onClick'");
    target.rlOfficialWechat = Utils.castView(view, R.id.rl_official_wechat, "field 'rlOfficialWechat'", RelativeLayout.class);
    view2131231296 = view;
    // Debounced, so a burst of taps on a row reaches onClick once rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ibOfficialWebsite = Utils.findRequiredViewAsType(source, R.id.ib_official_website, "field 'ibOfficialWebsite'", ImageView.class);
    target.tvOfficialWebsite = Utils.findRequiredViewAsType(source, R.id.tv_official_website, "field 'tvOfficialWebsite'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_official_website, "field 'rlOfficialWebsite' and method 'onClick'");
    target.rlOfficialWebsite = Utils.castView(view, R.id.rl_official_website, "field 'rlOfficialWebsite'", RelativeLayout.class);
    view2131231295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ibServiceQq = Utils.findRequiredViewAsType(source, R.id.ib_service_qq, "field 'ibServiceQq'", ImageView.class);
    target.tvServiceQq = Utils.findRequiredViewAsType(source, R.id.tv_service_qq, "field 'tvServiceQq'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_service_qq, "field 'rlServiceQq' and method 'onClick'");
    target.rlServiceQq = Utils.castView(view, R.id.rl_service_qq, "field 'rlServiceQq'", RelativeLayout.class);
    view2131231304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so any later call hits the check above.
    this.target = null;

    target.tvVersion = null;
    target.ibOfficialWechat = null;
    target.tvOfficialWechat = null;
    target.rlOfficialWechat = null;
    target.ibOfficialWebsite = null;
    target.tvOfficialWebsite = null;
    target.rlOfficialWebsite = null;
    target.ibServiceQq = null;
    target.tvServiceQq = null;
    target.rlServiceQq = null;

    // Removing the listeners stops the rows from holding the anonymous listeners, each of which
    // refers to the fragment.
    view2131231296.setOnClickListener(null);
    view2131231296 = null;
    view2131231295.setOnClickListener(null);
    view2131231295 = null;
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
  }
}
