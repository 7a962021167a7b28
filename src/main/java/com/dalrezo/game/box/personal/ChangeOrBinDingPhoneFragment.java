/*
 * Screen for binding a phone number or for changing, that is unbinding, the current one. The mode
 * depends on whether the first argument equals the no_binding string. Clicks validate the phone
 * and code, then hand them to the presenter, which calls back through the View methods to show
 * progress or errors, start the code countdown or report success. mPhoneParam holds the mode for
 * the whole session: unBindResult rewrites it to no_binding so later clicks take the binding path.
 * Both binDingResult and onBackPressed return a phone value to the host under the extra key
 * bindingphone.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.ui.VerifyCDT;
import com.amlzq.android.util.RegexUtil;
import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;

public class ChangeOrBinDingPhoneFragment extends GameBoxFragment implements ChangeOrBinDingPhoneContract.View {

    public static final String TAG = "ChangeOrBinDingPhoneFragment";
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_dynamic_code)
    Button btDynamicCode;
    @BindView(R.id.tv_phone_binding)
    TextView tvPhoneBinding;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_explain_bottom)
    TextView tvExplainBottom;

    /**
     * Phone passed as the first argument, or the no_binding string when none is bound. It is
     * compared with that string throughout to pick the mode, so it must not be null.
     */
    private String mPhoneParam;
    /**
     * Phone used for the latest request: typed by the user in binding mode, copied from
     * mPhoneParam in change mode.
     */
    private String mPhone;
    private String mParam2;

    private ChangeOrBinDingPhonePresenter mPresenter;
    /**
     * Created on the first startVerifyCodeCountDown and reused after that. It is stopped on errors
     * and cancelled on unbind and on destroy.
     */
    private VerifyCDT mVerifyCDT;

    /**
     * param1 becomes mPhoneParam; afterCreate and onClick call equals on it, so a null param1
     * fails there.
     */
    public static ChangeOrBinDingPhoneFragment newInstance(String param1, String param2) {
        ChangeOrBinDingPhoneFragment fragment = new ChangeOrBinDingPhoneFragment();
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
            mPhoneParam = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_or_binding_phone;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Views must be bound before the mode branch below touches them.
        ButterKnife.bind(this, mContentView);
        // Binding mode keeps the phone input and shows the coloured bottom explanation. Change
        // mode hides the phone input, shows the current number in the title and relabels the
        // action button to confirm.
        if (mPhoneParam.equals(getString(R.string.no_binding))) {
            setActivityTitle(R.string.binding_phone);
            tvExplain.setVisibility(View.GONE);
            SpannableString ss = new SpannableString(getString(R.string.binding_phone_explain));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
            // Colours from character index 29 to the end, so binding_phone_explain must have at
            // least 29 characters or setSpan throws.
            ss.setSpan(colorSpan, 29, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体颜色
            tvExplainBottom.setText(ss);
        } else {
            setActivityTitle(R.string.change_phone);
            tvTitle.setText(mContext.getString(R.string.currently_bind_phone) + mPhoneParam);
            etPhone.setVisibility(View.GONE);
            tvExplainBottom.setVisibility(View.GONE);
            tvPhoneBinding.setText(R.string.sure);
        }
    }

    @Override
    @OnClick({R.id.bt_dynamic_code, R.id.tv_phone_binding})
    public void onClick(View view) {
        switch (view.getId()) {
            // 动态验证码
            case R.id.bt_dynamic_code:
                // The phone comes from the input only in binding mode; in change mode the code is
                // requested for the number already bound.
                if (mPhoneParam.equals(getString(R.string.no_binding))) {
                    mPhone = etPhone.getText().toString();
                } else {
                    mPhone = mPhoneParam;
                }
                if (TextUtils.isEmpty(mPhone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                // Only an 11-digit string starting with 1 passes the pattern. For example, ten
                // digits or a leading 2 is rejected with a toast before any request.
                if (!RegexUtil.isMobile(mPhone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                mPresenter.getVerifyCode(true, mPhone);
                break;
            case R.id.tv_phone_binding:
                if (mPhoneParam.equals(getString(R.string.no_binding))) {
                    mPhone = etPhone.getText().toString();
                } else {
                    mPhone = mPhoneParam;
                }
                // Both the phone and the code are checked before either request, and the checks
                // stop at the first failure.
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    showLoadingError(getString(R.string.please_enter_phone_number));
                    return;
                }
                if (!RegexUtil.isMobile(mPhone, "^1[0-9]{10}$")) {
                    showLoadingError(getString(R.string.please_enter_correct_phone_number));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showLoadingError(getString(R.string.please_enter_verify_code));
                    return;
                }
                // The same button binds in binding mode and unbinds the current number in change
                // mode.
                if (mPhoneParam.equals(getString(R.string.no_binding))) {
                    mPresenter.binding(true, mPhone, code);
                } else {
                    mPresenter.unBind(true, mPhone, code);
                }
                break;
        }
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never skip a callback for this view.
        return true;
    }

    @Override
    public void setPresenter(ChangeOrBinDingPhonePresenter changeOrBinDingPhonePresenter) {
        mPresenter = changeOrBinDingPhonePresenter;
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown when the fragment is destroyed.
        if (mVerifyCDT != null) {
            mVerifyCDT.cancel();
        }
    }

    @Override
    public void showLoadingError(String message) {
        // A null or empty message only stops the countdown, without a toast. Every error,
        // including validation errors from onClick, stops a running countdown.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
        if (mVerifyCDT != null) {
            mVerifyCDT.stopCDT();
        }
    }

    @Override
    public void startVerifyCodeCountDown() {
        if (mVerifyCDT == null) {
            // Built once with 60000 and 1000 and tied to the phone, code and button views; later
            // calls only restart it.
            mVerifyCDT = new VerifyCDT(60 * 1000, 1000);
            mVerifyCDT.initView(mContext, etPhone, etCode, btDynamicCode);
            mVerifyCDT.setColorResIds(new int[]{R.color.white, R.color.white});
        }
        mVerifyCDT.startCDT();
        // Moves input focus to the code field once a code has been sent.
        Util.editTextFocus(etCode);
    }

    @Override
    public void binDingResult(String phone) {
        Intent intent = new Intent();
        // On success the new phone goes back to the host under bindingphone with result code 0.
        intent.putExtra("bindingphone", phone);
        finishActivity(0, intent);
    }

    @Override
    public void unBindResult() {
        // Turns the change screen into the binding screen in place. It restores the phone input
        // and bottom hint, clears the code, resets the button labels and sets mPhoneParam to
        // no_binding, so later clicks bind instead of unbind.
        setActivityTitle(R.string.binding_phone);
        tvExplain.setVisibility(View.GONE);
        String text = mContext.getString(R.string.bind_phone_hint);
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Same index-29 span as in afterCreate, here over bind_phone_hint, which likewise needs at
        // least 29 characters.
        ss.setSpan(colorSpan, 29, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体颜色
        tvExplainBottom.setText(ss);
        tvTitle.setText(R.string.supports_phone_umbers_china);
        etPhone.setVisibility(View.VISIBLE);
        tvExplainBottom.setVisibility(View.VISIBLE);
        etCode.setText("");
        btDynamicCode.setText(R.string.dynamic_code);
        tvPhoneBinding.setText(R.string.phone_binding);
        mPhoneParam = getString(R.string.no_binding);
        if (mVerifyCDT != null) {
            mVerifyCDT.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        // After an unbind this sends the no_binding string rather than a phone, telling the host
        // that no number is bound.
        intent.putExtra("bindingphone", mPhoneParam);
        finishActivity(0, intent);
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires setPresenter to have run before the first resume.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unsubscribe disposes pending requests. A reply arriving after pause is dropped, so it
        // neither hides the loading dialog nor reaches the view.
        mPresenter.unsubscribe();
    }

}
