/*
 * Hosts the news screen: a toolbar title and a TabLayout bound to a ViewPager with one
 * NewsListFragment per news type. onCreate wires the views and starts getList, which fetches the
 * types and puts a local recommended type first. It then hands them to showList, which creates
 * each fragment with its NewsListPresenter and installs or refreshes the pager adapter. Requests
 * are held in a CompositeDisposable that onPause clears, and onResume requests again when no
 * adapter exists and the container is empty. The loading dialog, context and target fragment are
 * inherited members.
 */
package com.dalrezo.game.box.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends GameBoxActivity {

    public static final String TAG = "NewsActivity";

    Toolbar mToolbar;

    TextView mTitle;

    TabLayout mTabLayout;

    ViewPager mViewPager;

    private List<String> mTabIndicators;

    private List<Fragment> mTabFragments;

    private SimpleFragmentPagerAdapter mContentAdapter;

    private CompositeDisposable mCompositeDisposable;

    private SimpleRepository mSimpleRepository;

    private BaseSchedulerProvider mSchedulerProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTitle = findViewById(R.id.tv_title);
        mTitle.setVisibility(View.VISIBLE);
        // setTitle calls onTitleChanged, which writes into mTitle, so mTitle must be assigned
        // before this line.
        setTitle(R.string.news);

        mTabLayout = findViewById(R.id.tab_layout);
        mTabIndicators = new ArrayList<>();
        mViewPager = findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<>();
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 keeps two pages alive on each side of the current one, so up to five tab
        // fragments stay created at once.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions match mTabFragments one to one, because showList adds each title and
                // its fragment in the same loop step.
                mTargetFragment = (BaseFragment) mTabFragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mSimpleRepository = Injection.provideSimpleRepository(mContext);
        mSchedulerProvider = Injection.provideSchedulerProvider();
        mCompositeDisposable = new CompositeDisposable();

        // Types are requested here. onPause clears pending requests, so if the activity pauses
        // before the response arrives, onResume requests them again.
        getList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after showList ran with data. Completed requests stay in the
        // container until onPause clears it, so size 0 means nothing has been requested since the
        // last pause. Right after onCreate the size is 1, so no duplicate is sent. If the activity
        // pauses before the types arrive, the next resume sees null and 0 and asks again.
        if (mContentAdapter == null && mCompositeDisposable.size() == 0) {
            getList(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing pending requests means their callbacks never run after the pause.
        mCompositeDisposable.clear();
    }

    @Override
    public void onBackPressed() {
        // A visible loading dialog takes the back press and is closed, and the screen stays open.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            closeLoadingDilaog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mTitle.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is routed through onBackPressed, so it too closes a visible
            // loading dialog first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request callbacks check this so they skip UI work once the activity is no longer alive.
     */
    public boolean isActive() {
        return isAlive();
    }

    @Override
    public void onFragmentInteraction(Bundle args) {
        String mTag = args.getString("TARGET_VIEW");
        Log.d(mTag);
        if ("ActionActivity".equals(mTag)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(args);
            startActivityForResult(intent, RequestCode.LIKE);
        }
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.loading));
        } else {
            closeLoadingDilaog();
        }
    }

    public void showLoadingError(String message) {
        // Messages that fail StringUtil.notEmpty show no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    /**
     * Fetches the news types and builds the tabs. On success a local recommended type with id "0"
     * is put at index 0 and marked selected, so three fetched types give four tabs with
     * recommended first. On error showList(null) adds nothing and mContentAdapter stays null, so
     * the types are requested again on the resume after the next pause.
     */
    public void getList(boolean showLoadingUI) {
        if (showLoadingUI) {
            setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getNewsType()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(arrayBean -> {
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    NewsType recommended = new NewsType();
                    recommended.setId("0");
                    // no game: the list request sends game_id, and Retrofit refuses a null value
                    recommended.setGameId("");
                    recommended.setName(ContextHolder.getString(R.string.recommend));
                    recommended.setSelect(true);
                    arrayBean.data.add(0, recommended);
                    showList(arrayBean.data);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    public void showList(List<NewsType> data) {
        if (data == null) {
            return;
        }
        NewsListFragment fragment;
        for (NewsType item : data) {
            mTabIndicators.add(item.getName());
            mTabLayout.addTab(mTabLayout.newTab());
            fragment = NewsListFragment.newInstance(item);
            // the presenter registers itself with the fragment
            new NewsListPresenter(Injection.provideSimpleRepository(mContext), fragment,
                    Injection.provideSchedulerProvider());
            mTabFragments.add(fragment);
        }
        // When called from getList the list holds at least the recommended type, so index 0 exists
        // and the first tab becomes the target.
        mTargetFragment = (BaseFragment) mTabFragments.get(0);
        // The first call with data creates the adapter. Later calls append to the same indicator
        // and fragment lists and push them to the existing adapter.
        if (mContentAdapter == null) {
            mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments,
                    getSupportFragmentManager());
            mViewPager.setAdapter(mContentAdapter);
        } else {
            mContentAdapter.setTabIndicators(mTabIndicators);
            mContentAdapter.setTabFragments(mTabFragments);
            mContentAdapter.notifyDataSetChanged();
        }
    }

}
