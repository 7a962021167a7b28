/*
 * Shows a user's page: onCreate picks the user id, builds three pager tabs (two of them given
 * presenters), then loads the header through getUser. getUser and follow each run one repository
 * request on the io scheduler and handle the answer on the ui scheduler. Each request's Disposable
 * goes into mCompositeDisposable, which onDestroy clears so that late answers no longer touch
 * views or show toasts. mFollowed is set by showUser from the loaded profile and flipped by follow
 * only after a code-0 answer. Back presses go to the visible page, held in mTargetFragment, before
 * the activity, and onFragmentInteraction starts ActionActivity for bundles that name it.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ThrowableUtil;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A user's home page: avatar, nickname and signature, then three tabs with the user's moments,
 * comments and games. The user id comes under "KEY_PARAMS"; without it the page is the signed-in
 * user's own.
 */
public class PersonalHomeActivity extends GameBoxActivity {

    public static final String TAG = "PersonalHomeActivity";

    Toolbar mToolbar;
    ImageView mAvatar;
    TextView mNickname;
    TextView mSignature;
    TextView mFollow;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * Falls back to the signed-in id when the extra is missing or empty, and is compared with the
     * signed-in id in showUser and follow to tell one's own page from another's.
     */
    private String mUserId;
    /**
     * Whether the viewer follows this user, as reported by the loaded profile and then flipped by
     * each successful follow call.
     */
    private boolean mFollowed;
    /**
     * Parallel lists: mTabIndicators holds the title of each page in mTabFragments at the same
     * index, and both reach the pager adapter in this order.
     */
    private List<Fragment> mTabFragments;
    private List<String> mTabIndicators;
    /**
     * Holds the header and follow requests so that onDestroy can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.personal_home);

        mAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mNickname = (TextView) findViewById(R.id.tv_nickname);
        mSignature = (TextView) findViewById(R.id.tv_signature);
        mFollow = (TextView) findViewById(R.id.tv_action);
        mFollow.setOnClickListener(v -> follow());
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // mBundle is inherited from the base activity. A null bundle and a missing or empty
        // KEY_PARAMS all lead to the signed-in user's own page.
        mUserId = mBundle == null ? null : mBundle.getString("KEY_PARAMS");
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = MyApplication.getLoginUserId();
        }

        mTabIndicators = new ArrayList<>();
        mTabFragments = new ArrayList<>();
        // 圈子
        mTabIndicators.add(getString(R.string.personal_circle));
        // The circle page is always made new here and gets no presenter, unlike the other two
        // pages.
        mTabFragments.add(PersonalCircleFragment.newInstance(mUserId));
        // 动态
        // After a recreation the presenters bind to the restored pages the pager shows.
        PersonalDynamicFragment dynamicFragment = findRestoredFragment(PersonalDynamicFragment.class);
        // When nothing is restored, a new page for mUserId is made. Either way, the presenter
        // below and the pager get this same instance.
        if (dynamicFragment == null) {
            dynamicFragment = PersonalDynamicFragment.newInstance(mUserId);
        }
        new PersonalDynamicPresenter(Injection.provideSimpleRepository(mContext), dynamicFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.personal_dynamic));
        mTabFragments.add(dynamicFragment);
        // 游戏
        PersonalGameListFragment gameListFragment = findRestoredFragment(PersonalGameListFragment.class);
        if (gameListFragment == null) {
            gameListFragment = PersonalGameListFragment.newInstance(mUserId);
        }
        new PersonalGameListPresenter(Injection.provideSimpleRepository(mContext), gameListFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.personal_game));
        mTabFragments.add(gameListFragment);

        // All three pages stay alive while switching.
        mViewPager.setOffscreenPageLimit(2);
        // Tab i shows the title mTabIndicators.get(i) over the page mTabFragments.get(i).
        mViewPager.setAdapter(new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments, getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Back presses and activity results go to the visible page first.
                mTargetFragment = (BaseFragment) mTabFragments.get(position);
            }
        });
        // The tabs are built from the adapter's page titles and stay in step with the pager.
        mTabLayout.setupWithViewPager(mViewPager);
        // onPageSelected is not called for the page shown at start, so the first page is set as
        // the target here.
        mTargetFragment = (BaseFragment) mTabFragments.get(0);

        // Header loading starts only after the pager is set up, and its answer fills the views
        // found above.
        getUser(MyApplication.getLoginUserId(), mUserId);
    }

    /**
     * Loads the header from the user's profile as the viewer sees it.
     */
    private void getUser(String viewerId, String userId) {
        SimpleRepository repository = Injection.provideSimpleRepository(mContext);
        Disposable disposable = repository.getFriendInfo(viewerId, userId)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(
                        bean -> {
                            // Code 0 carries the profile. Any other code only shows its message as
                            // a toast, and an empty message shows nothing, so the header keeps its
                            // layout defaults.
                            if (bean.code == 0) {
                                showUser(bean.data);
                            } else if (StringUtil.notEmpty(bean.message)) {
                                showToastShort(bean.message);
                            }
                        },
                        throwable -> {
                            // Network or parsing failures are logged and shown as a toast, and the
                            // header stays as laid out.
                            Log.w(Log.TAG, throwable);
                            showToastShort(ThrowableUtil.wrapperMessage(throwable));
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    private void showUser(UserInfo user) {
        // A successful answer without data leaves the header and the follow button as the layout
        // left them.
        if (user == null) {
            return;
        }
        GlideApp.with(this).load(user.getAvatarWrapper()).avatar().into(mAvatar);
        mNickname.setText(user.getNicknameWrapper());
        // The toolbar title changes from the generic page title to the nickname.
        setTitle(user.getNicknameWrapper());
        if (StringUtil.notEmpty(user.getSignature())) {
            mSignature.setText(user.getSignature());
            mSignature.setVisibility(View.VISIBLE);
        } else {
            mSignature.setVisibility(View.GONE);
        }
        // Another user's page offers follow / unfollow; one's own page opens the profile editor.
        mFollowed = user.isFollowed();
        // On one's own page the button reads edit_profile whatever isFollowed says. On another
        // user's page, true gives added and false gives add.
        mFollow.setText(mUserId.equals(MyApplication.getLoginUserId()) ? R.string.edit_profile
                : mFollowed ? R.string.added : R.string.add);
        mFollow.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the user, or stops following when already following (user/addfans toggles); the
     * button follows the server's answer. On one's own page it opens the profile editor instead.
     */
    private void follow() {
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        // The own-page check comes before the login check, so the editor opens through
        // onFragmentInteraction without asking for a login.
        if (mUserId.equals(MyApplication.getLoginUserId())) {
            Bundle bundle = new Bundle();
            bundle.putString("TARGET_VIEW", "ActionActivity");
            bundle.putString("KEY_FRAGMENT_TAG", "UserProfileFragment");
            onFragmentInteraction(bundle);
            return;
        }
        // Another user's page needs a signed-in viewer. Without one, only a prompt is shown and no
        // request is made.
        if (!MyApplication.isLogin()) {
            showToastShort(R.string.go_login);
            return;
        }
        Disposable disposable = Injection.provideSimpleRepository(mContext)
                .followFriend(MyApplication.getLoginUserId(), mUserId)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(
                        bean -> {
                            if (bean.code == 0) {
                                // The flag is flipped, not read from the answer. From false, code
                                // 0 makes it true and shows added with add_succeed; from true, it
                                // becomes false and shows add with canceled.
                                mFollowed = !mFollowed;
                                mFollow.setText(mFollowed ? R.string.added : R.string.add);
                                showToastShort(mFollowed ? R.string.add_succeed : R.string.canceled);
                            } else if (StringUtil.notEmpty(bean.message)) {
                                showToastShort(bean.message);
                            }
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
                            showToastShort(ThrowableUtil.wrapperMessage(throwable));
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending answers from writing to views or showing toasts on
        // a destroyed activity.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, so it also reaches the visible page
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A page returning true has used up the press. Otherwise the default back handling runs.
        if (mTargetFragment != null && mTargetFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        String targetView = bundle.getString("TARGET_VIEW");
        Log.d(targetView);
        // Only ActionActivity is handled, and the whole bundle, TARGET_VIEW and KEY_FRAGMENT_TAG
        // included, is passed on as extras. Any other target is logged and dropped.
        if ("ActionActivity".equals(targetView)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w("not found " + targetView);
        }
    }
}
