/*
 * Collects a phone number, a new password and a verification code, checks them locally, and hands
 * requests to a RetrievePwdPresenter, which calls back into the RetrievePwdContract.View methods
 * implemented here. A code request goes through getVerifyCode. On success the presenter calls
 * startVerifyCodeCountDown, and on failure showLoadingError stops any running countdown. The
 * confirm button calls resetPwdProcess, and a successful reset ends in showResult, which closes
 * the activity. The presenter must be attached through setPresenter before onResume subscribes it,
 * and onPause clears its pending requests.
 */
package com.dalrezo.game.box.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amlzq.android.ui.VerifyCDT;
import com.amlzq.android.util.RegexUtil;
import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.util.EditUtil;

public class RetrievePwdFragment extends GameBoxFragment implements RetrievePwdContract.View {

    public static final String TAG = "RetrievePwdFragment";

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Countdown bound to the phone, code and get-code widgets. It is built lazily in
     * startVerifyCodeCountDown and released in onDestroyView.
     */
    private VerifyCDT mVerifyCDT;

    private LinearLayout mLLPhone;
    private LinearLayout mLLPwd;
    private LinearLayout mLLCode;
    private EditText mETPhone;
    private EditText mETPwd;
    private EditText mETCode;

    private CheckBox mCBoxPwd;
    private Button mBtnGetCode;
    private Button mBtnAction;
    private ImageButton mIBDelePhone;
    private ImageButton mIBDelePwd;
    private ImageButton mIBDeleCode;

    private ImageView mImgReturn;
    private TextView mTVService;

    /**
     * Set only through setPresenter. onResume and onPause dereference it, so it must be non-null
     * by the time the fragment resumes.
     */
    private RetrievePwdPresenter mPresenter;

    private String mParam1;
    private String mParam2;

    public RetrievePwdFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RetrievePwdFragment.
     */
    public static RetrievePwdFragment newInstance(String param1, String param2) {
        RetrievePwdFragment fragment = new RetrievePwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the bare constructor instead of
        // newInstance, and the two parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_retrieve_pwd;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.retrieve_password);

        // These lookups must come before the visibility and listener calls below, which
        // dereference every field.
        mLLPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mLLPwd = (LinearLayout) findViewById(R.id.ll_pwd);
        mLLCode = (LinearLayout) findViewById(R.id.ll_code);
        mETPhone = (EditText) findViewById(R.id.et_phone);
        mETPwd = (EditText) findViewById(R.id.et_pwd);
        mETCode = (EditText) findViewById(R.id.et_code);
        mCBoxPwd = (CheckBox) findViewById(R.id.cbox_pwd);
        mBtnGetCode = (Button) findViewById(R.id.btn_retrieve_code);
        mBtnAction = (Button) findViewById(R.id.btn_action);
        mIBDelePhone = (ImageButton) findViewById(R.id.ib_delete_phone);
        mIBDelePwd = (ImageButton) findViewById(R.id.ib_delete_pwd);
        mIBDeleCode = (ImageButton) findViewById(R.id.ib_delete_code);
        mImgReturn = (ImageView) findViewById(R.id.iv_return);
        mTVService = (TextView) findViewById(R.id.tv_goto_dynamic_code_signin);

        // Hides the return image and forces all three input rows visible, so phone, password and
        // code are all entered on this one screen whatever the layout sets.
        mImgReturn.setVisibility(View.GONE);
        mBtnAction.setText(R.string.sure);
        mLLPhone.setVisibility(View.VISIBLE);
        mLLPwd.setVisibility(View.VISIBLE);
        mLLCode.setVisibility(View.VISIBLE);

        // One shared listener serves each kind of event, and each callback tells the source apart
        // by comparing view references.
        mETPhone.setOnFocusChangeListener(mFocusChangeListener);
        mETPwd.setOnFocusChangeListener(mFocusChangeListener);
        mETCode.setOnFocusChangeListener(mFocusChangeListener);
        mCBoxPwd.setOnCheckedChangeListener(mCheckedChangeListener);
        mIBDelePhone.setOnClickListener(mClickListener);
        mIBDelePwd.setOnClickListener(mClickListener);
        mIBDeleCode.setOnClickListener(mClickListener);
        mBtnGetCode.setOnClickListener(mClickListener);
        mBtnAction.setOnClickListener(mClickListener);
        mImgReturn.setOnClickListener(mClickListener);
        mTVService.setOnClickListener(mClickListener);
    }

    @Override
    public boolean isActive() {
        // The presenter checks this at the start of every async callback and drops the result when
        // it is false.
        return isAlive(TAG);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) showLoadingDilaog(getString(R.string.please_waiting));
        else closeLoadingDilaog();
    }

    @Override
    public void showLoadingError(String message) {
        // Empty or null messages show no toast, but the countdown is still stopped, so a failed
        // request does not leave it running.
        if (StringUtil.notEmpty(message)) showToastShort(message);

        if (mVerifyCDT != null)
            mVerifyCDT.stopCDT();
    }

    @Override
    public void startVerifyCodeCountDown() {
        // Built once per view and then reused, so repeated successful requests just restart the
        // same instance.
        if (mVerifyCDT == null) {
            mVerifyCDT = new VerifyCDT(60 * 1000, 1000);
            mVerifyCDT.initView(mContext, mETPhone, mETCode, mBtnGetCode);
            mVerifyCDT.setColorResIds(new int[]{R.color.selector_text_action, R.color.gray});
        }
        mVerifyCDT.startCDT();

        // After a code is sent, shows the phone clear button and moves focus to the code field for
        // the next entry.
        mIBDelePhone.setVisibility(View.VISIBLE);
        Util.editTextFocus(mETCode);
    }

    @Override
    public void startResetPwdProcess() {
        // Reached from the presenter once checkVerifyCode succeeds. The fields are read again
        // here, and the password goes through Util.getPwd before being sent.
        String phone = mETPhone.getText().toString();
        String pwd = mETPwd.getText().toString();
        pwd = Util.getPwd(pwd);
        String code = mETCode.getText().toString();
        mPresenter.resetPwdProcess(true, phone, pwd, code);
    }

    @Override
    public void showResult() {
        // Called only after a reset response with code 0.
        finishActivity();
    }

    @Override
    public void setPresenter(RetrievePwdPresenter presenter) {
        mPresenter = presenter;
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

    @Override
    public void onDestroyView() {
        // Stops the timer and drops it before the view goes away, so the next view builds a fresh
        // timer around its own widgets.
        if (mVerifyCDT != null) {
            mVerifyCDT.stopCDT();
            mVerifyCDT = null;
        }
        super.onDestroyView();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch handles one view. The validation branches report through
            // showLoadingError and return without calling the presenter.
            if (v == mIBDelePhone) {
                mETPhone.setText("");
            } else if (v == mIBDelePwd) {
                mETPwd.setText("");
            } else if (v == mIBDeleCode) {
                mETCode.setText("");
            } else if (v == mBtnGetCode) {// send verify code
                String phone = mETPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                // The pattern accepts exactly eleven digits starting with 1. For example,
                // 13800000000 passes, while 1380000000 (ten digits) and 23800000000 (leading 2)
                // fail.
                if (!RegexUtil.isMobile(phone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                mPresenter.getVerifyCode(true, phone);
            } else if (v == mImgReturn) {
                finishActivity();
            } else if (v == mBtnAction) {
                // Checks run in this order: phone present, phone format, code present, password
                // present, password content, then length. Only the first failure is reported.
                String phone = mETPhone.getText().toString();
                String code = mETCode.getText().toString();
                String pwd = mETPwd.getText().toString();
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

                if (!EditUtil.isRightPassword(pwd)) {
                    showLoadingError(getString(R.string.password_contain_number_letter));
                    return;
                }

                if (EditUtil.isMinLength(pwd)) {
                    showLoadingError(getString(R.string.password_minlength));
                    return;
                }

                // In this path the password is sent as typed, with no Util.getPwd call.
                mPresenter.resetPwdProcess(true, phone, pwd, code);
            } else if (v == mTVService) {
                // Opens the chat deep link only when the package checked by Util.isInstallApp is
                // installed. Otherwise a toast is shown instead of launching the intent.
                if (Util.isInstallApp(mContext, "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    showToastShort("请安装qq后使用");
                }
            }
        }
    };
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

        //focus handle
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v == mETPhone) {
                // The clear button shows only while the field has focus and holds text, so losing
                // focus or an empty field hides it. Text typed after focus arrives does not rerun
                // this check.
                int visibility = hasFocus && StringUtil.notEmpty(mETPhone.getText().toString()) ? View.VISIBLE : View.GONE;
                mIBDelePhone.setVisibility(visibility);
            } else if (v == mETPwd) {

                int visibility = hasFocus && StringUtil.notEmpty(mETPwd.getText().toString()) ? View.VISIBLE : View.GONE;
                mIBDelePwd.setVisibility(visibility);
            } else if (v == mETCode) {

                int visibility = hasFocus && StringUtil.notEmpty(mETCode.getText().toString()) ? View.VISIBLE : View.GONE;
                mIBDeleCode.setVisibility(visibility);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            TransformationMethod method;
            // Checked shows the password as plain text, and unchecked masks it.
            if (isChecked) {
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                method = PasswordTransformationMethod.getInstance();
            }

            if (buttonView == mCBoxPwd) {
                mETPwd.setTransformationMethod(method);
                // Swapping the transformation can move the caret, so it is put back at the end of
                // the text.
                mETPwd.setSelection(mETPwd.length());
            }
        }

    };
}
