/*
 * Connects MineFragment to its inflated layout. The constructor looks up twenty views under source
 * and writes each into a field of the fragment. It gives fifteen of them a debouncing click
 * listener that passes the tapped view to the fragment's onClick. The other five (signature,
 * nickname, follow count, fans count and platform-money text) are bound for display only. Each
 * clickable view is also kept in this binding, so unbind() can null the fragment's fields and
 * still reach the views to remove their listeners. The constructor needs the whole layout already
 * inflated, and unbind() may run only once.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

/**
 * Binds MineFragment's header and entry views, and sends the clicks of every entry to its onClick.
 * unbind() clears the fields and detaches the listeners.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is non-null from construction until unbind() and null afterwards,
   * which is how a repeated unbind is detected.
   */
  private MineFragment target;

  /**
   * The clickable views, kept so that unbind() can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View avatarView;
  private View followView;
  private View fansView;
  private View platformMoneyView;
  private View rechargeableView;
  private View cardVolumeView;
  private View notecaseView;
  private View orderFormView;
  private View vipWelfareView;
  private View giftBackView;
  private View shareView;
  private View feedbackView;
  private View systemSettingView;
  private View integralConversionView;
  private View mineTaskView;

  /**
   * Runs the lookups in layout order, and nothing rolls back a lookup that throws part way, but
   * then no binding is returned to unbind. Example: a layout without ll_fans leaves mIVAvatar,
   * tvSignature, tvNickname, llFollow and tvFollowNumber set, with avatar and follow listening.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Scratch reference for each clickable lookup. It is fetched untyped so the same object can be
    // cast into the fragment's field and also stored in the binding's own View field.
    View view;
    // Each lookup throws when the id is missing from source or the view has another type. The
    // quoted text names the field (and the click method) in that error.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIVAvatar' and method 'onClick'");
    // castView checks that the found view is an ImageView; findRequiredViewAsType is not used here
    // because the untyped view is still needed for the listener field.
    target.mIVAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIVAvatar'", ImageView.class);
    avatarView = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // handled. All entries go to the same onClick, which tells them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Every listener captures the final target parameter, not the binding's field, so it keeps
      // calling the fragment until unbind() removes the listener.
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Signature and nickname are display-only: found and cast in one call, with no listener and no
    // entry among the binding's View fields.
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_follow, "field 'llFollow' and method 'onClick'");
    target.llFollow = Utils.castView(view, R.id.ll_follow, "field 'llFollow'", LinearLayout.class);
    followView = view;
    // In Butter Knife the debounce flag is shared by all DebouncingOnClickListener instances, so a
    // tap on one entry also blocks a tap on another entry until the main thread re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The follow count gets no listener of its own; the same holds for the fans count and the
    // platform-money text below.
    target.tvFollowNumber = Utils.findRequiredViewAsType(source, R.id.tv_follow_number, "field 'tvFollowNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_fans, "field 'llFans' and method 'onClick'");
    target.llFans = Utils.castView(view, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFansNumber = Utils.findRequiredViewAsType(source, R.id.tv_fans_number, "field 'tvFansNumber'", TextView.class);
    // The platform-money row and the recharge button get separate listeners on views with
    // different ids, so onClick receives a different view for each.
    view = Utils.findRequiredView(source, R.id.ll_platform_money, "field 'llPlatformMoney' and method 'onClick'");
    target.llPlatformMoney = Utils.castView(view, R.id.ll_platform_money, "field 'llPlatformMoney'", LinearLayout.class);
    platformMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPlatformMoney = Utils.findRequiredViewAsType(source, R.id.tv_platform_money, "field 'tvPlatformMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_rechargeable, "field 'btRechargeable' and method 'onClick'");
    target.btRechargeable = Utils.castView(view, R.id.bt_rechargeable, "field 'btRechargeable'", Button.class);
    rechargeableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the clickable entries have no paired display field; the card volume, order
    // form, VIP welfare and gift back text views are themselves the tap targets.
    view = Utils.findRequiredView(source, R.id.tv_card_volume, "field 'tvCardVolume' and method 'onClick'");
    target.tvCardVolume = Utils.castView(view, R.id.tv_card_volume, "field 'tvCardVolume'", TextView.class);
    cardVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A layout whose view under this id is not a RelativeLayout fails at castView, with the field
    // name in the message.
    view = Utils.findRequiredView(source, R.id.rl_mine_notecase, "field 'rlMineNotecase' and method 'onClick'");
    target.rlMineNotecase = Utils.castView(view, R.id.rl_mine_notecase, "field 'rlMineNotecase'", RelativeLayout.class);
    notecaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_form, "field 'tvOrderForm' and method 'onClick'");
    target.tvOrderForm = Utils.castView(view, R.id.tv_order_form, "field 'tvOrderForm'", TextView.class);
    orderFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_welfare, "field 'tvVipWelfare' and method 'onClick'");
    target.tvVipWelfare = Utils.castView(view, R.id.tv_vip_welfare, "field 'tvVipWelfare'", TextView.class);
    vipWelfareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift_back, "field 'tvGiftBack' and method 'onClick'");
    target.tvGiftBack = Utils.castView(view, R.id.tv_gift_back, "field 'tvGiftBack'", TextView.class);
    giftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare' and method 'onClick'");
    target.rlShare = Utils.castView(view, R.id.rl_share, "field 'rlShare'", RelativeLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'onClick'");
    target.rlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'rlFeedback'", RelativeLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_system_setting, "field 'rlSystemSetting' and method 'onClick'");
    target.rlSystemSetting = Utils.castView(view, R.id.rl_system_setting, "field 'rlSystemSetting'", RelativeLayout.class);
    systemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_integral_conversion, "field 'rlIntegralConversion' and method 'onClick'");
    target.rlIntegralConversion = Utils.castView(view, R.id.rl_integral_conversion, "field 'rlIntegralConversion'", RelativeLayout.class);
    integralConversionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_task, "field 'rlMineTask' and method 'onClick'");
    target.rlMineTask = Utils.castView(view, R.id.rl_mine_task, "field 'rlMineTask'", RelativeLayout.class);
    mineTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears in two passes: first the fragment's twenty view fields, then the fifteen listeners
   * through the binding's own references, which the first pass leaves intact.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled next while the fragment's fields still need
    // clearing.
    MineFragment target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIVAvatar = null;
    target.tvSignature = null;
    target.tvNickname = null;
    target.llFollow = null;
    target.tvFollowNumber = null;
    target.llFans = null;
    target.tvFansNumber = null;
    target.llPlatformMoney = null;
    target.tvPlatformMoney = null;
    target.btRechargeable = null;
    target.tvCardVolume = null;
    target.rlMineNotecase = null;
    target.tvOrderForm = null;
    target.tvVipWelfare = null;
    target.tvGiftBack = null;
    target.rlShare = null;
    target.rlFeedback = null;
    target.rlSystemSetting = null;
    target.rlIntegralConversion = null;
    target.rlMineTask = null;

    // Detaching the listeners drops their reference to the fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    followView.setOnClickListener(null);
    followView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    platformMoneyView.setOnClickListener(null);
    platformMoneyView = null;
    rechargeableView.setOnClickListener(null);
    rechargeableView = null;
    cardVolumeView.setOnClickListener(null);
    cardVolumeView = null;
    notecaseView.setOnClickListener(null);
    notecaseView = null;
    orderFormView.setOnClickListener(null);
    orderFormView = null;
    vipWelfareView.setOnClickListener(null);
    vipWelfareView = null;
    giftBackView.setOnClickListener(null);
    giftBackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    systemSettingView.setOnClickListener(null);
    systemSettingView = null;
    integralConversionView.setOnClickListener(null);
    integralConversionView = null;
    mineTaskView.setOnClickListener(null);
    // With all fifteen references null, the binding holds no views, and the target check makes any
    // further call throw before reaching them.
    mineTaskView = null;
  }
}
