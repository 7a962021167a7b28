/*
 * Shows the real-name verification screen in one of two modes chosen from the arguments. When a
 * card number was passed, the stored name and card are shown read-only; otherwise two input fields
 * and a commit button appear. Text watchers on both fields keep the button enabled only while the
 * name has at least 2 characters and the card exactly 18. A click then checks the name against a
 * character-range pattern and hands both values to the presenter's binding. The presenter reports
 * back through setLoadingIndicator, showLoadingError and bindResult, and its pending requests are
 * cleared whenever the fragment pauses.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;

/**
 * 实名认证
 */
public class RealNameAuthenticationFragment extends GameBoxFragment implements RealNameAuthenticationContract.View {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_explain)
    TextView tvExplain;

    public static final String TAG = "RealNameAuthenticationFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set only through setPresenter. onClick, onResume and onPause dereference it, so a presenter
     * must be attached before the fragment resumes.
     */
    RealNameAuthenticationPresenter mPresenter;
    /**
     * Read from the arguments in onCreate; either stays null when no arguments were given.
     */
    private String mRealName;
    private String mCard;

    public RealNameAuthenticationFragment() {
    }

    public static RealNameAuthenticationFragment newInstance(String param1, String param2) {
        RealNameAuthenticationFragment fragment = new RealNameAuthenticationFragment();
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
            mRealName = getArguments().getString(ARG_PARAM1);
            mCard = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_real_name_authentication;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        ButterKnife.bind(this, mContentView);
        setActivityTitle(R.string.authentication);
        // mCard picks the mode: null or "" gives the editable form, while any non-empty value
        // gives the read-only labels.
        if (TextUtils.isEmpty(mCard)) {
            tvCard.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);

            etName.setVisibility(View.VISIBLE);
            etCard.setVisibility(View.VISIBLE);
            tvCommit.setVisibility(View.VISIBLE);

            // The button starts disabled because both fields start empty; only the two watchers
            // below enable it.
            tvCommit.setEnabled(false);
            etCard.addTextChangedListener(etCardTextWatcher);
            etName.addTextChangedListener(etNameTextWatcher);

        } else {
            tvCard.setText(mContext.getString(R.string.id_card) + mCard);
            tvName.setText(mContext.getString(R.string.name) + mRealName);

            tvCard.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);

            etName.setVisibility(View.GONE);
            etCard.setVisibility(View.GONE);
            tvCommit.setVisibility(View.GONE);
        }

        SpannableString ss = new SpannableString(getString(R.string.authentication_explain));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
        // Colours the text from index 25 to the end. The explain string must be at least 25
        // characters long, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(colorSpan, 25, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvExplain.setText(ss);

    }

    @OnClick(R.id.tv_commit)
    public void onClick() {

        // The button was enabled on length alone, so this is the stricter check: a 2-character
        // name such as "ab" enables the button but fails here with the name_error toast.
        String realName = etName.getText().toString();

        // Accepts only one or more characters in the range U+4E00 to U+9FA5, so a space, digit or
        // Latin letter anywhere in the name fails the match.
        String reg = "[\\u4e00-\\u9fa5]+";

        boolean result1 = realName.matches(reg);

        if (result1) {
            mPresenter.binding(true, realName, etCard.getText().toString());
        } else {
            showToastShort(mContext.getString(R.string.name_error));
        }
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive guards never skip a reply.
        return true;
    }

    @Override
    public void setPresenter(RealNameAuthenticationPresenter realNameAuthenticationPresenter) {
        mPresenter = realNameAuthenticationPresenter;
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
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void bindResult() {
        Intent intent = new Intent();
        // Hands request code 10 and an Intent with no extras to finishActivity once the presenter
        // reports a successful bind.
        finishActivity(10, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unsubscribe clears the presenter's disposables, so a binding request still running when
        // the fragment pauses never reaches bindResult or the error toast.
        mPresenter.unsubscribe();
    }

    private TextWatcher etNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-checks both fields on every edit, because either one can change last; the card
            // watcher below repeats the same test. Example: a 2-character name with a 17-character
            // card keeps the button disabled, and typing an 18th card character enables it.
            if (s.toString().length() >= 2 && etCard.getText().toString().length() == 18) {

                tvCommit.setEnabled(true);
                tvCommit.setBackgroundResource(R.drawable.shape_button_primary);

            } else {
                tvCommit.setEnabled(false);
                tvCommit.setBackgroundResource(R.drawable.shape_unclickable_button);

            }
        }
    };


    private TextWatcher etCardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 18 && etName.getText().toString().length() >= 2) {

                tvCommit.setEnabled(true);
                tvCommit.setBackgroundResource(R.drawable.shape_button_primary);

            } else {
                tvCommit.setEnabled(false);
                tvCommit.setBackgroundResource(R.drawable.shape_unclickable_button);

            }
        }

    };
}
