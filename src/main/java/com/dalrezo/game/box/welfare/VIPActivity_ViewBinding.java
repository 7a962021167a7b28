/*
 * Looks up VIPActivity's views in a view tree and stores six display views and seven shortcut
 * texts into the activity's fields. It routes clicks on nine views (the back and help icons and
 * the seven shortcuts) to the activity's single onClick, which tells them apart by the clicked
 * view. The constructor runs once, after the layout is set. Each clickable view is also kept here,
 * so unbind() can later clear the same listeners. unbind() nulls the activity's fields and this
 * object's references, and it may run only once.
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalrezo.game.box.R;

/**
 * Binds VIPActivity's header and shortcut views, and sends clicks on the back and help icons and
 * the seven shortcut texts to onClick. unbind() reverses all of it.
 */
public class VIPActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, which treats null as a sign
   * of a repeated call.
   */
  private VIPActivity target;

  /**
   * Clickable views kept only so unbind can detach their listeners. The back and help icons have
   * no activity field, so these are the only references to them.
   */
  private View ivBackView;
  private View ivHelpView;
  private View tvSignInView;
  private View tvClubView;
  private View tvRecommendView;
  private View tvRechargeableView;
  private View tvVoucherView;
  private View tvGiftBackView;
  private View tvServiceView;

  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target) {
    // Searches under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPActivity_ViewBinding(final VIPActivity target, View source) {
    // Stored before any lookup, so unbind can reach the activity whose fields were filled.
    this.target = target;

    // Reused for each clickable view: found once, cast into an activity field where one exists,
    // remembered here, then given a listener.
    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The quoted text only names the field in that error.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTVNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTVNickName'", TextView.class);
    target.mTVIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'mTVIntegral'", TextView.class);
    target.mTVCurrentGrade = Utils.findRequiredViewAsType(source, R.id.tv_current_grade, "field 'mTVCurrentGrade'", TextView.class);
    target.mTVFutureGrade = Utils.findRequiredViewAsType(source, R.id.tv_future_grade, "field 'mTVFutureGrade'", TextView.class);
    // The layout must declare this id with the NumberProgressBar widget, or the type check above
    // fails at bind time.
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
    // The back and help icons have no field; they are looked up only for the click.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener ignores further clicks until the main thread has run a posted
    // re-enable, so two quick taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so one onClick can switch on its id for all nine views.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // One lookup serves both the field and the click handler, and the description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.tv_sign_in, "field 'mTVSignIn' and method 'onClick'");
    // castView throws if the view found above is not a TextView, after the lookup has already
    // succeeded.
    target.mTVSignIn = Utils.castView(view, R.id.tv_sign_in, "field 'mTVSignIn'", TextView.class);
    tvSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_club, "field 'mTVClub' and method 'onClick'");
    target.mTVClub = Utils.castView(view, R.id.tv_club, "field 'mTVClub'", TextView.class);
    tvClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTVRecommend' and method 'onClick'");
    target.mTVRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTVRecommend'", TextView.class);
    tvRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rechargeable, "field 'mTVRechargeable' and method 'onClick'");
    target.mTVRechargeable = Utils.castView(view, R.id.tv_rechargeable, "field 'mTVRechargeable'", TextView.class);
    tvRechargeableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voucher, "field 'mTVVoucher' and method 'onClick'");
    target.mTVVoucher = Utils.castView(view, R.id.tv_voucher, "field 'mTVVoucher'", TextView.class);
    tvVoucherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift_back, "field 'mTVGiftBack' and method 'onClick'");
    target.mTVGiftBack = Utils.castView(view, R.id.tv_gift_back, "field 'mTVGiftBack'", TextView.class);
    tvGiftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'mTVService' and method 'onClick'");
    target.mTVService = Utils.castView(view, R.id.tv_service, "field 'mTVService'", TextView.class);
    tvServiceView = view;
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
    // Local copy, so the activity's fields can still be cleared after this.target is set to null.
    VIPActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so it stops holding the views. Any code that reads them
    // after unbinding gets a NullPointerException.
    target.mIvAvatar = null;
    target.mTVNickName = null;
    target.mTVIntegral = null;
    target.mTVCurrentGrade = null;
    target.mTVFutureGrade = null;
    target.mNumberProgressBar = null;
    target.mTVSignIn = null;
    target.mTVClub = null;
    target.mTVRecommend = null;
    target.mTVRechargeable = null;
    target.mTVVoucher = null;
    target.mTVGiftBack = null;
    target.mTVService = null;

    // Listeners are detached so the views no longer keep the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    tvSignInView.setOnClickListener(null);
    tvSignInView = null;
    tvClubView.setOnClickListener(null);
    tvClubView = null;
    tvRecommendView.setOnClickListener(null);
    tvRecommendView = null;
    tvRechargeableView.setOnClickListener(null);
    tvRechargeableView = null;
    tvVoucherView.setOnClickListener(null);
    tvVoucherView = null;
    tvGiftBackView.setOnClickListener(null);
    tvGiftBackView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
  }
}
