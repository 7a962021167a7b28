/*
 * Shows one game's circle: a header with icon, name, type, post and member counts and a follow
 * toggle, above a three-tab pager of moments, information and gift bag fragments. onCreate reads
 * the group type id from the launching intent, binds views, builds the tabs, creates a
 * CircleGameCenterPresenter and asks it for the game info, which comes back through showGameInfo.
 * Follow taps go through the presenter to showFollowResult, which flips the label and adjusts the
 * local member count, while PublishEvent posts on the default EventBus bump the local post count.
 * The activity stays registered on EventBus from onCreate until onDestroy, and its presenter's
 * pending requests are cleared on every pause.
 */
package com.dalrezo.game.box.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;
import com.dalrezo.game.box.data.bean.PublishEvent;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleGameCenterActivity extends GameBoxActivity
        implements CircleGameCenterContract.View {

    public static final String TAG = CircleGameCenterActivity.class.getSimpleName();
    /**
     * Intent extra key under which callers pass the group type id; onCreate reads it into
     * mGroupTypeId.
     */
    public static final String GROUP_TYPE_ID_KEY = "group_type_id";

    /**
     * Assigned in initializePresenter (or setPresenter) and used for loading, following and the
     * pause/resume hooks; it is null until onCreate reaches initializePresenter.
     */
    CircleGameCenterPresenter mPresenter;

    /**
     * Tab titles and their fragments are kept index-aligned: position 0 is moments, 1 information
     * and 2 gift bag, which is the order onPageSelected relies on.
     */
    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;
    private SimpleFragmentPagerAdapter mContentAdapter;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.iv_icon)
    ImageView mIVIcon;
    @BindView(R.id.tv_title)
    TextView mTVName;
    @BindView(R.id.tv_sub_title)
    TextView tvGameType;
    @BindView(R.id.tv_action)
    TextView tvAdd;
    @BindView(R.id.tv_post_number)
    TextView tvArticleNumber;
    @BindView(R.id.tv_member_number)
    TextView tvFansNumber;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.floating_action_button)
    FloatingActionButton mFaBtn;

    /**
     * Group type id from the intent, or null if the extra is absent; it is passed to every tab
     * fragment and to both presenter calls, so it must be read before initView runs.
     */
    private String mGroupTypeId;
    /**
     * Local copies of the member and post counts, seeded by showGameInfo and then adjusted in
     * place by follow results and publish events rather than fetched again.
     */
    private int mFansNumber;
    private int mGroupNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_game_center);
        // Views must be bound before initView touches them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onUpdateGameInfo keeps receiving
        // PublishEvents for the whole lifetime, including while the activity is paused.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mGroupTypeId = intent.getStringExtra(GROUP_TYPE_ID_KEY);

        initView();

        initializePresenter();

        // getData calls mPresenter, so it has to come after initializePresenter.
        getData();
    }

    private void initView() {

        // The activity handles both clicks itself; onClick tells them apart by view id.
        mFaBtn.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mTabIndicators = new ArrayList<>();
        mTabFragments = new ArrayList<>();

        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps one page on either side of the visible one alive, so with three tabs the
        // neighbours of the current page stay created.
        mViewPager.setOffscreenPageLimit(1);

        // Each presenter is created only to attach itself to its fragment

        // Tab 1
        // After a recreation the presenters bind to the restored pages the pager shows.
        MomentListFragment dynamicFragment = findRestoredFragment(MomentListFragment.class);
        if (dynamicFragment == null) {
            dynamicFragment = MomentListFragment.newInstance(mGroupTypeId);
        }
        new MomentListPresenter(Injection.provideSimpleRepository(mContext), dynamicFragment, Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.dynamic));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(dynamicFragment);

        // Tab 2
        mTabIndicators.add(getString(R.string.information));
        mTabLayout.addTab(mTabLayout.newTab());
        InformationFragment informationFragment = findRestoredFragment(InformationFragment.class);
        if (informationFragment == null) {
            informationFragment = InformationFragment.newInstance(mGroupTypeId, "");
        }
        new InformationPresenter(Injection.provideSimpleRepository(mContext), informationFragment, Injection.provideSchedulerProvider());
        mTabFragments.add(informationFragment);

        // Tab 3
        mTabIndicators.add(getString(R.string.gift_bag));
        mTabLayout.addTab(mTabLayout.newTab());
        GiftBagFragment giftBagFragment = findRestoredFragment(GiftBagFragment.class);
        if (giftBagFragment == null) {
            giftBagFragment = GiftBagFragment.newInstance(mGroupTypeId, "");
        }
        new GiftBagPresenter(Injection.provideSimpleRepository(mContext), giftBagFragment, Injection.provideSchedulerProvider());
        mTabFragments.add(giftBagFragment);

        // The adapter takes the title and fragment lists in the same order they were filled above.
        mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments, getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onPageSelected(int position) {
                // Only the moments tab at position 0 shows the publish button; information and
                // gift bag hide it with GONE, and any other position leaves visibility unchanged.
                switch (position) {
                    case 0:
                        mFaBtn.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mFaBtn.setVisibility(View.GONE);
                        break;
                    case 2:
                        mFaBtn.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initializePresenter() {
        mPresenter = new CircleGameCenterPresenter(mContext, this);
    }

    private void getData() {
        // Requests game info without a loading indicator, sending the logged-in user's id, or "-1"
        // when nobody is logged in.
        if (MyApplication.isLogin()) {
            mPresenter.getGameInfo(false, MyApplication.mUser.getUserId(), mGroupTypeId);
        } else {
            mPresenter.getGameInfo(false, "-1", mGroupTypeId);
        }
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        // Routes a fragment's request by its TARGET_VIEW entry: ActionActivity is started plainly,
        // LoginActivity for a result under RequestCode.LOGIN; the whole bundle is forwarded as
        // extras, and any other value does nothing.
        String mTag = bundle.getString("TARGET_VIEW");
        if ("ActionActivity".equals(mTag)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("LoginActivity".equals(mTag)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, RequestCode.LOGIN);
        }
    }


    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never stop a result from reaching this
        // view.
        return true;
    }

    @Override
    public void setPresenter(CircleGameCenterPresenter circleGameCenterPresenter) {
        mPresenter = circleGameCenterPresenter;
    }

    /**
     * Has no body; both presenter calls made from this activity pass false for showLoadingUI.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showLoadingError(String message) {
        // Only a message that StringUtil.notEmpty accepts is shown as a toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showGameInfo(Article data) {
        GlideApp.with(this).load(data.getGameIcon()).appIcon().into(mIVIcon);
        mTVName.setText(data.getGameName());
        tvGameType.setText(data.getGameType());
        if (data.getIsFollow()) {
            tvAdd.setText(R.string.added);
        } else {
            tvAdd.setText(R.string.add);
        }

        // The counts are stored as well as shown so later follow and publish updates can adjust
        // them without another request.
        mGroupNumber = data.getGroupNum();
        // The numbers are concatenated into strings because TextView.setText(int) would treat an
        // int as a string resource id.
        tvArticleNumber.setText("" + mGroupNumber);
        mFansNumber = data.getFansNumber();
        tvFansNumber.setText("" + mFansNumber);
        toolbar.setTitle(data.getGameName());

    }

    @Override
    public void showFollowResult(String group_type_id) {
        // The direction of the toggle is read from the current label: if it reads the add string
        // this was a follow, so it becomes added and members go up by one (10 to 11); otherwise it
        // was an unfollow and the count drops by one (11 back to 10). The label must therefore
        // already be set by showGameInfo.
        if (tvAdd.getText().equals(getString(R.string.add))) {
            tvAdd.setText(R.string.added);
            showToastShort(R.string.add_succeed);
            mFansNumber = mFansNumber + 1;
            tvFansNumber.setText(mFansNumber + "");

        } else {
            tvAdd.setText(R.string.add);
            showToastShort(R.string.canceled);
            mFansNumber = mFansNumber - 1;
            tvFansNumber.setText(mFansNumber + "");
        }
        // In either direction an ArticleEvent with add set to true and this group id is posted on
        // the default EventBus.
        ArticleEvent articleEvent = new ArticleEvent();
        articleEvent.setAdd(true);
        articleEvent.setGroupTypeId(group_type_id);
        EventBus.getDefault().post(articleEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_action_button:
                // 防重复触发
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("TARGET_VIEW", "ActionActivity");
                bundle.putString("KEY_FRAGMENT_TAG", "PublishMomentFragment");
                Intent intent = new Intent(mContext, ActionActivity.class);
                // The group id travels as "KEY_ARG_PARAMETER" alongside the bundle extras, with
                // request code PUBLISH.
                intent.putExtra("KEY_ARG_PARAMETER", mGroupTypeId);
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.PUBLISH);
                break;
            case R.id.tv_action:
                // 防重复触发
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Following requires a login; otherwise only a prompt toast appears and no request
                // is sent.
                if (MyApplication.isLogin()) {
                    mPresenter.follow(false, mGroupTypeId);
                } else {
                    showToastShort(R.string.go_login);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.search:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                // Search is opened with the integer 4 as its KEY_ARG_PARAMETER extra.
                searchIntent.putExtra("KEY_ARG_PARAMETER", 4);
                startActivity(searchIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Delivered on the main thread, so the TextView can be set directly; only events whose
     * isPublish is true add one to the post count, for example 5 becomes 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGameInfo(PublishEvent publishEvent) {
        if (publishEvent.isPublish()) {
            mGroupNumber = mGroupNumber + 1;
            tvArticleNumber.setText(mGroupNumber + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the presenter's disposables drops any request still running; onResume calls
        // subscribe, which has no body, so the game info requested in onCreate is not requested
        // again.
        mPresenter.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops holding this activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
