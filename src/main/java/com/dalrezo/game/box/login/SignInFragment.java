/*
 * Implements the password sign-in screen as the view for SignInPresenter. afterCreate binds the
 * layout and sends clicks, focus and checkbox changes to three shared listeners, which check the
 * input and call the presenter. The presenter must be set through setPresenter before onResume
 * subscribes it, and onPause unsubscribes it. A WeChat login goes through the social SDK's
 * getPlatformInfo, and the uid and type it returns are kept in static fields and passed to
 * thirdpartyLogin. When the presenter calls isNewUser, a phone-binding dialog is built on first
 * use, and its submit sends that same uid and type. A successful result is stored globally and in
 * preferences, posted on the EventBus, and then the activity closes.
 */
package com.dalrezo.game.box.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.VerifyCDT;
import com.amlzq.android.util.RegexUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.guava.common.base.Preconditions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.util.EditUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SignInFragment extends GameBoxFragment implements SignInContract.View {
    public static String TAG = SignInFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Button mBtnAction;
    private EditText mETAccount;
    private EditText mETPwd;
    private CheckBox mCBoxPwd;
    private ImageButton mIBDelePwd;
    private ImageButton mIBDeleUser;
    private TextView mGotoRetrievePwd;
    private TextView mTVRegister;
    private TextView mTVAgreement;
    private ImageView mImgReturn;
    private LinearLayout mLLCode;
    private View mLineCode;
    private AppCompatImageButton mACIBQQ;
    private AppCompatImageButton mACIBWechat;
    private AppCompatImageButton mACIBWeibo;

    private SignInPresenter mPresenter;

    /**
     * Only ButterKnife sets this field, so it stays null until the bind call at the start of
     * afterCreate.
     */
    @BindView(R.id.content_third_party_signin)
    LinearLayout mThirdPartyLogin;
    /**
     * Written by authorization's onComplete and read when the binding dialog is submitted, so the
     * binding uses the account from the last completed authorization. These fields are static, so
     * every instance of this fragment shares them.
     */
    private static String mUid = "";
    private static String mLoginType = "";

    /**
     * Null until the first isNewUser call. The dialog and every mDialog* field below are assigned
     * together in showCheckoutDailog and are only replaced when the dialog is rebuilt.
     */
    private Dialog mCheckoutPhoneDialog;
    private TextView mTVQuickSignin;
    private EditText mDialogEtPhone;
    private EditText mDialogEtCode;
    private EditText mDialogETPwd;
    private Button mDialogBtnAction;
    private Button mDialogBtnRetrieveCode;
    private Button mDialogBtnCancel;
    /**
     * Bound to the current dialog's phone, code and retrieve-code views. It stays null until
     * startVerifyCodeCountDown first runs.
     */
    private VerifyCDT mVerifyCDT;
    private ImageButton mDialogIBDelePwd;
    private CheckBox mDialogCBoxPwd;

    public SignInFragment() {
    }

    /**
     * The two strings go into the arguments bundle, which onCreate reads back, so they outlive
     * recreation of the fragment.
     */
    public static SignInFragment newInstance(String param1, String param2) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signin;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Binding must come first, because mThirdPartyLogin is set only here and is made visible
        // further down.
        ButterKnife.bind(this, mContentView);
        setActivityTitle(R.string.login);

        mBtnAction = (Button) findViewById(R.id.btn_action);
        mETAccount = (EditText) findViewById(R.id.et_account);
        mETPwd = (EditText) findViewById(R.id.et_pwd_sure);
        mCBoxPwd = (CheckBox) findViewById(R.id.cbox_pwd_sure);
        mIBDeleUser = (ImageButton) findViewById(R.id.ib_delete_account);
        mIBDelePwd = (ImageButton) findViewById(R.id.ib_delete_pwdsure);
        mTVQuickSignin = (TextView) findViewById(R.id.tv_quick_signin);
        mGotoRetrievePwd = (TextView) findViewById(R.id.tv_goto_retrieve_password);
        mTVRegister = (TextView) findViewById(R.id.tv_register);
        mTVAgreement = (TextView) findViewById(R.id.tv_agreement);
        mImgReturn = (ImageView) findViewById(R.id.iv_return);
        mACIBQQ = (AppCompatImageButton) findViewById(R.id.acib_qq);
        mACIBWechat = (AppCompatImageButton) findViewById(R.id.acib_wechat);
        mACIBWeibo = (AppCompatImageButton) findViewById(R.id.acib_weibo);
        mLLCode = (LinearLayout) findViewById(R.id.ll_code);
        mLineCode = findViewById(R.id.line_code);

        // The shared layout's code row, its divider and the agreement text are hidden, leaving
        // only the account and password fields on this screen.
        mLineCode.setVisibility(View.GONE);
        mLLCode.setVisibility(View.GONE);
        mTVAgreement.setVisibility(View.GONE);
        mETPwd.setHint(R.string.edit_hint_password);

        // One listener object of each kind serves every view. Each one picks its branch by view
        // identity, which is why the dialog's views can later reuse the same listeners.
        mETAccount.setOnFocusChangeListener(mFocusChangeListener);
        mETPwd.setOnFocusChangeListener(mFocusChangeListener);
        mCBoxPwd.setOnCheckedChangeListener(mCheckedChangeListener);
        mIBDeleUser.setOnClickListener(mClickListener);
        mIBDelePwd.setOnClickListener(mClickListener);
        mTVQuickSignin.setOnClickListener(mClickListener);
        mGotoRetrievePwd.setOnClickListener(mClickListener);
        mBtnAction.setOnClickListener(mClickListener);
        mACIBQQ.setOnClickListener(mClickListener);
        mACIBWechat.setOnClickListener(mClickListener);
        mACIBWeibo.setOnClickListener(mClickListener);
        mImgReturn.setOnClickListener(mClickListener);
        mTVRegister.setOnClickListener(mClickListener);

        //挂载第三方登录那一栏......
        mThirdPartyLogin.setVisibility(View.VISIBLE);
        mBtnAction.setText(R.string.login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes on every resume and unsubscribes on every pause. mPresenter must already be
        // set through setPresenter, or this call throws a NullPointerException.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes reach the presenter; the result Intent is not passed on.
        mPresenter.result(requestCode, resultCode);
    }

    /* 普通编辑框输入 */
    private boolean normalEdit(String user, String pwd) {
        // The checks run in order and stop at the first failure, showing one toast: empty account,
        // account too short, account rejected by RegexUtil.isPassword, empty password, password
        // too short. For example, an empty account with an empty password shows only the account
        // message.
        if (TextUtils.isEmpty(user)) {
            showLoadingError(getString(R.string.please_enter_user_number));
            return false;
        }
        if(EditUtil.isMinLength(user)){
            showLoadingError(getString(R.string.number_minlength));
            return false;
        }
        if (!RegexUtil.isPassword(user)) {
            showLoadingError(getString(R.string.please_enter_correct_user_number));
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            showLoadingError(getString(R.string.please_enter_password));
            return false;
        }
        if(EditUtil.isMinLength(pwd)){
            showLoadingError(getString(R.string.password_minlength));
            return false;
        }
        return true;
    }

    /**
     * Branches match by reference. The mDialog* fields are null before the dialog exists, and a
     * real view never equals null, so those branches cannot be taken early.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mIBDeleUser) {
                mETAccount.setText("");
                // The focus listener shows this button again the next time the field gains focus
                // with text in it.
                mIBDeleUser.setVisibility(View.GONE);

            } else if(v == mImgReturn){
                finishActivity();

            } else if (v == mTVRegister) {
                // Asks the host, through the base class's interaction bundle and listener, for the
                // view named by TARGET_VIEW.
                mInteraction.putString("TARGET_VIEW", RegisterFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);

            } else if (v == mIBDelePwd) {
                mETPwd.setText("");
                mIBDelePwd.setVisibility(View.GONE);

            } else if(v == mTVQuickSignin){
                mInteraction.putString("TARGET_VIEW", SignInByDynamicCodeFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);

            } else if (v == mGotoRetrievePwd) {
                // Unlike the other navigation branches, this one clears the bundle before setting
                // both TARGET_VIEW and KEY_FRAGMENT_TAG.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "RetrievePwdFragment");
                mListener.onFragmentInteraction(mInteraction);

            } else if (v == mBtnAction) {
                String user = mETAccount.getText().toString();
                String pwd = mETPwd.getText().toString();
                Util.getPwd(pwd);

                // The request is sent only when normalEdit accepts both fields, and always with
                // the progress dialog shown.
                if (normalEdit(user, pwd))
                    mPresenter.loginProcess(true, user, pwd);

            } else if (v == mACIBQQ) {

            } else if (v == mACIBWechat) {
                // The WeChat app must be installed. Any stored WeChat authorization is deleted and
                // authorization then starts at once. deleteOauth's listener does nothing, so the
                // code does not wait for it to finish.
                if(UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    umengDeleteOauth(getActivity(), SHARE_MEDIA.WEIXIN);
                    authorization(SHARE_MEDIA.WEIXIN);
                } else {
                    showToastShort(getResources().getString(R.string.install_weixin));
                }

            } else if (v == mACIBWeibo) {

            } else if (v == mDialogBtnAction) {
                String phone = mDialogEtPhone.getText().toString();
                String code = mDialogEtCode.getText().toString();
                String pwd = mDialogETPwd.getText().toString();

                // Submit checks stop at the first failure, in this order: empty phone; phone not
                // matching ^1[0-9]{10}$ (12345678901 passes, but 1234567890 fails with only ten
                // digits); empty code; empty password; short password; then
                // EditUtil.isRightPassword.
                if(TextUtils.isEmpty(phone)){
                    showLoadingError(getString(R.string.please_enter_phone_number));return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));return;
                }
                if(TextUtils.isEmpty(code)) {
                    showLoadingError(getString(R.string.please_enter_verify_code));return;
                }
                if(TextUtils.isEmpty(pwd)) {
                    showLoadingError(getString(R.string.please_enter_password));return;
                }
                if(EditUtil.isMinLength(pwd)) {
                    showLoadingError(getString(R.string.password_minlength));return;
                }
                if(!EditUtil.isRightPassword(pwd)) {
                    showLoadingError(getString(R.string.password_contain_number_letter));return;
                }
                // The uid and type come from the static fields filled by the last completed
                // authorization.
                mPresenter.thirdpartyLoginCheckoutPhone(true, mUid, mLoginType, phone, code, pwd);

            } else if (v == mDialogIBDelePwd) {
                mDialogETPwd.setText("");
                mDialogIBDelePwd.setVisibility(View.GONE);

            } else if (v == mDialogBtnCancel) {
                // Nulling the field makes showCheckoutDailog inflate a new dialog and rebind every
                // mDialog* field on its next call; the countdown goes with it, to be made again on
                // the new dialog's views.
                mCheckoutPhoneDialog.dismiss();
                // Nulling the field makes showCheckoutDailog inflate a new dialog and rebind every
                // mDialog* field on its next call. The countdown is cancelled with it, and is
                // created again on the new dialog's views.
                mCheckoutPhoneDialog = null;
                if (mVerifyCDT != null) {
                    mVerifyCDT.cancel();
                    mVerifyCDT = null;
                }

            } else if (v == mDialogBtnRetrieveCode) {
                // The phone is checked here by the same two rules as on submit. The code and
                // password are not needed to request a code.
                String phone = mDialogEtPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showLoadingError(getString(R.string.please_enter_phone_number));return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));return;
                }

                mPresenter.getVerifyCode(true, phone);
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mETAccount) {
                // The delete button is visible only while its field has focus and holds text, and
                // losing focus always hides it. The same rule applies to both fields and to the
                // dialog's password field.
                mIBDeleUser.setVisibility(hasFocus && StringUtil.notEmpty(mETAccount.getText().toString()) ?
                        View.VISIBLE : View.GONE);

            } else if (v == mETPwd) {
                mIBDelePwd.setVisibility(hasFocus && StringUtil.notEmpty(mETPwd.getText().toString()) ?
                        View.VISIBLE : View.GONE);

            } else if (v == mDialogETPwd) {
                mDialogIBDelePwd.setVisibility(hasFocus && StringUtil.notEmpty(mDialogETPwd.getText().toString()) ?
                        View.VISIBLE : View.GONE);
            }
        }
    };

    private CheckBox.OnCheckedChangeListener mCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            TransformationMethod transformation;
            // Checked shows the password as plain text, and unchecked masks it. Both the main
            // checkbox and the dialog's checkbox use this logic.
            if (isChecked) {
                transformation = HideReturnsTransformationMethod.getInstance();
            } else {
                transformation = PasswordTransformationMethod.getInstance();
            }

            if (buttonView == mCBoxPwd) {
                mETPwd.setTransformationMethod(transformation);
                // The cursor is put back after the last character, so typing goes on at the end
                // after the switch.
                mETPwd.setSelection(mETPwd.length());

            } else if (buttonView == mDialogCBoxPwd) {
                mDialogETPwd.setTransformationMethod(transformation);
                mDialogETPwd.setSelection(mDialogETPwd.length());
            }
        }
    };

    @Override
    public boolean isActive() {
        // Returns true unconditionally, whatever the fragment's lifecycle state.
        return true;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.please_waiting));
        } else {
            closeLoadingDilaog();
        }
    }

    @Override
    public void showLoadingError(String message) {
        // An empty or null message shows no toast. stopCDT still runs whenever a countdown exists,
        // so every error reported reaches the countdown, even one with no message.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }

        if (mVerifyCDT != null) {
            mVerifyCDT.stopCDT();
        }
    }

    @Override
    public void showResult(UserInfo user) {
        Log.d(this);
        // The global user and the saved id are set before the event is posted, so subscribers
        // reading MyApplication.mUser see the new user. The user must be non-null, because
        // getUserId is called on it.
        MyApplication.mUser = user;

        PrefsUtil.save(mContext, MyConstant.SPKEY_USERID, user.getUserId());// 保存用户id
        // 发送登录或注册成功的事件
        EventBus.getDefault().post(user);

        finishActivity();
    }

    private void showCheckoutDailog() {
        // Built lazily and then reused, so text typed into the dialog stays between showings until
        // the cancel button or onDestroy drops it.
        if (mCheckoutPhoneDialog == null) {
            mCheckoutPhoneDialog = new Dialog(mContext, R.style.Dialog_Checkout_Phone);

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_checkout_phone, null);
            mDialogEtPhone = (EditText) contentView.findViewById(R.id.et_phone);
            mDialogEtCode = (EditText) contentView.findViewById(R.id.et_code);
            mDialogETPwd = (EditText) contentView.findViewById(R.id.et_pwd);
            mDialogBtnRetrieveCode = (Button) contentView.findViewById(R.id.btn_retrieve_code);
            mDialogBtnAction = (Button) contentView.findViewById(R.id.btn_action);
            mDialogBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            mDialogIBDelePwd = (ImageButton) contentView.findViewById(R.id.ib_delete_pwd);
            mDialogCBoxPwd = (CheckBox) contentView.findViewById(R.id.cbox_pwd);
            mDialogCBoxPwd.setOnCheckedChangeListener(mCheckedChangeListener);

            mDialogBtnAction.setOnClickListener(mClickListener);
            mDialogBtnCancel.setOnClickListener(mClickListener);
            mDialogBtnRetrieveCode.setOnClickListener(mClickListener);
            mDialogIBDelePwd.setOnClickListener(mClickListener);
            mDialogETPwd.setOnFocusChangeListener(mFocusChangeListener);

            mCheckoutPhoneDialog.setContentView(contentView);

            // The params are read only after setContentView, because the view was inflated with no
            // parent. The dialog is then widened to the full screen width in pixels.
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(params);

            mCheckoutPhoneDialog.getWindow().setGravity(Gravity.CENTER);
            mCheckoutPhoneDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            // The back key and outside touches are both disabled. In the shown code the dialog
            // closes only through the cancel button or onDestroy.
            mCheckoutPhoneDialog.setCancelable(false);
            mCheckoutPhoneDialog.setCanceledOnTouchOutside(false);
        }

        mCheckoutPhoneDialog.show();
    }

    @Override
    public void isNewUser() {
        // A new user must bind a phone before the third-party login can finish, so the binding
        // dialog is shown.
        showCheckoutDailog();
    }

    @Override
    public void startVerifyCodeCountDown() {
        // The existing countdown is reused, so each further code request calls startCDT on the
        // same one.
        if (mVerifyCDT == null) {
            // The countdown runs 60 * 1000 = 60000 ms with a 1000 ms tick, which gives 60
            // one-second steps. It is created once per dialog, bound to that dialog's views.
            mVerifyCDT = new VerifyCDT(60 * 1000, 1000);
            mVerifyCDT.initView(mContext, mDialogEtPhone, mDialogEtCode, mDialogBtnRetrieveCode);
            mVerifyCDT.setColorResIds(new int[]{R.color.selector_text_action, R.color.whiteDark});
        }

        mVerifyCDT.startCDT();
        Util.editTextFocus(mDialogEtCode);
    }

    @Override
    public void setPresenter(SignInPresenter presenter) {
        // A null presenter throws here, instead of failing later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void authorization(SHARE_MEDIA shareMedia) {
        //此方法设置登录成功后立即调用get_user_info,注释掉此行则不会自动调用
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);

        // On success the SDK returns a map, and its uid entry becomes mUid. That value is null if
        // the map has no uid key.
        UMShareAPI.get(mContext).getPlatformInfo(getActivity(), shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("uid==" + data.get("uid"));
                mUid = data.get("uid");
                // Any platform other than QQ, WeChat or Sina leaves mLoginType as it was, which is
                // an empty string before any authorization.
                switch (platform) {
                    case QQ:
                        mLoginType = "qq";
                        break;
                    case WEIXIN:
                        mLoginType = "wechat";
                        break;
                    case SINA:
                        mLoginType = "sina";
                        break;
                }
                // Always sent with the progress dialog. The presenter's reply may come back
                // through isNewUser or showResult.
                mPresenter.thirdpartyLogin(true, mUid, mLoginType);
            }

            // An error or a cancellation ends the flow with no message and no presenter call.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    private void umengDeleteOauth(Activity activity, SHARE_MEDIA shareMediaType) {
        UMShareAPI.get(activity).deleteOauth(activity, shareMediaType,new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {}

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {}

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {}

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled and the SDK's resources for this context are released. The
        // dialog is dismissed and dropped only if it is showing, so a built but hidden dialog
        // keeps its reference.
        if (mVerifyCDT != null) {
            mVerifyCDT.cancel();
        }
        UMShareAPI.get(mContext).release();
        if (mCheckoutPhoneDialog != null && mCheckoutPhoneDialog.isShowing()) {
            mCheckoutPhoneDialog.dismiss();
            mCheckoutPhoneDialog = null;
        }
    }

}
