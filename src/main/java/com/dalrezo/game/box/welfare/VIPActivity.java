/*
 * Shows the signed-in user's VIP page. It fills the avatar, the nickname, the points needed and a
 * progress bar from MyApplication.mUser, and works out the current and next grade from a fixed
 * table of point thresholds. Clicks close the page, open a help fragment in ActionActivity, show a
 * toast, or open a chat deep link. onFragmentInteraction starts ActionActivity or LoginActivity
 * from a bundle's TARGET_VIEW value.
 */
package com.dalrezo.game.box.welfare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.content.ContextHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.login.LoginActivity;

public class VIPActivity extends GameBoxActivity {
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_nick_name)
    TextView mTVNickName;
    @BindView(R.id.tv_integral)
    TextView mTVIntegral;
    @BindView(R.id.tv_current_grade)
    TextView mTVCurrentGrade;
    @BindView(R.id.tv_future_grade)
    TextView mTVFutureGrade;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar mNumberProgressBar;
    @BindView(R.id.tv_sign_in)
    TextView mTVSignIn;
    @BindView(R.id.tv_club)
    TextView mTVClub;
    @BindView(R.id.tv_recommend)
    TextView mTVRecommend;
    @BindView(R.id.tv_rechargeable)
    TextView mTVRechargeable;
    @BindView(R.id.tv_voucher)
    TextView mTVVoucher;
    @BindView(R.id.tv_gift_back)
    TextView mTVGiftBack;
    @BindView(R.id.tv_service)
    TextView mTVService;
    /**
     * Set by vipGrade, then shown in the grade labels and the progress bar.
     */
    private int mNeedIntegral;
    private int mFutureGrade;
    private int mCurrentGrade;
    private int mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Fills the header from MyApplication.mUser. A missing nickname falls back to a template with
     * the user id. The grade is reached with points.
     */
    private void initView() {
        // With no avatar URL a local icon is shown. Otherwise Glide loads the wrapped URL cropped
        // to a circle.
        if (TextUtils.isEmpty(MyApplication.mUser.getAvatar())) {
            mIvAvatar.setImageResource(R.drawable.icon_avatar);
        } else {
            GlideApp.with(this).load(MyApplication.mUser.getAvatarWrapper()).optionalCircleCrop().into(mIvAvatar);
        }
        if (TextUtils.isEmpty(MyApplication.mUser.getNickName())) {
            // The template is filled with the user id when no nickname is set.
            String nickName = String.format(ContextHolder.getString(R.string.user_vip), MyApplication.mUser.getUserId());
            mTVNickName.setText(nickName);
        } else {
            mTVNickName.setText(MyApplication.mUser.getNicknameWrapper());
        }
        vipGrade(MyApplication.mUser.getPoints());
    }

    /**
     * vip等级判断
     *
     * @param integral
     */
    private void vipGrade(int integral) {
        // These are the lower point bounds of grades 1 to 8. Index i stands for grade i + 1, and
        // the next threshold at i + 1 is the target.
        int[] integralArr = {30, 90, 270, 810, 2430, 6075, 15187, 37968};
        // The scan runs from the highest threshold down, and the first one the points reach sets
        // the grade. For example, 100 points fail at 810, 270 and so on, then reach 90 at i = 1.
        // That gives grade 2 and next grade 3, needs 270 - 100 = 170, and progress 100 * 100 / 270
        // = 37.
        for (int i = integralArr.length - 1; i >= 0; i--) {
            if (integral < integralArr[i]) {
                // When the points are below even the first threshold, the result is the same as
                // for points between 30 and 89: grade 1, with 90 as the target. For example, 10
                // points need 80 and show progress 11.
                if (i == 0) {
                    mCurrentGrade = i + 1;
                    mFutureGrade = i + 2;
                    mNeedIntegral = integralArr[i + 1] - integral;
                    mProgress = integral * 100 / integralArr[i + 1];
                    String str = String.format(ContextHolder.getString(R.string.user_vip_integral), String.valueOf(mNeedIntegral));
                    mTVIntegral.setText(str);
                }
            } else {
                // At the top threshold there is no next grade, so both labels show 8, need is 0,
                // and progress is measured against 37968. For example, exactly 37968 points give
                // 100.
                if (i == integralArr.length - 1) {
                    mCurrentGrade = i + 1;
                    mFutureGrade = mCurrentGrade;
                    mNeedIntegral = 0;
                    mProgress = integral * 100 / integralArr[i];
                    mTVIntegral.setText(ContextHolder.getString(R.string.max_vip));
                } else {
                    // Progress is a share of the next threshold, not of the gap between grades.
                    // For example, 2500 points give grade 5 with progress 2500 * 100 / 6075 = 41.
                    mCurrentGrade = i + 1;
                    mFutureGrade = i + 2;
                    mNeedIntegral = integralArr[i + 1] - integral;
                    mProgress = integral * 100 / integralArr[i + 1];
                    String str = String.format(ContextHolder.getString(R.string.user_vip_integral), String.valueOf(mNeedIntegral));
                    mTVIntegral.setText(str);
                }
                break;
            }
        }
        mTVCurrentGrade.setText(String.valueOf(mCurrentGrade));
        mTVFutureGrade.setText(String.valueOf(mFutureGrade));
        mNumberProgressBar.setProgress(mProgress);
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        // Bundles with any other TARGET_VIEW value are ignored.
        String mTag = bundle.getString("TARGET_VIEW");
        if (ActionActivity.class.getSimpleName().equals(mTag)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (LoginActivity.class.getSimpleName().equals(mTag)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtras(bundle);
            // Login is started for a result under request code LOGIN.
            startActivityForResult(intent, RequestCode.LOGIN);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_help, R.id.tv_club, R.id.tv_recommend, R.id.tv_rechargeable, R.id.tv_voucher, R.id.tv_gift_back, R.id.tv_service, R.id.tv_sign_in})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //点击返回键关闭界面
            case R.id.iv_back:
                finish();
                break;
            //跳转帮助界面
            case R.id.iv_help:
                startFragment("VIPGradeHelpFragment");
                break;
            //点击会员俱乐部，跳转帮助界面
            case R.id.tv_club:
                startFragment("VIPGradeHelpFragment");
                break;
            //推荐好友(暂无此界面)
            case R.id.tv_recommend:
                showToastShort("待开发");
                break;
            //启动手机该应用，并开始会话
            case R.id.tv_service:
                // The chat deep link is opened with ACTION_VIEW only when Util.isInstallApp finds
                // the app's package. Otherwise a toast asks the user to install the app.
                if (Util.isInstallApp(mContext,"com.tencent.mobileqq")){
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    showToastShort("请安装qq后使用");
                }
                break;
        }
    }


    /**
     * 跳转Fragment界面
     */
    private void startFragment(String fragmentName) {
        Bundle bundle = new Bundle();
        // The bundle carries the same TARGET_VIEW key that onFragmentInteraction routes on, with
        // the fragment name under KEY_FRAGMENT_TAG.
        bundle.putString("TARGET_VIEW", ActionActivity.class.getSimpleName());
        bundle.putString("KEY_FRAGMENT_TAG", fragmentName);
        Intent intent = new Intent(mContext, ActionActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
