/*
 * Connects IntegralStoreFragment's three view fields to the views under a given root, and routes
 * taps on bt_may_integral to the fragment's onClick through a DebouncingOnClickListener. unbind
 * reverses this by clearing the fields and the listener, and it may run only once.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class IntegralStoreFragment_ViewBinding implements Unbinder {
  private IntegralStoreFragment target;

  private View btMayIntegralView;

  @UiThread
  public IntegralStoreFragment_ViewBinding(final IntegralStoreFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.tvIntegralNumber = Utils.findRequiredViewAsType(source, R.id.tv_integral_number, "field 'tvIntegralNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_may_integral, "field 'btMayIntegral' and method 'onClick'");
    target.btMayIntegral = Utils.castView(view, R.id.bt_may_integral, "field 'btMayIntegral'", Button.class);
    // The button view is kept so that unbind can detach its listener later.
    btMayIntegralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralStoreFragment target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIntegralNumber = null;
    target.btMayIntegral = null;
    target.recyclerView = null;

    btMayIntegralView.setOnClickListener(null);
    btMayIntegralView = null;
  }
}
