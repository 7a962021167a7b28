/*
 * Runs a login screen that takes a phone number, an SMS dynamic code and a password, checks them
 * locally, and passes them to SignInByDCPresenter. It also offers WeChat login, which goes through
 * UMShareAPI authorization. As SignInByDCContract.View, its callbacks update the screen: loading
 * dialog, error toast, code countdown, stored login result, and a phone-binding dialog for new
 * third-party users. The authorized uid and login type are kept in static fields between the
 * WeChat callback and that dialog's submit. The presenter is subscribed in onResume and
 * unsubscribed in onPause, so setPresenter must run before the fragment resumes. Screen changes
 * are requested by putting TARGET_VIEW into mInteraction and calling mListener.
 */
package com.dalrezo.game.box.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.InputFilter;
import android.text.InputType;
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

/**
 * 动态码登录页
 */
public class SignInByDynamicCodeFragment extends GameBoxFragment implements SignInByDCContract.View {
    /**
     * Name checked by isActive through isAlive; other fragments' TAG values are what navigation
     * requests carry.
     */
    public static String TAG = SignInByDynamicCodeFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays empty until a third-party authorization completes; the checkout dialog's submit sends
     * whatever value is here. Being static, it is shared by every instance and outlives this
     * fragment.
     */
    private static String mUid = "";
    /**
     * Set from the platform in authorization's onComplete ("qq", "wechat" or "sina"); static like
     * mUid.
     */
    private static String mLoginType = "";
    private String mParam1;
    private String mParam2;
    /**
     * Assigned by the generated ButterKnife binding when afterCreate calls ButterKnife.bind. It is
     * null before that.
     */
    @BindView(R.id.content_third_party_signin)
    LinearLayout mThirdPartyLogin;

    private EditText mETPhone;      //手机号
    private EditText mETCode;       //验证码
    private EditText mETPwd;        //密码
    private Button mBtnAction;      //登录
    /**
     * Countdown for the main get-code button, created on the first startVerifyCodeCountDown and
     * then reused. It is stopped on any reported error and cancelled in onDestroy.
     */
    private VerifyCDT mVerifyCDT;
    private Button mBtnGetCode;     //获取验证码
    private LinearLayout mLLPwd;    //密码布局
    private LinearLayout mLLCode;   //验证码布局
    private View mLinepwd;          //密码布局下面的横线
    private CheckBox mCboxPwd;      //显示密码
    private LinearLayout mLLPhone;  //手机布局
    private ImageButton mIBDelePhone; //删除手机号
    private TextView mTVGotoLogin;  //跳转登录页
    private ImageButton mIBDeleCode; //删除验证码
    private TextView mTVRegister;   //注册
    private TextView mTVAgreement;  //注册协议
    private TextView mTVGotoRgt;    //直接去注册
    private ImageView mImgReturn;   //返回

    private ImageView mImgCodeTag;  //验证码图标
    /**
     * Assigned only through setPresenter; onResume and the click handlers use it without a null
     * check.
     */
    private SignInByDCPresenter mPresenter;
    /**
     * Countdown for the dialog's get-code button, built like mVerifyCDT but tied to the dialog's
     * fields.
     */
    private VerifyCDT mCheckoutPhoneCDT;
    /**
     * Built once by showCheckoutDailog and reused on later shows.
     */
    private Dialog mCheckoutPhoneDialog;

    private AppCompatImageButton mACIBWechat;
    /**
     * The dialog views stay null until showCheckoutDailog first runs. Until then, mClickListener's
     * comparisons against them never match a clicked view.
     */
    private EditText mDialogEtPhone;
    private EditText mDialogEtCode;
    private Button mDialogBtnAction;
    private Button mDialogBtnRetrieveCode;
    private Button mDialogBtnCancel;

    private CheckBox mCBoxSurePwd;  //显示密码


    /**
     * Puts both strings into the arguments Bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static SignInByDynamicCodeFragment newInstance(String param1, String param2) {
        SignInByDynamicCodeFragment fragment = new SignInByDynamicCodeFragment();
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
        return R.layout.fragment_signin_dynamic_code;
    }

    @Override
    protected void afterCreate(Bundle state) {
        ButterKnife.bind(this, mContentView);
        setActivityTitle(R.string.dynamic_code);
        mBtnAction = (Button) findViewById(R.id.btn_action);

        mLLPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mLLPwd = (LinearLayout) findViewById(R.id.ll_pwd);
        mLLCode = (LinearLayout) findViewById(R.id.ll_code);

        mETPhone = (EditText) findViewById(R.id.et_account);
        // The layout's et_pwd view holds the dynamic code on this screen; the real password goes
        // into et_pwd_sure (mETPwd).
        mETCode = (EditText) findViewById(R.id.et_pwd);
        mBtnGetCode = (Button) findViewById(R.id.btn_retrieve_code);
        mIBDelePhone = (ImageButton) findViewById(R.id.ib_delete_account);
        mIBDeleCode = (ImageButton) findViewById(R.id.ib_delete_pwd);
        mTVGotoLogin = (TextView) findViewById(R.id.tv_goto_account_pwd_login);
        mTVGotoRgt = (TextView) findViewById(R.id.tv_goto_register);
        mTVRegister = (TextView) findViewById(R.id.tv_register);
        mTVAgreement = (TextView) findViewById(R.id.tv_agreement);
        mImgReturn = (ImageView) findViewById(R.id.iv_return);
        mImgCodeTag = (ImageView) findViewById(R.id.iv_pwd_tag);
        mLinepwd = findViewById(R.id.line_pwd);
        mCboxPwd = (CheckBox) findViewById(R.id.cbox_pwd);
        mACIBWechat = (AppCompatImageButton) findViewById(R.id.acib_wechat);
        mETPwd = (EditText) findViewById(R.id.et_pwd_sure);
        mCBoxSurePwd = (CheckBox) findViewById(R.id.cbox_pwd_sure);

        // The code row's show-password checkbox is hidden because that row holds a code; password
        // visibility is handled by mCBoxSurePwd on the et_pwd_sure row.
        mCboxPwd.setVisibility(View.GONE);
        mLinepwd.setVisibility(View.VISIBLE);
        mLLPhone.setVisibility(View.VISIBLE);
        mLLPwd.setVisibility(View.VISIBLE);
        mTVAgreement.setVisibility(View.GONE);
        mLLCode.setVisibility(View.VISIBLE);
        mETPwd.setVisibility(View.VISIBLE);
        mETPwd.setHint(R.string.hint_password_format);
        mETCode.setHint(R.string.hint_dynamic_code);
        mImgCodeTag.setImageResource(R.drawable.icon_verification_code);
        // Only the phone and code fields get the focus listener, since only they have delete
        // buttons.
        mETPhone.setOnFocusChangeListener(mFocusChangeListener);
        mETCode.setOnFocusChangeListener(mFocusChangeListener);
        mIBDelePhone.setOnClickListener(mClickListener);
        mIBDeleCode.setOnClickListener(mClickListener);
        mBtnGetCode.setOnClickListener(mClickListener);
        mTVGotoLogin.setOnClickListener(mClickListener);
        mTVGotoRgt.setOnClickListener(mClickListener);
        mBtnAction.setOnClickListener(mClickListener);
        mImgReturn.setOnClickListener(mClickListener);
        mTVRegister.setOnClickListener(mClickListener);
        mACIBWechat.setOnClickListener(mClickListener);
        mCBoxSurePwd.setOnCheckedChangeListener(mCheckedChangeListener);

        mThirdPartyLogin.setVisibility(View.VISIBLE);

        mETPhone.setHint(R.string.phone_number);
        mETPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Eleven characters is the length the click handler's "^1[0-9]{10}$" check requires, a
        // leading 1 plus ten digits.
        mETPhone.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)});

        // Brings up the phone keypad so the numeric code is easy to type.
        mETCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnAction.setText(R.string.login);
    }

    @Override
    public boolean isActive() {
        return isAlive(TAG);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.please_waiting));
        } else {
            closeLoadingDilaog();
        }
    }

    /**
     * An empty or null message skips the toast, but both countdowns are still stopped. So a local
     * validation failure in mClickListener also stops a countdown that is running.
     */
    @Override
    public void showLoadingError(String msg) {
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
        if (mVerifyCDT != null) {
            mVerifyCDT.stopCDT();
        }
        if (mCheckoutPhoneCDT != null) {
            mCheckoutPhoneCDT.stopCDT();
        }
    }

    /**
     * Creates the timer on first use: 60 * 1000 ms total with 1000 ms ticks, so 60 ticks. It is
     * tied to the phone field, code field and get-code button, and reused on later calls.
     * Afterwards the phone delete button is shown and focus moves to the code field.
     */
    @Override
    public void startVerifyCodeCountDown() {
        if (mVerifyCDT == null) {
            mVerifyCDT = new VerifyCDT(60 * 1000, 1000);
            mVerifyCDT.initView(mContext, mETPhone, mETCode, mBtnGetCode);
            mVerifyCDT.setColorResIds(new int[]{R.color.selector_text_action, R.color.whiteDark});
        }
        mVerifyCDT.startCDT();
        mIBDelePhone.setVisibility(View.VISIBLE);
        Util.editTextFocus(mETCode);
    }

    /**
     * Expects showCheckoutDailog to have run already, because the dialog fields passed to initView
     * are only assigned there.
     */
    @Override
    public void startCheckoutPhoneCodeCountDown() {
        if (mCheckoutPhoneCDT == null) {
            mCheckoutPhoneCDT = new VerifyCDT(60 * 1000, 1000);
            mCheckoutPhoneCDT.initView(mContext, mDialogEtPhone, mDialogEtCode, mDialogBtnRetrieveCode);
            mCheckoutPhoneCDT.setColorResIds(new int[]{R.color.selector_text_action, R.color.whiteDark});
        }
        mCheckoutPhoneCDT.startCDT();
        Util.editTextFocus(mDialogEtCode);
    }

    @Override
    public void showResult(UserInfo totalUserInfo) {
        Log.d(this);
        MyApplication.mUser = totalUserInfo;
        PrefsUtil.save(mContext, MyConstant.SPKEY_USERID, totalUserInfo.getUserId());
        EventBus.getDefault().post(totalUserInfo);
        finishActivity();
    }

    @Override
    public void isNewUser() {
        showCheckoutDailog();
    }

    @Override
    public void setPresenter(SignInByDCPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 授权
     */
    private void authorization(final SHARE_MEDIA share_media) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
        UMShareAPI.get(mContext).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d("uid==" + map.get("uid"));
                mUid = map.get("uid");
                switch (share_media) {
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
                mPresenter.thirdpartyLogin(true, mUid, mLoginType);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 友盟删除授权
     */
    private void umengDeleteOauth(Activity activity, final SHARE_MEDIA share_media_type) {
        UMShareAPI.get(activity).deleteOauth(activity, share_media_type, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVerifyCDT != null) {
            mVerifyCDT.cancel();
        }
        if (mCheckoutPhoneCDT != null) {
            mCheckoutPhoneCDT.cancel();
        }
        UMShareAPI.get(mContext).release();
        if (mCheckoutPhoneDialog != null && mCheckoutPhoneDialog.isShowing()) {
            mCheckoutPhoneDialog.dismiss();
            mCheckoutPhoneDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    /**
     * Masked text is the default and plain text is used when checked. Only mCBoxSurePwd is
     * handled. The selection is moved to the end so the cursor returns to the end of the text
     * after the transformation is swapped.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //显示可见密码
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            if (isChecked) {
                method = HideReturnsTransformationMethod.getInstance();
            }
            if (buttonView == mCBoxSurePwd) {
                mETPwd.setTransformationMethod(method);
                mETPwd.setSelection(mETPwd.length());
            }
        }
    };

    /**
     * One listener serves both the screen views and the dialog views; each branch matches the
     * clicked view by identity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mIBDelePhone) {
                mETPhone.setText("");
                mIBDelePhone.setVisibility(View.GONE);
            } else if (v == mImgReturn) {
                // Navigation goes through the host: TARGET_VIEW names the fragment's TAG, and
                // mListener receives the shared mInteraction bundle.
                mInteraction.putString("TARGET_VIEW", SignInFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mTVRegister) {
                mInteraction.putString("TARGET_VIEW", RegisterFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mIBDeleCode) {
                mETCode.setText("");
                mIBDeleCode.setVisibility(View.GONE);
            } else if (v == mBtnGetCode) {
                // 获取验证码验证
                String phone = mETPhone.getText().toString();
                // Checks run in order and stop at the first failure. For example, "13800138000"
                // passes, "23800138000" fails the leading 1, and the 10-digit "1380013800" fails
                // the length.
                if (TextUtils.isEmpty(phone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }

                mPresenter.getVerifyCode(true, phone);
            } else if (v == mTVGotoRgt) {
                //切换界面：注册界面
                mInteraction.putString("TARGET_VIEW", RegisterFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mTVGotoLogin) {
                //切换界面：登录界面
                mInteraction.putString("TARGET_VIEW", SignInFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mBtnAction) {
                // 登录验证
                String phone = mETPhone.getText().toString();
                String code = mETCode.getText().toString();
                String pwd = mETPwd.getText().toString();
                // Checks run in order: phone empty, phone format, code empty, password empty,
                // password too short (isMinLength returning true), then the digits-and-letters
                // rule. Only the first failure is shown, and loginProcess runs only when all pass.
                if (TextUtils.isEmpty(phone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showLoadingError(getString(R.string.please_enter_verify_code));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showLoadingError(getString(R.string.please_enter_password));
                    return;
                }
                if (EditUtil.isMinLength(pwd)) {
                    showLoadingError(getString(R.string.password_minlength));
                    return;
                }
                if (!EditUtil.isRightPassword(pwd)) {
                    showLoadingError(getString(R.string.password_contain_number_letter));
                    return;
                }
                mPresenter.loginProcess(true, phone, code, pwd);
            } else if (v == mACIBWechat) {
                // Without WeChat installed only a toast is shown. Otherwise the old authorization
                // is cleared and a new one started, and its completion calls thirdpartyLogin.
                if (UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    umengDeleteOauth(getActivity(), SHARE_MEDIA.WEIXIN);
                    authorization(SHARE_MEDIA.WEIXIN);
                } else {
                    showToastShort(getResources().getString(R.string.install_weixin));
                }
            } else if (v == mDialogBtnAction) {
                // Submits the typed phone and code together with the uid and type saved by the
                // last authorization.
                String phone = mDialogEtPhone.getText().toString();
                String code = mDialogEtCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showLoadingError(getString(R.string.please_enter_verify_code));
                    return;
                }
                mPresenter.thirdpartyLoginCheckoutPhone(true, mUid, mLoginType, phone, code);
            } else if (v == mDialogBtnCancel) {
                // Only this button closes the dialog, because showCheckoutDailog makes it
                // non-cancelable and ignores outside touches.
                mCheckoutPhoneDialog.dismiss();
            } else if (v == mDialogBtnRetrieveCode) {
                // Same phone checks as the main get-code button, but the code request goes through
                // getCheckoutPhoneCode, whose countdown uses the dialog's views.
                String phone = mDialogEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                mPresenter.getCheckoutPhoneCode(true, phone);
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 当手机或验证码输入框获取焦点且内容非空时显示删除按钮
            int visible = View.GONE;
            if (v == mETPhone) {
                if (hasFocus && StringUtil.notEmpty(mETPhone.getText().toString())) {
                    visible = View.VISIBLE;
                }
                mIBDelePhone.setVisibility(visible);
            } else if (v == mETCode) {
                if (hasFocus && StringUtil.notEmpty(mETCode.getText().toString())) {
                    visible = View.VISIBLE;
                }
                mIBDeleCode.setVisibility(visible);
            }
        }
    };

    private void showCheckoutDailog() {
        // Builds the dialog on the first call only; later calls just show the same instance with
        // its fields as left. Content width is set to the full screen width, centred, with the
        // bottom-dialog animation. Back and outside touches do not close it.
        if (mCheckoutPhoneDialog == null) {
            mCheckoutPhoneDialog = new Dialog(mContext, R.style.Dialog_Checkout_Phone);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_checkout_phone, null);
            mDialogEtPhone = (EditText) contentView.findViewById(R.id.et_phone);
            mDialogEtCode = (EditText) contentView.findViewById(R.id.et_code);
            mDialogBtnRetrieveCode = (Button) contentView.findViewById(R.id.btn_retrieve_code);
            mDialogBtnAction = (Button) contentView.findViewById(R.id.btn_action);
            mDialogBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

            mDialogBtnAction.setOnClickListener(mClickListener);
            mDialogBtnCancel.setOnClickListener(mClickListener);
            mDialogBtnRetrieveCode.setOnClickListener(mClickListener);
            mCheckoutPhoneDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            mCheckoutPhoneDialog.getWindow().setGravity(Gravity.CENTER);
            mCheckoutPhoneDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            mCheckoutPhoneDialog.setCancelable(false);
            mCheckoutPhoneDialog.setCanceledOnTouchOutside(false);
        }
        mCheckoutPhoneDialog.show();
    }
}
