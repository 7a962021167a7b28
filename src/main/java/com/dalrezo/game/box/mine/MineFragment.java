/*
 * Shows the signed-in user's profile page (avatar, nickname, signature, fan and follow counts,
 * platform balance) and routes taps on its rows to other screens. In afterCreate it first paints
 * the cached MyApplication.mUser, then asks the presenter for fresh data. The presenter answers
 * through showUser, which stores the user app-wide, persists it and repaints. EventBus posts also
 * refresh the page: a UserInfo repaints it directly, and an IntegralOrBalanceEvent triggers a
 * refetch. The subscription starts in afterCreate and ends in onDestroyView. Pending presenter
 * requests are cleared in onPause.
 */
package com.dalrezo.game.box.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.login.SignInFragment;
import com.dalrezo.game.box.personal.PersonalHomeActivity;
import com.dalrezo.game.box.welfare.VIPActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心页面.
 */
public class MineFragment extends GameBoxFragment implements MineContract.View {

    public static final String TAG = "MineFragment";

    /**
     * Assigned only by setPresenter, which MinePresenter's constructor calls. It is null until
     * then, yet afterCreate, the event handlers, onPause and onResume all dereference it.
     */
    MinePresenter mPresenter;

    @BindView(R.id.iv_avatar)
    ImageView mIVAvatar;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.ll_follow)
    LinearLayout llFollow;
    @BindView(R.id.tv_follow_number)
    TextView tvFollowNumber;
    @BindView(R.id.ll_fans)
    LinearLayout llFans;
    @BindView(R.id.tv_fans_number)
    TextView tvFansNumber;
    @BindView(R.id.ll_platform_money)
    LinearLayout llPlatformMoney;
    @BindView(R.id.tv_platform_money)
    TextView tvPlatformMoney;
    @BindView(R.id.bt_rechargeable)
    Button btRechargeable;
    @BindView(R.id.tv_card_volume)
    TextView tvCardVolume;
    @BindView(R.id.rl_mine_notecase)
    RelativeLayout rlMineNotecase;
    @BindView(R.id.tv_order_form)
    TextView tvOrderForm;
    @BindView(R.id.tv_vip_welfare)
    TextView tvVipWelfare;
    @BindView(R.id.tv_gift_back)
    TextView tvGiftBack;
    @BindView(R.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @BindView(R.id.rl_system_setting)
    RelativeLayout rlSystemSetting;
    @BindView(R.id.rl_integral_conversion)
    RelativeLayout rlIntegralConversion;
    @BindView(R.id.rl_mine_task)
    RelativeLayout rlMineTask;
    /**
     * Handle returned by ButterKnife.bind, kept so onDestroyView can release the bindings.
     */
    Unbinder unbinder;

    public MineFragment() {
    }
    /**
     * Takes no arguments: all displayed data comes from MyApplication.mUser and the presenter.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    /**
     * The cached user is drawn before the network call so the page isn't blank while it runs.
     * MyApplication.mUser must be non-null here, because showUserInFo calls its getters unguarded.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.mine);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        showUserInFo(MyApplication.mUser);
        // Passing false leaves the loading indicator untouched. The reply comes back through
        // showUser or showLoadingError.
        mPresenter.getUserInfo(false);
    }

    /**
     * Fills every profile view from one user. Both callers pass the object held in
     * MyApplication.mUser: afterCreate passes it directly, and showUser assigns it first. So
     * loading the avatar from MyApplication.mUser matches the user whose avatar was checked.
     */
    private void showUserInFo(UserInfo user) {
        tvFansNumber.setText(user.getFansNum());
        tvFollowNumber.setText(user.getFollowCount());
        tvPlatformMoney.setText(user.getBalance());
        if (TextUtils.isEmpty(user.getNickName())) {
            // With no nickname, it shows the default nickname template filled with the user id.
            tvNickname.setText(String.format(mContext.getString(R.string.default_nickname), user.getUserId()));
        } else {
            tvNickname.setText(user.getNickName());
        }
        tvSignature.setText(user.getSignature());
        if (!TextUtils.isEmpty(user.getAvatar())) {
            // Circle-cropped, with the placeholder drawable shown while loading and on failure. An
            // empty avatar skips Glide and shows the bundled icon_avatar instead.
            RequestOptions options = RequestOptions.circleCropTransform();
            options.placeholder(R.drawable.pic_default_place);
            options.error(R.drawable.pic_default_place);
            Glide.with(mContext).load(MyApplication.mUser.getAvatarWrapper()).apply(options).into(mIVAvatar);
        } else {
            mIVAvatar.setImageResource(R.drawable.icon_avatar);
        }
    }

    /**
     * Opens LoginActivity with the same two extras keys that startFragment uses, here naming
     * LoginActivity as the target view and SignInFragment.TAG as the fragment tag.
     */
    private void startLoginActivity() {
        Bundle data = new Bundle();
        data.putString("TARGET_VIEW", "LoginActivity");
        data.putString("KEY_FRAGMENT_TAG", SignInFragment.TAG);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Any balance or points event posted on the default EventBus triggers a quiet refetch; the
     * event's contents are never read. MAIN delivery keeps the presenter call on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(IntegralOrBalanceEvent event) {
        mPresenter.getUserInfo(false);
    }
    /***
     * 刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUser(UserInfo user) {
        // Repaints the same views as showUserInFo from a UserInfo posted on EventBus, but takes
        // the avatar from the posted user. It leaves MyApplication.mUser and the stored copy
        // unchanged.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            RequestOptions options = RequestOptions.circleCropTransform();
            options.placeholder(R.drawable.pic_default_place);
            options.error(R.drawable.pic_default_place);
            Glide.with(mContext).load(user.getAvatarWrapper()).apply(options).into(mIVAvatar);
        } else {
            mIVAvatar.setImageResource(R.drawable.icon_avatar);
        }
        if (TextUtils.isEmpty(user.getNickName())) {
            tvNickname.setText(String.format(mContext.getString(R.string.default_nickname), user.getUserId()));
        } else {
            tvNickname.setText(user.getNickName());
        }
        tvSignature.setText(user.getSignature());
        tvFansNumber.setText(user.getFansNum());
        tvFollowNumber.setText(user.getFollowCount());
        tvPlatformMoney.setText(user.getBalance());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Releases the view bindings and the EventBus subscription together, so event handlers stop
     * writing into views once they are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler serves all fifteen listed ids. Most cases first drop a too-quick second tap via
     * ViewUtil.isFastDoubleClick, then require login through isLogin. Platform money and points
     * conversion skip the double-tap check, while feedback, share and settings need no login. Most
     * targets open through startFragment by tag name; the avatar and VIP rows start activities
     * directly, and share uses the system share sheet.
     */
    @OnClick({R.id.bt_rechargeable, R.id.iv_avatar, R.id.ll_fans, R.id.ll_follow, R.id.ll_platform_money, R.id.rl_feedback,
            R.id.rl_integral_conversion, R.id.rl_mine_notecase, R.id.rl_mine_task, R.id.rl_share, R.id.rl_system_setting,
            R.id.tv_card_volume, R.id.tv_gift_back, R.id.tv_order_form, R.id.tv_vip_welfare})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 立即充值 */
            case R.id.bt_rechargeable:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("RechargeableFragment");
                break;
            /* 用户头像 */
            case R.id.iv_avatar:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startActivity(new Intent(mContext, PersonalHomeActivity.class));
                break;
            /* 粉丝 */
            case R.id.ll_fans:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("FansFragment");
                break;
            /* 关注的人 */
            case R.id.ll_follow:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("PersonalCircleFragment");
                break;
            /* 平台币 */
            case R.id.ll_platform_money:
                if (!isLogin()) {
                    return;
                }
                // Leads to the same fragment as the wallet row.
                startFragment("NotecaseFragment");
                break;
            /* 意见反馈 */
            case R.id.rl_feedback:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                startFragment("FeedBackFragment");
                break;
            /* 积分兑换 */
            case R.id.rl_integral_conversion:
                if (!isLogin()) {
                    return;
                }
                startFragment("IntegralConversionFragment");
                break;
            /* 我的钱包 */
            case R.id.rl_mine_notecase:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("NotecaseFragment");
                break;
            /* 我的任务 */
            case R.id.rl_mine_task:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("MineTaskFragment");
                break;
            /* 分享 */
            case R.id.rl_share:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Shares the plain-text app link from RemoteAPIs.SHARE_APP through the system
                // chooser, titled with share_wanzhuan. The builder takes mActivity rather than
                // mContext.
                new Share2.Builder(mActivity)
                        .setContentType("text/plain")
                        .setTextContent(RemoteAPIs.SHARE_APP)
                        .setTitle(getString(R.string.share_wanzhuan))
                        .build()
                        .shareBySystem();
                break;
            /* 系统设置 */
            case R.id.rl_system_setting:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                startFragment("SettingFragment");
                break;
            /* 卡券 */
            case R.id.tv_card_volume:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("MineCardVolumeFragment");
                break;
            /* 我的礼包 */
            case R.id.tv_gift_back:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("MyBagsFragment");
                break;
            /* 订单 */
            case R.id.tv_order_form:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startFragment("MyOrderFragment");
                break;
            /* VIP特权 */
            case R.id.tv_vip_welfare:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                startActivity(new Intent(mContext, VIPActivity.class));
                break;
        }
    }

    /**
     * Reuses the shared mInteraction bundle, calling clear() first so keys from an earlier
     * navigation don't carry over. It then asks the host listener to open ActionActivity with the
     * named fragment tag. mListener must be non-null here.
     */
    private void startFragment(String fragmentName) {
        mInteraction.clear();
        mInteraction.putString("TARGET_VIEW", "ActionActivity");
        mInteraction.putString("KEY_FRAGMENT_TAG", fragmentName);
        mListener.onFragmentInteraction(mInteraction);
    }

    /**
     * Besides reporting the login state, it acts when signed out: it shows a toast and opens the
     * login screen. Callers therefore just return on false.
     */
    private boolean isLogin() {
        if (!MyApplication.isLogin()) {
            showToastShort(R.string.qin_login);
            startLoginActivity();
            return false;
        }
        return true;
    }



    /**
     * Always true, so the presenter's isActive guards never skip a callback. Clearing requests in
     * onPause is what stops late replies.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(MinePresenter minePresenter) {
        mPresenter = minePresenter;
    }

    /**
     * This page has no indicator, and it always requests with showLoadingUI set to false.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
    }

    /**
     * Messages that StringUtil.notEmpty rejects are dropped, so no blank toast appears.
     */
    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    /**
     * Handles a fresh user from the server: it becomes the app-wide current user, is persisted
     * through the presenter, then is shown. The assignment must come first, because showUserInFo
     * loads the avatar from MyApplication.mUser.
     */
    @Override
    public void showUser(UserInfo user) {
        MyApplication.mUser = user;
        mPresenter.saveUser(user);
        showUserInFo(user);
    }

    /**
     * Cancels pending getUserInfo requests so a reply can't reach the fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    /**
     * MinePresenter.subscribe is empty, so resuming does not refetch. Fresh data comes from
     * afterCreate and from balance events.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }
}
