/*
 * Detail screen for one game, which arrives in the launch bundle under "KEY_PARAMS". onCreate
 * binds the header views and builds five tabs: home, reviews, news, gift packs and circle. Every
 * page but the circle one is paired with a presenter. onCreate also sets the download button from
 * the game's state. Follow clicks go through GameDetailPresenter and download clicks through
 * GameManager. While the activity is started, EventBus events for this game update its state and
 * the button. Pages ask for navigation through onFragmentInteraction, keyed by "TARGET_VIEW", and
 * mTargetFragment, the selected page, gets the first chance to handle back.
 */
package com.dalrezo.game.box.game.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.EmptyFragment;
import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.amlzq.android.util.StringUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.circle.CircleGameCenterActivity;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.news.NewsListFragment;
import com.dalrezo.game.box.news.NewsListPresenter;
import com.dalrezo.game.box.widget.DownloadProgressButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailActivity extends GameBoxActivity {

    public static final String TAG = GameDetailActivity.class.getSimpleName();

    /**
     * The game on show. Every header field, tab and button reads it, and events and interactions
     * update it in place, so it must not be null.
     */
    private GameInfo mItem;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    ImageView mCover;
    ImageView mIcon;
    TextView mTitle;
    TextView mSubTitle;
    TextView mDesc;
    TextView mWatch;
    DownloadProgressButton mDownload;

    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;
    private SimpleFragmentPagerAdapter mContentAdapter;

    GameDetailFragment mGameDetailFragment;
    GameDetailPresenter mGameDetailPresenter;

    private EmptyFragment mTribeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_detail);

        // PopularGameFragment puts the selected game under this same key.
        mItem = mBundle.getParcelable("KEY_PARAMS");

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is hidden; onTitleChanged copies the title onto mToolbar.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setTitle(mItem.getAppName());

        mCover = findViewById(R.id.iv_cover);
        mIcon = findViewById(R.id.iv_icon);
        mTitle = findViewById(R.id.tv_title);
        mSubTitle = findViewById(R.id.tv_sub_title);
        mDesc = findViewById(R.id.tv_desc);
        mWatch = findViewById(R.id.btn_action);
        mWatch.setOnClickListener(this);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The first addTab in showTab selects that tab while mTabFragments is still empty,
                // so this guard keeps get(position) from running too early.
                if (mTabFragments.size() == 0) {
                    return;
                }
                // The selected page becomes the one onBackPressed asks first.
                mTargetFragment = (BaseFragment) mTabFragments.get(position);
                String title = mTabIndicators.get(position);
                // The circle tab is recognised by its title. It opens the circle activity only
                // when the game has a tribe id; otherwise the tab shows its EmptyFragment.
                if (title.equals(getString(R.string.game_circle))) {
                    if (StringUtil.notEmpty(mItem.getTribeId())) {
                        Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                        intent.putExtra("group_type_id", mItem.getTribeId());
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabIndicators = new ArrayList<>();
        mViewPager = findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<>();
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        mDownload = findViewById(R.id.btn_download);
        mDownload.setOnClickListener(this);

        // The button starts from the state the game arrived with; later events keep it up to date.
        GameManager.setButton2State(mDownload, mItem);

        showHeader();
        showTab();

        GameManager.setGameState(mContext, mItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Follow and unfollow go through the home tab's presenter, keyed by the game's
                // tribe id.
                mGameDetailPresenter.followGame(false, mItem.getTribeId());
                break;
            case R.id.btn_download:
                GameManager.actionByState(mContext, new RxPermissions(this), mItem);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The current page handles back first; the default back runs when there is no page or the
        // page returns false.
        if (mTargetFragment == null || !mTargetFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mToolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download:
                goGameManager();
                return true;
            case R.id.action_search:
                goSearch();
                return true;
            case R.id.action_share:
                if (mItem == null) {
                    return  true;
                }
                String string = String.format(getString(R.string.share_to), mItem.getAppName());
                // The share link is built from SHARE_GAME with the game's app id and the logged-in
                // user's id.
                String shareURL = String.format(RemoteAPIs.SHARE_GAME, mItem.getAppId(), MyApplication.getLoginUserId());
                goShare(string, shareURL);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        // "TARGET_VIEW" holds a screen's simple class name or an event name, and picks the branch
        // below.
        String from = bundle.getString("TARGET_VIEW");
        Log.d(from);
        if (ActionActivity.class.getSimpleName().equals(from)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (LoginActivity.class.getSimpleName().equals(from)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtras(bundle);
            // Login is started for a result under RequestCode.LOGIN.
            startActivityForResult(intent, RequestCode.LOGIN);
        } else if ("event_update_game".equals(from)) {
            // Copies the tribe id from the updated game. When it is empty, the circle tab's page
            // is given the "no circle" message; mTribeFragment has existed since showTab.
            GameInfo gameInfo = bundle.getParcelable("KEY_ARG_PARAMETER");
            mItem.setTribeId(gameInfo.getTribeId());
            if (TextUtils.isEmpty(mItem.getTribeId())) {
                mTribeFragment.message = getString(R.string.the_game_did_not_create_a_circle);
            }
        } else if (GameDetailActivity.class.getSimpleName().equals(from)) {
            // Another game's detail opens as a new screen on top of this one.
            Intent intent = new Intent(mContext, GameDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w("not found " + from);
        }
    }



    private void showHeader() {
        GlideApp.with(this).load(mItem.getCover()).appCover().into(mCover);
        GlideApp.with(this).load(mItem.getAppIcon()).appIcon().into(mIcon);
        mTitle.setText(mItem.getAppName());
        // The subtitle reads "type | size".
        mSubTitle.setText(mItem.typeName + " | " + mItem.getApkSize());
        mDesc.setText(mItem.getDesc());
        // The follow button shows "unfollow" for a followed game and "follow" otherwise.
        String watch = getString(mItem.isFollowed() ? R.string.unfollow : R.string.follow);
        mWatch.setText(watch);
    }


    /**
     * mTabIndicators and mTabFragments must stay index-aligned with the tabs, because
     * onTabSelected reads both at the selected position. Only the home presenter is kept in a
     * field, for follow clicks.
     */
    private void showTab() {
        String title;

        title = getString(R.string.game_home);
        mTabIndicators.add(title);
        mTabLayout.addTab(mTabLayout.newTab());
        // After a recreation the presenters bind to the restored pages the pager shows.
        mGameDetailFragment = findRestoredFragment(GameDetailFragment.class);
        if (mGameDetailFragment == null) {
            mGameDetailFragment = GameDetailFragment.newInstance(mItem);
        }
        mGameDetailPresenter = new GameDetailPresenter(Injection.provideSimpleRepository(mContext) , mGameDetailFragment,
                Injection.provideSchedulerProvider());

        mTabFragments.add(mGameDetailFragment);

        title = getString(R.string.game_appraise);
        mTabIndicators.add(title);
        mTabLayout.addTab(mTabLayout.newTab());
        GameReviewFragment reviewFragment = findRestoredFragment(GameReviewFragment.class);
        if (reviewFragment == null) {
            reviewFragment = GameReviewFragment.newInstance(mItem);
        }
        new GameReviewPresenter(Injection.provideSimpleRepository(mContext) , reviewFragment,
                Injection.provideSchedulerProvider());
        mTabFragments.add(reviewFragment);

        title = getString(R.string.game_news);
        mTabIndicators.add(title);
        mTabLayout.addTab(mTabLayout.newTab());
        NewsType newsType = new NewsType();
        // News is limited to this game by its id.
        newsType.setGameId(mItem.getId());
        // All news of the game: no news type (a null one cannot go into the request).
        newsType.setId("");
        NewsListFragment newsListFragment = findRestoredFragment(NewsListFragment.class);
        if (newsListFragment == null) {
            newsListFragment = NewsListFragment.newInstance(newsType);
        }
        new NewsListPresenter(Injection.provideSimpleRepository(mContext) , newsListFragment,
                Injection.provideSchedulerProvider());
        mTabFragments.add(newsListFragment);

        title = getString(R.string.game_gift_pack);
        mTabIndicators.add(title);
        mTabLayout.addTab(mTabLayout.newTab());
        GameGiftpackFragment giftpackFragment = findRestoredFragment(GameGiftpackFragment.class);
        if (giftpackFragment == null) {
            giftpackFragment = GameGiftpackFragment.newInstance(mItem);
        }
        new GameGiftpackPresenter(Injection.provideSimpleRepository(mContext) , giftpackFragment,
                Injection.provideSchedulerProvider());
        mTabFragments.add(giftpackFragment);

        title = getString(R.string.game_circle);
        mTabIndicators.add(title);
        mTabLayout.addTab(mTabLayout.newTab());
        // The circle page is always a new EmptyFragment, never a restored one, and
        // event_update_game may set its message.
        mTribeFragment = EmptyFragment.newInstance();
        mTabFragments.add(mTribeFragment);

        // The pager receives the titles and pages in the same order as the tabs added above.
        mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments,
                getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);

        // The home page handles back until another tab is selected.
        mTargetFragment = mGameDetailFragment;

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        // Only events for this game update its state and the download button.
        if (GameManager.isSameDownloadInfo(mItem, downloadInfo)) {
            // The state is kept on mItem so that later download clicks act on the current state.
            mItem.state = downloadInfo.state;
            GameManager.setButton2State(mDownload, downloadInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo gameInfo) {
        // Only events for this game update its state: the page keeps its own record
        // (PackageReceiver's game holds only its package name and state).
        if (!GameManager.isSameGameInfo(mItem, gameInfo)) {
            return;
        }
        mItem.state = gameInfo.state;
        GameManager.setButton2State(mDownload, gameInfo);

        // The follow label is refreshed for every state except downloading.
        if (gameInfo.state != GameManager.DOWNLOADING) {
            String watch = getString(mItem.isFollowed() ? R.string.unfollow : R.string.follow);
            mWatch.setText(watch);
        }
    }
}
