/*
 * Registration form screen: it reads an account, a password and a confirmation, checks them
 * locally, and asks its presenter to register only when every check passes. The presenter reports
 * back through the view methods: it shows a waiting dialog, toasts errors, or stores the new user
 * and closes the activity on success. Navigation to sign-in or the agreement page goes through the
 * host's onFragmentInteraction, with a TARGET_VIEW key in the shared interaction bundle. The
 * presenter must be set through setPresenter before onResume, since onResume and onPause call it
 * directly.
 */
package com.dalrezo.game.box.login;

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
import android.widget.TextView;

import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.util.EditUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends GameBoxFragment implements RegisterContract.View {
    public static String TAG = "RegisterFragment";

    private Button mAction;
    private Button mBTNRetrieveCode;
    private EditText mETAccount, mETPwd, mETPwdSure;
    private ImageButton mDeleAccount, mIBDelePwd, mIBDelePwdSure;
    private TextView mAgreement, mGotoLogin, mTVRegister;
    private CheckBox mCBoxPwd, mCBoxPwdSure;
    private RegisterPresenter mPresenter;
    private ImageView mImgReturn;

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's disposables here drops any register request still in flight
        // while the screen is paused.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.register);

        mAction = (Button) findViewById(R.id.btn_action);
        mBTNRetrieveCode = (Button) findViewById(R.id.btn_retrieve_code);

        mETAccount = (EditText) findViewById(R.id.et_account);
        mETPwd = (EditText) findViewById(R.id.et_pwd);
        mETPwdSure = (EditText) findViewById(R.id.et_pwd_sure);
        mCBoxPwd = (CheckBox) findViewById(R.id.cbox_pwd);
        mCBoxPwdSure = (CheckBox) findViewById(R.id.cbox_pwd_sure);
        mDeleAccount = (ImageButton) findViewById(R.id.ib_delete_account);
        mIBDelePwd = (ImageButton) findViewById(R.id.ib_delete_pwd);
        mIBDelePwdSure = (ImageButton) findViewById(R.id.ib_delete_pwdsure);
        mAgreement = (TextView) findViewById(R.id.tv_agreement);
        mGotoLogin = (TextView) findViewById(R.id.tv_goto_login);
        mTVRegister = (TextView) findViewById(R.id.tv_register);
        mImgReturn = (ImageView) findViewById(R.id.iv_return);

        mImgReturn.setOnClickListener(mClickListener);
        // The register link and the verification-code button are hidden on this screen and get no
        // listeners.
        mTVRegister.setVisibility(View.GONE);

        mBTNRetrieveCode.setVisibility(View.GONE);
        // 随着焦点的改变而改变删除按钮的显示与消失
        mETAccount.setOnFocusChangeListener(mFocusChangeListener);
        // 随着焦点的改变而改变删除按钮的显示与消失
        mETPwd.setOnFocusChangeListener(mFocusChangeListener);
        // 随着焦点的改变而改变删除按钮的显示与消失
        mETPwdSure.setOnFocusChangeListener(mFocusChangeListener);
        // Both checkboxes share one listener, which tells them apart by reference.
        mCBoxPwd.setOnCheckedChangeListener(mCheckedChangeListener);
        mCBoxPwdSure.setOnCheckedChangeListener(mCheckedChangeListener);
        mDeleAccount.setOnClickListener(mClickListener);
        mIBDelePwd.setOnClickListener(mClickListener);
        mIBDelePwdSure.setOnClickListener(mClickListener);
        mAgreement.setOnClickListener(mClickListener);
        mGotoLogin.setOnClickListener(mClickListener);
        mAction.setOnClickListener(mClickListener);
        mAction.setText(R.string.register);
    }

    /**
     * Returns true only when every check passes. On the first failure it toasts that check's
     * message and stops. The order is: account empty, account short, confirmation empty, password
     * empty, password short, confirmation short, password format, confirmation format, then
     * equality. The argument order puts the confirmation before the password. Example: an account
     * that passes, plus two passwords that pass each EditUtil check but differ in one character,
     * reach the last check and show the two-passwords-inconsistent message.
     */
    private boolean normalEdit(String number, String rePassword, String password) {
        if (TextUtils.isEmpty(number)) {
            showLoadingError(getString(R.string.please_enter_user_number));
            return false;
        }

        if (EditUtil.isMinLength(number)) {
            showLoadingError(getString(R.string.number_minlength));
            return false;
        }

        if (TextUtils.isEmpty(rePassword)) {
            showLoadingError(getString(R.string.please_enter_password));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showLoadingError(getString(R.string.please_enter_password));
            return false;
        }

        if (EditUtil.isMinLength(password)) {
            showLoadingError(getString(R.string.password_minlength));
            return false;
        }

        if (EditUtil.isMinLength(rePassword)) {
            showLoadingError(getString(R.string.password_minlength));
            return false;
        }

        if (!EditUtil.isRightPassword(password)) {
            showLoadingError(getString(R.string.password_contain_number_letter));
            return false;
        }

        if (!EditUtil.isRightPassword(rePassword)) {
            showLoadingError(getString(R.string.password_contain_number_letter));
            return false;
        }

        if (!TextUtils.equals(password, rePassword)) {
            showLoadingError(getString(R.string.two_passwords_are_inconsistent));
            return false;
        }

        return true;
    }

    /**
     * One listener serves every clickable view, matched by reference. Navigation branches write
     * into the inherited mInteraction bundle, which is reused, so keys written by one click are
     * still present in later interactions, such as KEY_PARAMS from the agreement link.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mDeleAccount) {
                mETAccount.setText("");
                mDeleAccount.setVisibility(View.GONE);
            } else if (v == mImgReturn) {
                // The back arrow and the go-to-login link both route to SignInFragment through the
                // host activity.
                mInteraction.putString("TARGET_VIEW", SignInFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mIBDelePwd) {
                mETPwd.setText("");
                mIBDelePwd.setVisibility(View.GONE);
            } else if (v == mIBDelePwdSure) {
                mETPwdSure.setText("");
                mIBDelePwdSure.setVisibility(View.GONE);
            } else if (v == mAgreement) {
                mInteraction.putString("TARGET_VIEW", "WebActivity");
                // KEY_PARAMS carries RemoteAPIs.SERVICE_AGREEMENT for the web screen, since the
                // host copies this bundle into the WebActivity intent.
                mInteraction.putString("KEY_PARAMS", RemoteAPIs.SERVICE_AGREEMENT);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mGotoLogin) {
                mInteraction.putString("TARGET_VIEW", SignInFragment.TAG);
                mListener.onFragmentInteraction(mInteraction);
            } else if (v == mAction) {
                String number = mETAccount.getText().toString();
                String password = mETPwd.getText().toString();
                String rePassword = mETPwdSure.getText().toString();

                if (normalEdit(number, rePassword, password)) {
                    // rePassword is sent as the password; normalEdit has just ensured it equals
                    // the first entry.
                    mPresenter.registerProcess(true, number, rePassword);
                }
            }
        }
    };

    /**
     * Shows a field's delete button only while that field has focus and holds text. It runs on
     * focus changes only, so typing into an empty focused field does not show the button.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mETAccount) {
                mDeleAccount.setVisibility(hasFocus && StringUtil.notEmpty(mETAccount.getText().toString()) ? View.VISIBLE : View.GONE);
            } else if (v == mETPwd) {
                mIBDelePwd.setVisibility(hasFocus && StringUtil.notEmpty(mETPwd.getText().toString()) ? View.VISIBLE : View.GONE);
            } else if (v == mETPwdSure) {
                mIBDelePwdSure.setVisibility(hasFocus && StringUtil.notEmpty(mETPwdSure.getText().toString()) ? View.VISIBLE : View.GONE);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked reveals the text, since HideReturnsTransformationMethod leaves characters
            // visible; unchecked masks it as a password.
            TransformationMethod method = null;
            if (isChecked) {
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                method = PasswordTransformationMethod.getInstance();
            }

            if (buttonView == mCBoxPwd) {
                mETPwd.setTransformationMethod(method);
                // After the transformation method is swapped, the cursor is placed back at the end
                // of the text.
                mETPwd.setSelection(mETPwd.length());
            }
            if (buttonView == mCBoxPwdSure) {
                mETPwdSure.setTransformationMethod(method);
                mETPwdSure.setSelection(mETPwdSure.length());
            }
        }
    };

    @Override
    public boolean isActive() {
        // The presenter checks this before it touches the view from an asynchronous reply.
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

    @Override
    public void showLoadingError(String message) {
        // Messages that StringUtil.notEmpty rejects produce no toast, so an error reply without
        // text shows nothing.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showResult(UserInfo user) {
        Log.d(this);
        // The global user is set and its id saved before the event is posted and the activity is
        // finished.
        MyApplication.mUser = user;

        PrefsUtil.save(mContext, MyConstant.SPKEY_USERID, user.getUserId());
        EventBus.getDefault().post(user);
        finishActivity();
    }

    @Override
    public void setPresenter(RegisterPresenter presenter) {
        this.mPresenter = presenter;
    }

}
