/*
 * Looks up views in the given source by id, stores three of them in the fragment's fields and
 * wires a debouncing listener on three of them that forwards to the fragment's onClick. The
 * binding keeps its own references to the clicked views, so unbind can detach their listeners
 * after the fragment's fields are nulled.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

/**
 * Binds SettingFragment's version text, Wi-Fi box and about row, and sends clicks on the update,
 * about and logout rows to onClick. unbind releases all of them.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View checkUpdateView;

  private View aboutUsView;

  private View logoutView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws at bind time if the id is absent or has another type, and the
    // quoted text names the field in that message.
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'mVersionInfo'", TextView.class);
    target.cboxWifi = Utils.findRequiredViewAsType(source, R.id.cbox_wifi, "field 'cboxWifi'", CheckBox.class);
    // rl_about_us is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for its listener.
    view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rlAboutUs' and method 'onClick'");
    target.rlAboutUs = Utils.castView(view, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    aboutUsView = view;
    // ButterKnife's debounce flag is static, so one tap blocks taps on every bound view until the
    // main thread re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_update, "method 'onClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    logoutView = view;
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
    SettingFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionInfo = null;
    target.cboxWifi = null;
    target.rlAboutUs = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // fragment reachable.
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
