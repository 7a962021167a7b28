/*
 * Hosts one screen fragment, chosen by a string tag read from mBundle under KEY_FRAGMENT_TAG,
 * below a toolbar whose tv_title TextView mirrors the activity title. onCreate sets up the toolbar
 * and title view, then hands the tag to startFragment; fragmentProvider is the override that turns
 * such a tag into a new fragment, and most fragments get a presenter built from Injection's
 * repositories and scheduler provider. Back presses, including the toolbar's up arrow, go to
 * mTargetFragment first and reach the default handling only if it declines. Fragments call
 * onFragmentInteraction with a bundle whose TARGET_VIEW names another activity to open. Every
 * activity result is passed to the base class and then to the Umeng share API.
 */
package com.dalrezo.game.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.BaseContainerAppCompatActivity;
import com.umeng.socialize.UMShareAPI;
import com.dalrezo.game.box.circle.MomentDetailFragment;
import com.dalrezo.game.box.circle.MomentDetailPresenter;
import com.dalrezo.game.box.circle.PublishMomentFragment;
import com.dalrezo.game.box.circle.PublishMomentPresenter;
import com.dalrezo.game.box.comment.CommentDetailFragment;
import com.dalrezo.game.box.comment.CommentDetailPresenter;
import com.dalrezo.game.box.comment.PublishCommentFragment;
import com.dalrezo.game.box.comment.PublishCommentPresenter;
import com.dalrezo.game.box.communicate.ContactFragment;
import com.dalrezo.game.box.communicate.ContactPresenter;
import com.dalrezo.game.box.communicate.notification.LikesMessageFragment;
import com.dalrezo.game.box.communicate.notification.LikesMessagePresenter;
import com.dalrezo.game.box.communicate.notification.ReplyMessageFragment;
import com.dalrezo.game.box.communicate.notification.ReplyMessagePresenter;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.game.classify.GameTypeFragment;
import com.dalrezo.game.box.game.classify.GameTypePresenter;
import com.dalrezo.game.box.game.classify.PopularGameFragment;
import com.dalrezo.game.box.game.classify.PopularGamePresenter;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.manager.GameManagerActivity;
import com.dalrezo.game.box.game.more.MoreGamesFragment;
import com.dalrezo.game.box.game.more.MoreGamesPresenter;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.login.RetrievePwdFragment;
import com.dalrezo.game.box.login.RetrievePwdPresenter;
import com.dalrezo.game.box.mine.BalanceDetailFragment;
import com.dalrezo.game.box.mine.BalanceDetailPresenter;
import com.dalrezo.game.box.mine.FansFragment;
import com.dalrezo.game.box.mine.FansPresenter;
import com.dalrezo.game.box.mine.FollowFragment;
import com.dalrezo.game.box.mine.FollowPresenter;
import com.dalrezo.game.box.mine.IntegralConversionFragment;
import com.dalrezo.game.box.mine.IntegralConversionPresenter;
import com.dalrezo.game.box.mine.IntegralDetailFragment;
import com.dalrezo.game.box.mine.IntegralDetailPresenter;
import com.dalrezo.game.box.mine.MineCardVolumeFragment;
import com.dalrezo.game.box.mine.MyBagsDetailsFragment;
import com.dalrezo.game.box.mine.MyBagsDetailsPresenter;
import com.dalrezo.game.box.mine.MyBagsFragment;
import com.dalrezo.game.box.mine.MyBagsPresenter;
import com.dalrezo.game.box.mine.MyOrderDetailsFragment;
import com.dalrezo.game.box.mine.MyOrderDetailsPresenter;
import com.dalrezo.game.box.mine.MyOrderFragment;
import com.dalrezo.game.box.mine.NotecaseFragment;
import com.dalrezo.game.box.mine.OrderFormFragment;
import com.dalrezo.game.box.mine.PlatformMoneyFragment;
import com.dalrezo.game.box.mine.RechargeableFragment;
import com.dalrezo.game.box.mine.RechargeablePresenter;
import com.dalrezo.game.box.news.ArticleDetailFragment;
import com.dalrezo.game.box.news.ArticleDetailPresenter;
import com.dalrezo.game.box.news.NewsListFragment;
import com.dalrezo.game.box.news.NewsListPresenter;
import com.dalrezo.game.box.personal.ChangeOrBinDingPhoneFragment;
import com.dalrezo.game.box.personal.ChangeOrBinDingPhonePresenter;
import com.dalrezo.game.box.personal.NickNameFragment;
import com.dalrezo.game.box.personal.RealNameAuthenticationFragment;
import com.dalrezo.game.box.personal.RealNameAuthenticationPresenter;
import com.dalrezo.game.box.personal.SignatureFragment;
import com.dalrezo.game.box.personal.UserGenderFragment;
import com.dalrezo.game.box.personal.UserProfileFragment;
import com.dalrezo.game.box.personal.UserProfilePresenter;
import com.dalrezo.game.box.search.SearchActivity;
import com.dalrezo.game.box.setting.AboutFragment;
import com.dalrezo.game.box.setting.FeedBackFragment;
import com.dalrezo.game.box.setting.FeedBackPresenter;
import com.dalrezo.game.box.setting.SettingFragment;
import com.dalrezo.game.box.setting.SettingPresenter;
import com.dalrezo.game.box.task.EveryDayShareFragment;
import com.dalrezo.game.box.task.EveryDaysharePresenter;
import com.dalrezo.game.box.task.MineTaskFragment;
import com.dalrezo.game.box.task.NewHandPresenter;
import com.dalrezo.game.box.task.RechargeGameFragment;
import com.dalrezo.game.box.task.RechargeGamePresenter;
import com.dalrezo.game.box.task.TaskDownloadGameFragment;
import com.dalrezo.game.box.task.TaskDownloadGamePresenter;
import com.dalrezo.game.box.task.TaskNewHandFragment;
import com.dalrezo.game.box.web.WebActivity;
import com.dalrezo.game.box.welfare.ConversionDetailsFragment;
import com.dalrezo.game.box.welfare.ConversionDetailsPresenter;
import com.dalrezo.game.box.welfare.GiftDetailsFragment;
import com.dalrezo.game.box.welfare.GiftDetailsPresenter;
import com.dalrezo.game.box.welfare.GiftListFragment;
import com.dalrezo.game.box.welfare.GiftListPresenter;
import com.dalrezo.game.box.welfare.IntegralStoreFragment;
import com.dalrezo.game.box.welfare.IntegralStorePresenter;
import com.dalrezo.game.box.welfare.MineGiftBackFragment;
import com.dalrezo.game.box.welfare.VIPGradeHelpFragment;

/**
 * Relies on members it does not declare: mBundle, mContext, mTargetFragmentTag, mTargetFragment
 * and startFragment are inherited from BaseContainerAppCompatActivity, and fragmentProvider and
 * onFragmentInteraction override hooks of that base class.
 */
public class ActionActivity extends BaseContainerAppCompatActivity {

    /**
     * Public log tag. onFragmentInteraction matches the same text with its own string literal, not
     * through this constant, so renaming one does not change the other.
     */
    public static final String TAG = "ActionActivity";

    /**
     * The layout's toolbar, installed as the support action bar in onCreate; its navigation icon
     * is the up arrow handled in onOptionsItemSelected.
     */
    private Toolbar mToolbar;
    /**
     * Custom title view that stands in for the action bar's own title, which onCreate hides;
     * onTitleChanged writes into it.
     */
    private TextView mTitle;

    /**
     * Order matters here: the layout must be inflated before findViewById, the toolbar must become
     * the support action bar before getSupportActionBar is queried, and mTitle must be assigned
     * before onTitleChanged can write to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back icon is put on the toolbar itself before it is handed to setSupportActionBar
        // below.
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(mToolbar);

        // getSupportActionBar may return null, so the display options are applied only when a bar
        // exists; the toolbar and title view are set up either way.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Turns on the up affordance, whose clicks arrive in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The bar's built-in title is hidden so the title appears once, in tv_title, which
            // onTitleChanged keeps in step.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTitle = (TextView) findViewById(R.id.tv_title);
        // Forced visible because the bar's own title is off; this overrides whatever visibility
        // the layout declares for tv_title.
        mTitle.setVisibility(View.VISIBLE);

        // 必传，参数为要加载的Fragment的TAG
        mTargetFragmentTag = mBundle.getString("KEY_FRAGMENT_TAG");
        // Called last, after the toolbar and tv_title exist, so a fragment that sets the title
        // while starting finds mTitle already assigned.
        startFragment(mTargetFragmentTag);
    }


    /**
     * Only the up arrow is handled; every other item goes straight to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routing the up arrow through onBackPressed makes it obey the same fragment veto
                // as the hardware back key instead of finishing the activity directly.
                onBackPressed();
                break;
        }
        // The return value comes from super for every item, home included, after onBackPressed has
        // already run for home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Activity reports title changes here, both from setTitle and once after creation, which is
     * why mTitle must be set in onCreate.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies the title text into tv_title; the color argument only reaches super and is not
        // applied to tv_title here.
        mTitle.setText(title);
    }


    /**
     * data may be null, as the annotation allows; both super and the Umeng instance receive the
     * same three arguments unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 友盟授权回调

        Log.d(requestCode+","+resultCode);
        // The base activity handles the result first; the Umeng share API is called after it,
        // whether or not the base class acted on it.
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Umeng share SDK, not only its own, so its login and
        // share callbacks can fire. That includes request LOGIN from the login screen.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the hosted fragment first refusal: when mTargetFragment.onBackPressed returns true,
     * isCallSuperMethod becomes false and super is skipped, so the activity stays open; a false
     * return, or no fragment yet, falls through to the default back handling.
     */
    @Override
    public void onBackPressed() {
        boolean isCallSuperMethod = true;
        // mTargetFragment can still be null, for example when back is pressed before a fragment
        // has been provided; then the default handling runs.
        if (mTargetFragment != null) {
            isCallSuperMethod = !mTargetFragment.onBackPressed();
        }
        if (isCallSuperMethod) {
            super.onBackPressed();
        }
    }

    /**
     * Navigation hook for the hosted fragment. The bundle both names the destination and becomes
     * that destination's extras, so a fragment can open another screen without knowing its class.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
        // A missing TARGET_VIEW yields null; every comparison calls equals on the literal, so null
        // matches nothing and ends in the warning branch instead of throwing.
        String targetTag = bundle.getString("TARGET_VIEW");
        Log.d(targetTag);
        // Starts a fresh instance of this same container instead of swapping fragments in place,
        // so the current screen stays underneath and back returns to it.
        if("ActionActivity".equals(targetTag)){
            Intent intent = new Intent(mContext, ActionActivity.class);
            // The whole bundle, TARGET_VIEW included, is copied into the intent's extras, so any
            // keys the fragment added reach the new activity under the same names.
            intent.putExtras(bundle);
            startActivity(intent);
        }else  if("LoginActivity".equals(targetTag)){
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtras(bundle);
            // Only the login screen is started for a result. Its code LOGIN comes back through
            // onActivityResult.
            startActivityForResult(intent, RequestCode.LOGIN);
        }else if ("GameManagerActivity".equals(targetTag)) {
            // This branch and the two after it follow the same pattern with plain startActivity,
            // so these screens return nothing to onActivityResult through a request code.
            Intent intent = new Intent(mContext, GameManagerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("SearchActivity".equals(targetTag)) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("GameDetailActivity".equals(targetTag)) {
            // Game detail is opened as its own activity, not as a fragment from fragmentProvider,
            // and gets the full bundle as extras.
            Intent intent = new Intent(mContext, GameDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("WebActivity".equals(targetTag)) {
            // Web pages open in WebActivity; whatever the fragment put in the bundle is all
            // WebActivity receives.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // An unknown or missing target only logs a warning; no activity opens and the call
            // returns normally.
            Log.w("not found " + targetTag);
        }
    }

    /**
     * Maps a tag to a newly built fragment by testing string literals in turn; the first match
     * returns at once. Arguments come from three sources: the whole mBundle, named extras read
     * from getIntent(), or empty-string placeholders. params is not read by any branch here and
     * only goes to super. A new screen needs a branch here and a caller that sends its tag as
     * KEY_FRAGMENT_TAG.
     */
    @Override
    protected BaseFragment fragmentProvider(String fragmentTag, String... params) {
        if ("MoreGamesFragment".equals(fragmentTag)) {
            // Receives the whole mBundle, as do NewsListFragment, CommentDetailFragment,
            // PopularGameFragment, ArticleDetailFragment, PublishCommentFragment,
            // PublishMomentFragment and MomentDetailFragment, so everything the caller packed,
            // KEY_FRAGMENT_TAG included, reaches the fragment.
            MoreGamesFragment moreGamesFragment = MoreGamesFragment.newInstance(mBundle);
            // The presenter is created and not kept here, so whatever ties it to moreGamesFragment
            // has to happen in its constructor, which gets the repository, the fragment as its
            // view and the scheduler provider. Later branches repeat this pattern.
            new MoreGamesPresenter(Injection.provideSimpleRepository(mContext),
                    moreGamesFragment, Injection.provideSchedulerProvider()
            );
            return moreGamesFragment;
        } else if ("ContactFragment".equals(fragmentTag)) {
            ContactFragment contactFragment = ContactFragment.newInstance();
            new ContactPresenter(Injection.provideSimpleRepository(mContext),
                    contactFragment, Injection.provideSchedulerProvider()
            );
            return contactFragment;
        } else if ("LikesMessageFragment".equals(fragmentTag)) {
            LikesMessageFragment likesMessageFragment = LikesMessageFragment.newInstance();
            new LikesMessagePresenter(Injection.provideSimpleRepository(mContext),
                    likesMessageFragment, Injection.provideSchedulerProvider()
            );
            return likesMessageFragment;
        } else if ("ReplyMessageFragment".equals(fragmentTag)) {
            ReplyMessageFragment replyMessageFragment = ReplyMessageFragment.newInstance();
            new ReplyMessagePresenter(Injection.provideSimpleRepository(mContext),
                    replyMessageFragment, Injection.provideSchedulerProvider()
            );
            return replyMessageFragment;

        } else if ("RetrievePwdFragment".equals(fragmentTag)) {
            // RetrievePwdPresenter is one of seven presenters here that take the user repository
            // as well as the simple one; the others are for UserProfileFragment, SettingFragment,
            // ChangeOrBinDingPhoneFragment, RealNameAuthenticationFragment, TaskNewHandFragment
            // and IntegralConversionFragment.
            RetrievePwdFragment retrievePwdFragment = RetrievePwdFragment.newInstance("", "");
            new RetrievePwdPresenter(Injection.provideUserRepository(mContext), Injection.provideSimpleRepository(mContext),
                    retrievePwdFragment, Injection.provideSchedulerProvider()
            );
            return retrievePwdFragment;
        } else if ("GameTypeFragment".equals(fragmentTag)) {
            GameTypeFragment gameTypeFragment = GameTypeFragment.newInstance();
            new GameTypePresenter(Injection.provideSimpleRepository(mContext),
                    gameTypeFragment, Injection.provideSchedulerProvider()
            );
            return gameTypeFragment;
        } else if ("NewsListFragment".equals(fragmentTag)) {
            NewsListFragment newsListFragment = NewsListFragment.newInstance(mBundle);
            new NewsListPresenter(Injection.provideSimpleRepository(mContext),
                    newsListFragment, Injection.provideSchedulerProvider()
            );
            return newsListFragment;
        } else if ("CommentDetailFragment".equals(fragmentTag)) {
            CommentDetailFragment commentDetailFragment = CommentDetailFragment.newInstance(mBundle);
            new CommentDetailPresenter(Injection.provideSimpleRepository(mContext),
                    commentDetailFragment, Injection.provideSchedulerProvider()
            );
            return commentDetailFragment;
        } else if ("PopularGameFragment".equals(fragmentTag)) {
            PopularGameFragment popularGameFragment = PopularGameFragment.newInstance(mBundle);
            new PopularGamePresenter(Injection.provideSimpleRepository(mContext),
                    popularGameFragment, Injection.provideSchedulerProvider()
            );
            return popularGameFragment;
        } else if ("ArticleDetailFragment".equals(fragmentTag)) {
            ArticleDetailFragment articleDetailFragment = ArticleDetailFragment.newInstance(mBundle);
            new ArticleDetailPresenter(Injection.provideSimpleRepository(mContext),
                    articleDetailFragment, Injection.provideSchedulerProvider()
            );
            return articleDetailFragment;
        } else if ("PublishCommentFragment".equals(fragmentTag)) {
            PublishCommentFragment publishCommentFragment = PublishCommentFragment.newInstance(mBundle);
            new PublishCommentPresenter(Injection.provideSimpleRepository(mContext),
                    publishCommentFragment, Injection.provideSchedulerProvider()
            );
            return publishCommentFragment;
        } else if ("UserProfileFragment".equals(fragmentTag)) {
            UserProfileFragment userProfileFragment = UserProfileFragment.newInstance("", "");
            new UserProfilePresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext),
                    userProfileFragment, Injection.provideSchedulerProvider()
            );
            return userProfileFragment;
        } else if ("FeedBackFragment".equals(fragmentTag)) {
            FeedBackFragment feedBackFragment = FeedBackFragment.newInstance("", "");
            new FeedBackPresenter(Injection.provideSimpleRepository(mContext), feedBackFragment, Injection.provideSchedulerProvider()
            );
            return feedBackFragment;
        } else if ("SettingFragment".equals(fragmentTag)) {
            SettingFragment settingFragment = SettingFragment.newInstance();
            new SettingPresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext), settingFragment,
                    Injection.provideSchedulerProvider());
            return settingFragment;
        } else if ("ChangeOrBinDingPhoneFragment".equals(fragmentTag)) {
            // The current number comes from the intent extra bindingphone; getStringExtra gives
            // null when the caller did not set it, and that null is passed straight to
            // newInstance.
            ChangeOrBinDingPhoneFragment changeOrBinDingPhoneFragment = ChangeOrBinDingPhoneFragment.newInstance(
                    getIntent().getStringExtra("bindingphone"), "");
            new ChangeOrBinDingPhonePresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext), changeOrBinDingPhoneFragment,
                    Injection.provideSchedulerProvider());
            return changeOrBinDingPhoneFragment;

        } else if ("AboutFragment".equals(fragmentTag)) {
            // Returned without a presenter, as are OrderFormFragment, MineCardVolumeFragment,
            // MineGiftBackFragment, PlatformMoneyFragment, NotecaseFragment, MineTaskFragment,
            // NickNameFragment, SignatureFragment, UserGenderFragment, VIPGradeHelpFragment and
            // MyOrderFragment below.
            AboutFragment aboutFragment = AboutFragment.newInstance();
            return aboutFragment;
        } else if ("FansFragment".equals(fragmentTag)) {
            FansFragment fansFragment = FansFragment.newInstance("", "");
            new FansPresenter(Injection.provideSimpleRepository(mContext),
                    fansFragment, Injection.provideSchedulerProvider()
            );
            return fansFragment;
        } else if ("PersonalCircleFragment".equals(fragmentTag)) {
            // The tag PersonalCircleFragment yields a FollowFragment with a FollowPresenter; no
            // branch tests the string FollowFragment, so callers must send this tag to get that
            // screen.
            FollowFragment followFragment = FollowFragment.newInstance("", "");
            new FollowPresenter(Injection.provideSimpleRepository(mContext),
                    followFragment, Injection.provideSchedulerProvider()
            );
            return followFragment;
        } else if ("OrderFormFragment".equals(fragmentTag)) {
            OrderFormFragment orderFormFragment = OrderFormFragment.newInstance("", "");
            return orderFormFragment;
        } else if ("MineCardVolumeFragment".equals(fragmentTag)) {
            MineCardVolumeFragment mineCardVolumeFragment = MineCardVolumeFragment.newInstance("", "");
            return mineCardVolumeFragment;
        } else if ("MineGiftBackFragment".equals(fragmentTag)) {
            MineGiftBackFragment mineGiftBackFragment = MineGiftBackFragment.newInstance("", "");
            return mineGiftBackFragment;
        } else if ("PlatformMoneyFragment".equals(fragmentTag)) {
            PlatformMoneyFragment platformMoneyFragment = PlatformMoneyFragment.newInstance("", "");
            return platformMoneyFragment;
        } else if ("NotecaseFragment".equals(fragmentTag)) {
            NotecaseFragment notecaseFragment = NotecaseFragment.newInstance("", "");
            return notecaseFragment;
        } else if ("MineTaskFragment".equals(fragmentTag)) {
            MineTaskFragment mineTaskFragment = MineTaskFragment.newInstance("", "");
            return mineTaskFragment;
        } else if ("RechargeableFragment".equals(fragmentTag)) {
            // KEY_PARAMS and PARAMS2 are read as strings from getIntent(), not from mBundle; each
            // is null if the caller omitted it.
            String gameId = getIntent().getStringExtra("KEY_PARAMS");
            String money = getIntent().getStringExtra("PARAMS2");
            RechargeableFragment rechargeableFragment = RechargeableFragment.newInstance(gameId, money);
            new RechargeablePresenter(Injection.provideSimpleRepository(mContext),
                    rechargeableFragment, Injection.provideSchedulerProvider()
            );
            return rechargeableFragment;
        } else if ("NickNameFragment".equals(fragmentTag)) {
            // The nickname extra, possibly null, is passed as newInstance's first argument;
            // SignatureFragment below does the same with the signature extra.
            NickNameFragment nickNameFragment = NickNameFragment.newInstance(
                    getIntent().getStringExtra("nickname"), "");
            return nickNameFragment;
        } else if ("SignatureFragment".equals(fragmentTag)) {
            SignatureFragment signatureFragment = SignatureFragment.newInstance(
                    getIntent().getStringExtra("signature"), "");
            return signatureFragment;
        } else if ("UserGenderFragment".equals(fragmentTag)) {
            UserGenderFragment userGenderFragment = UserGenderFragment.newInstance("", "");
            return userGenderFragment;
        } else if ("RealNameAuthenticationFragment".equals(fragmentTag)) {
            // Both realName and card come from string extras and may be null; they go to
            // newInstance in that order.
            String realName = getIntent().getStringExtra("realName");
            String card = getIntent().getStringExtra("card");
            RealNameAuthenticationFragment realNameAuthenticationFragment = RealNameAuthenticationFragment.newInstance(realName, card);
            new RealNameAuthenticationPresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext), realNameAuthenticationFragment,
                    Injection.provideSchedulerProvider());
            return realNameAuthenticationFragment;
        } else if ("IntegralStoreFragment".equals(fragmentTag)) {
            IntegralStoreFragment integralStoreFragment = IntegralStoreFragment.newInstance("", "");
            new IntegralStorePresenter(Injection.provideSimpleRepository(mContext),
                    integralStoreFragment, Injection.provideSchedulerProvider()
            );
            return integralStoreFragment;
        } else if ("TaskNewHandFragment".equals(fragmentTag)) {
            TaskNewHandFragment taskNewHandFragment = TaskNewHandFragment.newInstance("", "");
            new NewHandPresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext),
                    taskNewHandFragment, Injection.provideSchedulerProvider());
            return taskNewHandFragment;
        } else if ("TaskDownloadGameFragment".equals(fragmentTag)) {
            TaskDownloadGameFragment taskDownloadGameFragment = TaskDownloadGameFragment.newInstance("", "");
            new TaskDownloadGamePresenter(Injection.provideSimpleRepository(mContext),
                    taskDownloadGameFragment, Injection.provideSchedulerProvider());
            return taskDownloadGameFragment;
        } else if ("RechargeGameFragment".equals(fragmentTag)) {
            RechargeGameFragment rechargeGameFragment = RechargeGameFragment.newInstance("", "");
            new RechargeGamePresenter(Injection.provideSimpleRepository(mContext),
                    rechargeGameFragment, Injection.provideSchedulerProvider());
            return rechargeGameFragment;
        } else if ("EveryDayShareFragment".equals(fragmentTag)) {
            EveryDayShareFragment everyDayShareFragment = EveryDayShareFragment.newInstance("", "");
            new EveryDaysharePresenter(Injection.provideSimpleRepository(mContext),
                    everyDayShareFragment, Injection.provideSchedulerProvider()
            );
            return everyDayShareFragment;
        } else if ("PublishMomentFragment".equals(fragmentTag)) {
            PublishMomentFragment publishMomentFragment = PublishMomentFragment.newInstance(mBundle);
            new PublishMomentPresenter(Injection.provideSimpleRepository(mContext),
                            publishMomentFragment, Injection.provideSchedulerProvider()
                    );
            return publishMomentFragment;
        } else if ("MomentDetailFragment".equals(fragmentTag)) {
            MomentDetailFragment momentDetailFragment = MomentDetailFragment.newInstance(mBundle);
            new MomentDetailPresenter(Injection.provideSimpleRepository(mContext),
                    momentDetailFragment, Injection.provideSchedulerProvider());
            return momentDetailFragment;
        } else if ("ConversionDetailsFragment".equals(fragmentTag)) {
            // coupon_id and integral are both read as strings, so a caller that stored integral as
            // a number gets null here.
            String coupon_id = getIntent().getStringExtra("coupon_id");
            String integral = getIntent().getStringExtra("integral");
            ConversionDetailsFragment conversionDetailsFragment = ConversionDetailsFragment.newInstance(coupon_id, integral);
            new ConversionDetailsPresenter(Injection.provideSimpleRepository(mContext),
                    conversionDetailsFragment, Injection.provideSchedulerProvider());
            return conversionDetailsFragment;
        } else if ("BalanceDetailFragment".equals(fragmentTag)) {
            BalanceDetailFragment balanceDetailFragment = BalanceDetailFragment.newInstance("", "");
            new BalanceDetailPresenter(Injection.provideSimpleRepository(mContext),
                    balanceDetailFragment, Injection.provideSchedulerProvider());
            return balanceDetailFragment;
        } else if ("IntegralConversionFragment".equals(fragmentTag)) {
            IntegralConversionFragment integralConversionFragment = IntegralConversionFragment.newInstance("", "");
            new IntegralConversionPresenter(Injection.provideUserRepository(mContext),
                    Injection.provideSimpleRepository(mContext), integralConversionFragment,
                    Injection.provideSchedulerProvider());
            return integralConversionFragment;
        } else if ("IntegralDetailFragment".equals(fragmentTag)) {
            IntegralDetailFragment integralDetailFragment = IntegralDetailFragment.newInstance("", "");
            new IntegralDetailPresenter(Injection.provideSimpleRepository(mContext),
                    integralDetailFragment, Injection.provideSchedulerProvider());
            return integralDetailFragment;
        } else if ("VIPGradeHelpFragment".equals(fragmentTag)) {
            VIPGradeHelpFragment vipGradeHelpFragment = VIPGradeHelpFragment.newInstance("", "");
            return vipGradeHelpFragment;
        } else if ("MyOrderFragment".equals(fragmentTag)) {
            MyOrderFragment myOrderFragment = MyOrderFragment.newInstance("","");
            return myOrderFragment;
        } else if ("MyOrderDetailsFragment".equals(fragmentTag)) {
            String order_id = getIntent().getStringExtra("order_id");
            String recharge_type = getIntent().getStringExtra("recharge_type");
            MyOrderDetailsFragment myOrderDetailsFragment = MyOrderDetailsFragment.newInstance(order_id, recharge_type);
            // This presenter and the four after it take the fragment first and the simple
            // repository second, the reverse of the earlier branches; keep that order when copying
            // one of these branches.
            new MyOrderDetailsPresenter(myOrderDetailsFragment,
                    Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
            return myOrderDetailsFragment;
        } else if ("GiftListFragment".equals(fragmentTag)) {
            // The key type is read as a String here, while the MyBagsDetailsFragment branch reads
            // the same key as an int, so a caller must store the kind that matches the screen it
            // targets.
            String type = getIntent().getStringExtra("type");
            GiftListFragment giftListFragment = GiftListFragment.newInstance(type, "");
            new GiftListPresenter(giftListFragment,
                    Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
            return giftListFragment;
        } else if ("GiftDetailsFragment".equals(fragmentTag)) {
            String gift_id = getIntent().getStringExtra("gift_id");
            GiftDetailsFragment giftDetailsFragment = GiftDetailsFragment.newInstance(gift_id, "");
            new GiftDetailsPresenter(giftDetailsFragment,
                    Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
            return giftDetailsFragment;
        } else if ("MyBagsFragment".equals(fragmentTag)) {
            MyBagsFragment myBagsFragment = MyBagsFragment.newInstance("","");
            new MyBagsPresenter(myBagsFragment,
                    Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
            return myBagsFragment;
        } else if ("MyBagsDetailsFragment".equals(fragmentTag)) {
            String gift_id = getIntent().getStringExtra("gift_id");
            // getIntExtra falls back to 0 when no type extra was supplied.
            int type = getIntent().getIntExtra("type", 0);
            MyBagsDetailsFragment myBagsDetailsFragment = MyBagsDetailsFragment.newInstance(gift_id, type);
            new MyBagsDetailsPresenter(myBagsDetailsFragment,
                    Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
            return myBagsDetailsFragment;
        }
        // Any tag not matched above, null included, goes to the base class's provider together
        // with params.
        return super.fragmentProvider(fragmentTag, params);
    }
}
