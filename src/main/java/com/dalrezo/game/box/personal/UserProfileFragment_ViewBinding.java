/*
 * Binds the profile fragment's views from an inflated layout and sends clicks on nine rows plus
 * the logout text to the fragment's single onClick method. The constructor looks up each text view
 * and its enclosing RelativeLayout row by resource id and stores both into the fragment's fields.
 * It also keeps its own reference to each clickable view, so unbind can later detach the
 * listeners. unbind may be called only once after construction; it clears the fragment's fields,
 * removes every listener and nulls each stored view.
 */
package com.dalrezo.game.box.personal;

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

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. It becomes null in unbind, which is how a second unbind
   * call is detected.
   */
  private UserProfileFragment target;

  /**
   * Clickable views are kept here, apart from the fragment's fields, so their listeners can still
   * be removed after the fragment's references are nulled. For the logout view this is the only
   * reference held anywhere in this class.
   */
  private View avatarView;
  private View nicknameView;
  private View genderView;
  private View signatureView;
  private View wanzhuanNumberView;
  private View authenticationView;
  private View phoneBindingView;
  private View wechatBindingView;
  private View retrievePwdView;
  private View logoutView;

  /**
   * Runs on the UI thread. findRequiredView fails if an id is absent from source, and castView
   * fails if the view is not a RelativeLayout; the quoted strings name the field and method in
   * that error message.
   */
  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    // view is reused for each clickable row: it is fetched untyped, cast into the fragment field,
    // saved in the matching member, and then given its listener.
    View view;
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'imgAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_avatar, "field 'rlAvatar' and method 'onClick'");
    target.rlAvatar = Utils.castView(view, R.id.rl_avatar, "field 'rlAvatar'", RelativeLayout.class);
    avatarView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // finished dispatching, so a fast double tap runs the action once. Every listener forwards the
    // clicked view unchanged, so onClick has to tell the rows apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each remaining row repeats the avatar pattern: a text view for the displayed value, then its
    // clickable container row.
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_nickname, "field 'rlNickname' and method 'onClick'");
    target.rlNickname = Utils.castView(view, R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_gender, "field 'rlGender' and method 'onClick'");
    target.rlGender = Utils.castView(view, R.id.rl_gender, "field 'rlGender'", RelativeLayout.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_signature, "field 'rlSignature' and method 'onClick'");
    target.rlSignature = Utils.castView(view, R.id.rl_signature, "field 'rlSignature'", RelativeLayout.class);
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWanzhuanNumber = Utils.findRequiredViewAsType(source, R.id.tv_wanzhuan_number, "field 'tvWanzhuanNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_wanzhuan_number, "field 'rlWanzhuanNumber' and method 'onClick'");
    target.rlWanzhuanNumber = Utils.castView(view, R.id.rl_wanzhuan_number, "field 'rlWanzhuanNumber'", RelativeLayout.class);
    wanzhuanNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAuthentication = Utils.findRequiredViewAsType(source, R.id.tv_authentication, "field 'tvAuthentication'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_authentication, "field 'rlAuthentication' and method 'onClick'");
    target.rlAuthentication = Utils.castView(view, R.id.rl_authentication, "field 'rlAuthentication'", RelativeLayout.class);
    authenticationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhoneBinding = Utils.findRequiredViewAsType(source, R.id.tv_phone_binding, "field 'tvPhoneBinding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone_binding, "field 'rlPhoneBinding' and method 'onClick'");
    target.rlPhoneBinding = Utils.castView(view, R.id.rl_phone_binding, "field 'rlPhoneBinding'", RelativeLayout.class);
    phoneBindingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWechatBinding = Utils.findRequiredViewAsType(source, R.id.tv_wechat_binding, "field 'tvWechatBinding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_wechat_binding, "field 'rlWechatBinding' and method 'onClick'");
    target.rlWechatBinding = Utils.castView(view, R.id.rl_wechat_binding, "field 'rlWechatBinding'", RelativeLayout.class);
    wechatBindingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRetrievePwd = Utils.findRequiredViewAsType(source, R.id.tv_retrieve_pwd, "field 'tvRetrievePwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_retrieve_pwd, "field 'rlRetrievePwd' and method 'onClick'");
    target.rlRetrievePwd = Utils.castView(view, R.id.rl_retrieve_pwd, "field 'rlRetrievePwd'", RelativeLayout.class);
    retrievePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout text is wired for clicks only and is never assigned to a fragment field, which is
    // why unbind has no matching null assignment for it.
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called once, after the constructor has completed.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying and clearing the target first means a repeated call throws IllegalStateException
    // before it can touch views that are already null.
    UserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be released while the fragment
    // instance itself lives on.
    target.imgAvatar = null;
    target.rlAvatar = null;
    target.tvNickname = null;
    target.rlNickname = null;
    target.tvGender = null;
    target.rlGender = null;
    target.tvSignature = null;
    target.rlSignature = null;
    target.tvWanzhuanNumber = null;
    target.rlWanzhuanNumber = null;
    target.tvAuthentication = null;
    target.rlAuthentication = null;
    target.tvPhoneBinding = null;
    target.rlPhoneBinding = null;
    target.tvWechatBinding = null;
    target.rlWechatBinding = null;
    target.tvRetrievePwd = null;
    target.rlRetrievePwd = null;

    // Clearing each listener breaks the chain from the view through the listener to the fragment.
    // The calls assume every member view is non-null, which holds because the constructor assigned
    // all ten.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    wanzhuanNumberView.setOnClickListener(null);
    wanzhuanNumberView = null;
    authenticationView.setOnClickListener(null);
    authenticationView = null;
    phoneBindingView.setOnClickListener(null);
    phoneBindingView = null;
    wechatBindingView.setOnClickListener(null);
    wechatBindingView = null;
    retrievePwdView.setOnClickListener(null);
    retrievePwdView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
