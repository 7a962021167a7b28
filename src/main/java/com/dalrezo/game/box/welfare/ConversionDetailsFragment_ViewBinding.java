/*
 * Finds the fragment's ten detail and redemption views by id in the given root, checks each view's
 * type, and stores it in the matching fragment field. Unlike the dialog binding, it attaches no
 * click listeners; the fragment sets its own in afterCreate. unbind nulls the same fields and
 * throws if it is called twice.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalrezo.game.box.R;

public class ConversionDetailsFragment_ViewBinding implements Unbinder {
  private ConversionDetailsFragment target;

  @UiThread
  public ConversionDetailsFragment_ViewBinding(ConversionDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must contain all ten ids with these types.
    target.mTVIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'mTVIntegral'", TextView.class);
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
    target.mTVMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTVMoney'", TextView.class);
    target.mTVApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTVApply'", TextView.class);
    target.mTVTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTVTime'", TextView.class);
    target.mTVIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTVIntroduce'", TextView.class);
    target.mTVIntegralExplain = Utils.findRequiredViewAsType(source, R.id.tv_integral_explain, "field 'mTVIntegralExplain'", TextView.class);
    target.mTVAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mTVAction'", TextView.class);
    target.mRLIntegralContent = Utils.findRequiredViewAsType(source, R.id.rl_integral_content, "field 'mRLIntegralContent'", RelativeLayout.class);
    target.mTVConversion = Utils.findRequiredViewAsType(source, R.id.tv_conversion, "field 'mTVConversion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversionDetailsFragment target = this.target;
    // target is cleared first, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set, so the fragment keeps no stale view
    // references.
    target.mTVIntegral = null;
    target.mNumberProgressBar = null;
    target.mTVMoney = null;
    target.mTVApply = null;
    target.mTVTime = null;
    target.mTVIntroduce = null;
    target.mTVIntegralExplain = null;
    target.mTVAction = null;
    target.mRLIntegralContent = null;
    target.mTVConversion = null;
  }
}
