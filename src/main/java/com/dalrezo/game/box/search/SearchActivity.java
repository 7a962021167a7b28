/*
 * Runs a search screen that works in one of two modes, chosen by the int extra
 * "KEY_ARG_PARAMETER". In CIRCLE mode the query goes to SearchPresenter and the results fill a
 * followable circle list. In any other mode the query is broadcast over EventBus and shown in a
 * five-tab pager (game, news, gift bag, forum, circle). Typing is debounced through a main-looper
 * Handler and one shared Runnable, and the current query sits in the static mSearchContent until
 * onDestroy. The presenter loads a hot list at start, is subscribed in onResume and unsubscribed
 * in onPause, and calls back into the show* methods to fill the adapters.
 */
package com.dalrezo.game.box.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.circle.CircleGameCenterActivity;
import com.dalrezo.game.box.circle.FollowFragment;
import com.dalrezo.game.box.circle.FollowHeaderAdapter;
import com.dalrezo.game.box.circle.FollowPresenter;
import com.dalrezo.game.box.circle.PiazzaFragment;
import com.dalrezo.game.box.circle.PiazzaPresenter;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.news.NewsListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the SearchContract.View for SearchPresenter, and as the host that fragments call through
 * onFragmentInteraction.
 */
public class SearchActivity extends GameBoxActivity implements SearchContract.View {

    public static final String TAG = "SearchActivity";
    /**
     * GAME and CIRCLE are the two mode values read from the launching intent; for any other value
     * onCreate builds no tabs and sets no hint, and the Runnable takes the non-CIRCLE branch.
     */
    public static final int GAME = 0;
    public static final int CIRCLE = 4;

    /**
     * The field is public and static, so any class can read the live query, and it outlives this
     * instance until onDestroy clears it.
     */
    public static String mSearchContent = "";
    /**
     * Set once in onCreate and never changed, so the mode is fixed for the life of the screen.
     */
    private int mSearchType;
    SearchPresenter mPresenter;
    HistoryAdapter mHistoryAdapter;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.recycler_view_search)
    RecyclerView recyclerViewSearch;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.recycler_view_host)
    RecyclerView recyclerViewHost;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.recycler_view_history)
    RecyclerView recyclerViewHistory;
    @BindView(R.id.tv_cancel_history)
    TextView tvCancelHistory;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.ll_game_type)
    LinearLayout llGameType;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    private ContentPagerAdapter mPagerAdapter;
    private List<Fragment> mTabFragments;
    private List<String> mTabIndicators;
    /**
     * Bound to the main looper, so the delayed Runnable runs on the UI thread and can touch views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so a query of only spaces counts as empty and takes the branch that cancels
            // the search.
            mSearchContent = etSearch.getText().toString().trim();
            // On empty input any pending search is cancelled, so a search that was queued before
            // the text was cleared cannot show results afterwards.
            if (mSearchContent.length() == 0) {
                mHandler.removeCallbacks(mRunnable);
                nestedScrollView.setVisibility(View.VISIBLE);
                llGameType.setVisibility(View.GONE);
            } else {
                // debounce the search while typing
                mHandler.removeCallbacks(mRunnable);
                // For example, "a" typed at t=0 queues a run at t=100; "b" at t=50 removes it and
                // queues t=150, so only one search runs, for "ab".
                mHandler.postDelayed(mRunnable, 100);
            }
        }
    };
    /**
     * Reads mSearchContent when it runs, not when it was posted, so it always searches the latest
     * text.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSearchType == CIRCLE) {
                nestedScrollView.setVisibility(View.VISIBLE);
                mPresenter.search(false, CIRCLE, mSearchContent);
                llGameType.setVisibility(View.GONE);
            } else {
                nestedScrollView.setVisibility(View.GONE);
                llGameType.setVisibility(View.VISIBLE);
                // Posts the bare query String; any EventBus subscriber registered for String
                // events receives it.
                EventBus.getDefault().post(mSearchContent);
            }
        }
    };
    private FollowHeaderAdapter mHostSearchAdapter;
    private CircleAdapter mCircleAdapter;
    private List<String> mHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // Missing extra falls back to GAME, so the default launch shows the tabbed view.
        mSearchType = getIntent().getIntExtra("KEY_ARG_PARAMETER", GAME);
        if (mSearchType == CIRCLE) {
            etSearch.setHint(R.string.circle_info);
            llGameType.setVisibility(View.GONE);
        } else if (mSearchType == GAME) {
            initTab();
            etSearch.setHint(R.string.search_hint_);
        }

        // Created after initTab, then asked at once for the hot list with getHostSearch(false);
        // the result arrives in showHostSearch.
        mPresenter = new SearchPresenter(mContext, this);
        mPresenter.getHostSearch(false);


        initView();
    }

    /**
     * Reads the stored history under "search_history" with an unchecked cast to List<String>; a
     * null result becomes an empty list, so the adapter always gets a list.
     */
    private void getHistory() {
        mHistoryList = (List<String>) SharedPreferenceUtil.get("search_history", mContext);
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }

        mHistoryAdapter = new HistoryAdapter();
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                // The position indexes mHistoryList directly, which is the same list handed to the
                // adapter by setNewData below.
                mSearchContent = mHistoryList.get(position);
                // setText also fires the TextWatcher, which queues the same search again 100 ms
                // later on top of the one started below.
                etSearch.setText(mSearchContent);
                if (mSearchType == CIRCLE) {
                    nestedScrollView.setVisibility(View.VISIBLE);
                    mPresenter.search(false, CIRCLE, mSearchContent);
                    llGameType.setVisibility(View.GONE);
                } else {
                    nestedScrollView.setVisibility(View.GONE);
                    llGameType.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(mSearchContent);
                }
            }
        });
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setNewData(mHistoryList);
    }

    /**
     * Builds five pages in a fixed order; mTabIndicators and mTabFragments must stay in step,
     * because the pager adapter looks up both by the same position.
     */
    private void initTab() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewCompat.setElevation(mTabLayout, 8f);
        // Linked before the adapter is set, so once setAdapter runs the TabLayout fills its tabs
        // from getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);

        mTabIndicators = new ArrayList<>();
        mTabFragments = new ArrayList<>();

        mPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());

        GameFragment gameFragment = new GameFragment();
        // The presenter is only kept as a local here; it is given the repository, the fragment as
        // its view and a scheduler provider.
        GamePresenter mGamePresenter = new GamePresenter(
                Injection.provideSimpleRepository(mContext),
                gameFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.game));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(gameFragment);

        SearchArticleListFragment searchArticleListFragment = SearchArticleListFragment.newInstance();
        NewsListPresenter newsListPresenter = new NewsListPresenter(
                Injection.provideSimpleRepository(mContext),
                searchArticleListFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.news));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(searchArticleListFragment);

        SearchGiftBagFragment searchGiftBagFragment = new SearchGiftBagFragment();
        SearchGiftBagPresenter searchGiftBagPresenter = new SearchGiftBagPresenter(
                Injection.provideSimpleRepository(mContext),
                searchGiftBagFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.gift_bag));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(searchGiftBagFragment);

        FollowFragment followFragment = FollowFragment.newInstance("search", "");
        FollowPresenter followPresenter = new FollowPresenter(
                Injection.provideSimpleRepository(mContext),
                followFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.forum));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(followFragment);

        PiazzaFragment piazzaFragment = PiazzaFragment.newInstance("search", "");
        PiazzaPresenter piazzaPresenter = new PiazzaPresenter(
                Injection.provideSimpleRepository(mContext),
                piazzaFragment,
                Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.circle));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(piazzaFragment);

        // With five pages, a limit of 4 on each side keeps every fragment alive whichever tab is
        // shown, so swiping never destroys or recreates one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Focus is requested at once so the user can start typing, and the watcher is attached here so
     * a search starts on each edit.
     */
    private void initView() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        etSearch.addTextChangedListener(mTextWatcher);

        mHostSearchAdapter = new FollowHeaderAdapter();
        // Hot items are laid out four to a row.
        recyclerViewHost.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewHost.setAdapter(mHostSearchAdapter);
        mHostSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                // Opens the circle center for the tapped hot item, keyed by its group type id.
                intent.putExtra("group_type_id", mHostSearchAdapter.getData().get(position).getGroupTypeId());
                startActivity(intent);
            }
        });

        mCircleAdapter = new CircleAdapter(recyclerViewSearch);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSearch.setAdapter(mCircleAdapter);
        // Only taps on the tv_action child are handled; other child views are ignored.
        mCircleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_action) {
                    if (ViewUtil.isFastDoubleClick()){
                        return;
                    }
                    // Follow requests need a logged-in user; otherwise only a toast is shown and
                    // nothing is sent. The position is passed through so showFollowResult can
                    // update the same row.
                    if (MyApplication.isLogin()) {
                        mPresenter.follow(false,
                                mCircleAdapter.getData().get(position).getGroupTypeId(), position);
                    } else {
                        showToastShort(R.string.go_login);
                    }
                }
            }
        });
        mCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                // A tap on the row itself, outside the action button, opens the circle center for
                // that result's group type id.
                intent.putExtra("group_type_id", mCircleAdapter.getData().get(position).getGroupTypeId());
                startActivity(intent);
            }
        });
    }

    /**
     * Routes fragment requests by the TARGET_VIEW string and forwards the whole bundle as intent
     * extras. Only LoginActivity is started for a result, with request code LOGIN. Unknown targets
     * are only logged.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
        String targetView = bundle.getString("TARGET_VIEW");
        Log.d(targetView);
        if ("ActionActivity".equals(targetView)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("LoginActivity".equals(targetView)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, RequestCode.LOGIN);
        } else if ("GameDetailActivity".equals(targetView)) {
            Intent intent = new Intent(mContext, GameDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w("not found " + targetView);
        }
    }

    /**
     * Clicks reach here through DebouncingOnClickListener in the binding class, and each case also
     * checks isFastDoubleClick, so there are two layers of double-tap filtering.
     */
    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_change, R.id.tv_cancel_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_history:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                break;
            case R.id.tv_cancel:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.tv_change:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Asks for a fresh hot list; showHostSearch replaces the grid contents.
                mPresenter.getHostSearch(false);
                break;
        }
    }


    @Override
    public void setPresenter(SearchPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public boolean isActive() {
        // Delegates to isAlive(), so the presenter can check whether this screen is still usable
        // before it calls back.
        return isAlive();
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
    public void showLoadingError(String msg) {
        // Null or empty messages are dropped, so a failure with no message shows nothing.
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showHostSearch(List<Article> data) {
        // A null list is the failure signal: load-more is marked failed and then re-enabled so the
        // user can retry. A non-null list, even an empty one, replaces the data.
        if (data == null) {
            //加载失败
            mHostSearchAdapter.loadMoreFail();
            mHostSearchAdapter.setEnableLoadMore(true);
        } else {
            //加载成功
            mHostSearchAdapter.setNewData(data);
        }
    }

    @Override
    public void showSearchResult(List<SearchResult> data) {
        // Uses the same null-means-failure rule as showHostSearch, applied to the circle results
        // list.
        if (data == null) {
            //加载失败
            mCircleAdapter.loadMoreFail();
            mCircleAdapter.setEnableLoadMore(true);
        } else {
            //加载成功
            mCircleAdapter.setNewData(data);
        }
    }

    /**
     * Flips the follow flag in the local item rather than reloading the list; for example, an item
     * with isFollow true becomes false and shows the "canceled" toast. The row is then redrawn and
     * an ArticleEvent with the item's group type id is broadcast.
     */
    @Override
    public void showFollowResult(int position) {
        if (mCircleAdapter.getData().get(position).getIsFollow()) {
            mCircleAdapter.getData().get(position).setIsFollow(false);
            showToastShort(R.string.canceled);
        } else {
            mCircleAdapter.getData().get(position).setIsFollow(true);
            showToastShort(R.string.add_succeed);
        }
        mCircleAdapter.updateItemView(position);
        mCircleAdapter.notifyItemChanged(position);

        ArticleEvent itemEvent = new ArticleEvent();
        itemEvent.setAdd(true);
        // getItem(position) returns the same element as getData().get(position) used above.
        itemEvent.setGroupTypeId(mCircleAdapter.getItem(position).getGroupTypeId());
        EventBus.getDefault().post(itemEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // subscribe and unsubscribe are paired with onResume and onPause, so the presenter's work
        // is only active while the screen is in the foreground.
        mPresenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static query so the next search screen, or any reader of the field, does not
        // see a stale value.
        mSearchContent = "";
    }

    /**
     * Serves pages straight from mTabFragments and titles from mTabIndicators.
     * FragmentPagerAdapter calls getItem only when the fragment for a position is not yet in the
     * manager. The other overrides just pass through to the superclass.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabFragments.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabIndicators.get(position);
        }
    }
}
