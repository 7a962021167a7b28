/*
 * Shows the home screen: a list of games, gift packs and news categories, with a banner pager and
 * shortcut buttons in a list header, fed by a HomePresenter through the HomeContract.View
 * callbacks. afterCreate wires the toolbar and header views and then starts a first refresh; the
 * presenter answers through showBanner, showList and showNewsTypeList, and mNextRequestPage tracks
 * paging for load-more. Most clicks become a Bundle with a TARGET_VIEW key that is handed to the
 * host listener, while search and logged-in check-in start activities directly. EventBus events,
 * registered in onCreate and dropped in onDestroy, keep download states and toolbar badges
 * current.
 */
package com.dalrezo.game.box.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.DisplayUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.UserActionTrack;
import com.dalrezo.game.box.data.bean.BadgeInfo;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.lib.amlzq.BasePagerAdapter;
import com.dalrezo.game.box.search.SearchActivity;
import com.dalrezo.game.box.welfare.CheckInActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeFragment extends GameBoxRecycleViewFragment implements HomeContract.View {

    public static final String TAG = "HomeFragment";

    /**
     * Page number the next getList call asks for; a refresh resets it to 1 and each non-null
     * showList result moves it forward by one.
     */
    private int mNextRequestPage = 1;

    /**
     * Must be set through setPresenter before afterCreate runs, because afterCreate triggers
     * onSwipeRefreshListener, which calls getList, and onResume calls subscribe.
     */
    private HomePresenter  mPresenter;
    private HomeAdapter    mAdapter;
    HomeBannerAdapter      mBannerAdapter;
    /**
     * The literal 1 posted in onPageSelected has the same what value, so the removals in onDestroy
     * and at drag start also cancel those delayed messages.
     */
    private final int      HOME_AD_HEADER_BANNER = 1;
    View                   mHeaderView;
    ViewPager              mViewPager;
    LinearLayout           mIndexContainer;
    ImageButton mDownload;
    TextView mSearch;
    ImageButton mMessage;
    /**
     * The callback returns true for every message, so each message counts as handled by this
     * callback.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HOME_AD_HEADER_BANNER:
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Attaches an empty argument Bundle; afterCreate receives whatever the base class passes from
     * it.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the onEvent subscribers below receive events
        // only between these two calls.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending banner messages are removed so none is delivered after the fragment is
        // destroyed.
        if (mHandler != null) {
            if (mHandler.hasMessages(HOME_AD_HEADER_BANNER)) {
                mHandler.removeMessages(HOME_AD_HEADER_BANNER);
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter subscribes only while the fragment is resumed and unsubscribes in onPause,
        // so presenter work is tied to visibility.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void afterCreate(Bundle args) {
        // The toolbar buttons and the header shortcuts all use this fragment as their click
        // listener, so every tap is routed through onClick.
        super.afterCreate(args);
        setActivityTitle(R.string.home);
        mDownload = (ImageButton) findViewById(R.id.ib_download);
        mSearch = (TextView) findViewById(R.id.tv_search);
        mMessage = (ImageButton) findViewById(R.id.ib_message);
        mDownload.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        // Inflated against the RecyclerView's parent for layout params but not attached there
        // (false); the adapter attaches it as its list header.
        mHeaderView = getLayoutInflater().inflate(R.layout.content_home_list_header,
                (ViewGroup) mRecyclerView.getParent(), false);
        mViewPager = mHeaderView.findViewById(R.id.view_pager);
        // Keeps one page on each side of the current banner page alive, so a swipe to a neighbour
        // does not rebuild that page.
        mViewPager.setOffscreenPageLimit(1);
        // 记录点点点
        mIndexContainer = mHeaderView.findViewById(R.id.ll_indicator);
        // 监听引导页面滑动事件
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    // state的状态有三个，0表示什么都没做，1正在滑动，2滑动完毕
                    public void onPageScrollStateChanged(int state) {
                        // Matches ViewPager's SCROLL_STATE_DRAGGING (1), SCROLL_STATE_SETTLING (2)
                        // and SCROLL_STATE_IDLE (0). While the user drags the banner,
                        // pull-to-refresh is off so the drag is not taken as a refresh gesture. The pending auto-advance message is
                        // also dropped so it does not move the page mid-drag.
                        switch (state) {
                            case 1:
                                mSwipeRefresh.setEnabled(false);
                                if (mHandler.hasMessages(HOME_AD_HEADER_BANNER)) {
                                    mHandler.removeMessages(HOME_AD_HEADER_BANNER);
                                }
                                break;
                            case 0:
                            case 2:
                                mSwipeRefresh.setEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }

                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {}

                    // 事件处理方法
                    public void onPageSelected(int position) {
                        // With no banner pages the modulo below would divide by zero, so nothing
                        // is updated and no message is posted.
                        if (mBannerAdapter.getPages().size() > 0) {
                            // 切换当前选中的指示点
                            if (mIndexContainer != null) {
                                for (int i = 0; i < mIndexContainer.getChildCount(); i++) {
                                    mIndexContainer.getChildAt(i).setEnabled(false);
                                    // Banner positions keep growing under loop scrolling, so they
                                    // are folded back into the dot range; with 3 pages, position 4
                                    // gives 4 % 3 = 1 and lights the second dot.
                                    if (i
                                            == (position
                                            % mBannerAdapter.getPages().size())) {
                                        mIndexContainer
                                                .getChildAt(i)
                                                .setEnabled(true);
                                    }
                                }
                            }
                            // 3秒后发送轮播消息
                            mHandler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }
                });
        // getAdapter builds and wires the adapter on first use, so the header goes onto the same
        // instance the list later uses.
        getAdapter().setHeaderView(mHeaderView);
        mHeaderView.findViewById(R.id.tv_new_game).setOnClickListener(this);
        mHeaderView.findViewById(R.id.tv_classification).setOnClickListener(this);
        mHeaderView.findViewById(R.id.tv_information).setOnClickListener(this);
        mHeaderView.findViewById(R.id.tv_check_in).setOnClickListener(this);
        // Starts the first load as if the user had pulled to refresh: page 1, with load-more
        // disabled.
        onSwipeRefreshListener();
    }

    @Override
    public void onClick(View view) {
        // Most branches clear the shared mInteraction Bundle before filling it, so keys from an
        // earlier click never leak into the next request.
        switch(view.getId()){
            case R.id.ib_download:
                mInteraction.clear();
                // The download button skips the fast double-click check that most other branches
                // use.
                mInteraction.putString("TARGET_VIEW", "GameManagerActivity");
                mListener.onFragmentInteraction(mInteraction);
                break;
            case R.id.tv_search:
                // Taps arriving too soon after the previous one are dropped, so a double tap does
                // not open two search screens.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("KEY_ARG_PARAMETER", 0);
                startActivity(intent);
                break;
            case R.id.ib_message:
                // Casts the host to MainActivity, so this fragment must live inside MainActivity;
                // the message screen opens only when checkLoginState returns true.
                if(((MainActivity) getActivity()).checkLoginState()){
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "MessageActivity");
                    mListener.onFragmentInteraction(mInteraction);
                }
                break;
            case R.id.tv_new_game:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "NewGameActivity");
                mListener.onFragmentInteraction(mInteraction);
                break;
            case R.id.tv_classification:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "GameTypeFragment");
                mListener.onFragmentInteraction(mInteraction);
                break;
            case R.id.tv_information:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "NewsActivity");
                mListener.onFragmentInteraction(mInteraction);
                // Entering news from the header is tracked with an empty category name; the
                // category list below passes the chosen name instead.
                UserActionTrack.getInstance().enterNews("");
                break;
            case R.id.tv_check_in:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Logged-in users go straight to check-in; others are sent to the login screen
                // through the listener instead.
                if (MyApplication.isLogin()) {
                    startActivity(new Intent(mContext, CheckInActivity.class));
                } else {
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "LoginActivity");
                    mListener.onFragmentInteraction(mInteraction);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected HomeAdapter getAdapter() {
        // Created once and reused; the listeners below are attached only on this first call, and
        // the load-more listener needs mRecyclerView to exist already.
        if (mAdapter == null) {
            mAdapter = new HomeAdapter();
            mAdapter.setOnItemClickListener(
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                BaseQuickAdapter adapter, View view, int position) {
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Type 6 rows open gift details, rows with an empty type name open
                            // game details, and rows with a non-empty type name do nothing on a
                            // plain tap; their tv_more child is handled in the child listener.
                            GameInfo item = (GameInfo) mAdapter.getItem(position);
                            // 类型 6 为礼包
                            if (item.getItemTypeId() == 6) {
                                if (ViewUtil.isFastDoubleClick()) {
                                    return;
                                }
                                mInteraction.clear();
                                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                                mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                                mInteraction.putString("gift_id",
                                        mAdapter.getData().get(position).getId());
                                mListener.onFragmentInteraction(mInteraction);
                            } else if (!StringUtil.notEmpty(
                                    ((GameInfo) mAdapter.getData()
                                            .get(position))
                                            .getItemTypeName())) {
                                mInteraction.clear();
                                mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                                mInteraction.putParcelable("KEY_PARAMS",
                                        mAdapter.getData().get(position));
                                mListener.onFragmentInteraction(mInteraction);
                            }
                        }
                    });
            mAdapter.setOnItemChildClickListener(
                    new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(
                                BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // The action button claims a gift for type 6 rows when logged in,
                            // otherwise it hands the game to GameManager with a permission helper
                            // bound to this fragment.
                            GameInfo gameInfo = (GameInfo) mAdapter.getItem(position);
                            switch (view.getId()) {
                                case R.id.btn_action:
                                    if (gameInfo.getItemTypeId() == 6) {
                                        if(MyApplication.isLogin()) {
                                            // The position is passed along so the presenter can
                                            // report back through refreshGiftPackage and update
                                            // that row.
                                            mPresenter.receiveGifts(false,position, gameInfo.getId());
                                        }else{
                                            mInteraction.clear();
                                            mInteraction.putString("TARGET_VIEW", "LoginActivity");
                                            mListener.onFragmentInteraction(mInteraction);
                                        }
                                    } else {
                                        GameManager.actionByState(mContext, new RxPermissions(HomeFragment.this),
                                                gameInfo);
                                    }
                                    break;
                                case R.id.tv_more:
                                    // The section is chosen by comparing the row's type name with
                                    // string resources, so a name change in either place breaks
                                    // this match.
                                    if (getString(R.string.popular_information)
                                            .equals(gameInfo.getItemTypeName())) {
                                        // Reuses the header shortcut handlers by calling onClick
                                        // with their views, so news and new-game navigation stays
                                        // in one place.
                                        onClick(mHeaderView.findViewById(R.id.tv_information));
                                        break;
                                    }
                                    if (getString(R.string.new_game_recommend)
                                            .equals(gameInfo.getItemTypeName())) {
                                        onClick(mHeaderView.findViewById(R.id.tv_new_game));
                                        break;
                                    }
                                    if (getString(R.string.gift_package_recommend)
                                            .equals(gameInfo.getItemTypeName())) {
                                        mInteraction.clear();
                                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                                        mInteraction.putString("KEY_FRAGMENT_TAG", "GiftListFragment");
                                        // Gift recommendations open the gift list fragment with
                                        // type "1"; other section names fall through and do
                                        // nothing.
                                        mInteraction.putString("type", "1");
                                        mListener.onFragmentInteraction(mInteraction);
                                        break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Asks for the page after the last one loaded; showList decides from
                    // mNextRequestPage whether the result replaces or extends the list.
                    Log.d(mNextRequestPage);
                    mPresenter.getList(false,mNextRequestPage);
                }
            }, mRecyclerView);
            mAdapter.getNewsCateAdapter().setOnItemClickListener(
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Each news category opens its own list fragment and is tracked under
                            // its name.
                            NewsType newsType = getAdapter().getNewsCateAdapter().getItem(position);
                            mInteraction.clear();
                            mInteraction.putParcelable("KEY_ARG_PARAMETER", newsType);
                            mInteraction.putString("KEY_FRAGMENT_TAG", "NewsListFragment");
                            mInteraction.putString("TARGET_VIEW", "ActionActivity");
                            mListener.onFragmentInteraction(mInteraction);
                            UserActionTrack.getInstance().enterNews(newsType.getName());
                        }
                    });
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A vertical, non-reversed list built from the RecyclerView's context.
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        // The divider drawable shape_divider_empty is used between rows instead of the default
        // divider.
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Resetting to page 1 makes the next showList treat its data as a fresh list; load-more is
        // disabled so a scroll cannot request page 2 during the refresh.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true,mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // The empty and error views both swap in the loading view and then run a normal refresh.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Skips a redundant call when the spinner is already shown, so a running refresh animation
        // is not restarted.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String error) {
        // Null or empty messages show no toast.
        if (StringUtil.notEmpty(error)) {
            showToastShort(error);
        }
    }

    @Override
    public void showBanner(List<GameInfo> data) {
        // An empty or null list leaves the current banner and dots untouched.
        if (data == null || data.size() == 0) {
            return;
        }
        // Dots are rebuilt on every call, one per banner item, so their count always matches the
        // latest data.
        mIndexContainer.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView iv = new ImageView(mContext);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Every dot after the first gets a 10 dp left gap, converted to pixels for the
                // screen density.
                lp.leftMargin = DisplayUtil.dip2px(mContext, 10);
            }
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(R.drawable.selector_indicator);
            // Only the first dot starts enabled, matching page 0 selected below; onPageSelected
            // moves the enabled state later.
            iv.setEnabled(false);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                iv.setEnabled(true);
            }
            mIndexContainer.addView(iv);
        }
        // The adapter and its listeners are built once; later calls only swap in new data and
        // refresh.
        if (mBannerAdapter == null) {
            mBannerAdapter = new HomeBannerAdapter(mViewPager, data);
            mBannerAdapter.setLoopScrolling(true);
            mBannerAdapter.setItemClickListener(
                    new BasePagerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            GameInfo item = (GameInfo) mBannerAdapter.getItem(position);
                            mInteraction.clear();
                            mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                            mInteraction.putParcelable("KEY_PARAMS", item);
                            mListener.onFragmentInteraction(mInteraction);
                        }
                    });
            mBannerAdapter.setItemChildClickListener(
                    new BasePagerAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(View view, int position) {
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            GameInfo item = (GameInfo) mBannerAdapter.getItem(position);
                            view.getTag();
                            GameManager.actionByState(mContext, new RxPermissions(HomeFragment.this),
                                    item);
                        }
                    });
            mViewPager.setAdapter(mBannerAdapter);
            // Jumps to page 0 without animation, then posts the first banner message after 6
            // seconds; later ones are posted 3 seconds after each page change.
            mViewPager.setCurrentItem(0, false);
            mHandler.sendEmptyMessageDelayed(HOME_AD_HEADER_BANNER, 6000);
        } else {
            mBannerAdapter.setData(data);
            mBannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showList(List<GameInfo> data) {
        // Null means the request failed: the footer shows a load-more failure and load-more is
        // re-enabled so the user can retry; mNextRequestPage is left unchanged.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Decided before the increment: after a refresh the page is 1, so the data replaces the
        // list; e.g. 20 items give page 2 and loadMoreComplete, then a load-more returning 7 items
        // appends them, moves to page 3 and calls loadMoreEnd.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data.size();
        if (isRefresh) {
            // Re-enables load-more, which onSwipeRefreshListener turned off for the refresh.
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            // An empty later page adds nothing but still counts as fewer than 20, which ends
            // load-more below.
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // 返回数量少于20时标记没有更多数据
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void showNewsTypeList(List<NewsType> data) {
        getAdapter().setNewsTypes(data);
    }

    @Override
    public void refreshGiftPackage(int position, Giftpack data)
    {
        // Updates the row by its position, as passed to receiveGifts; the Giftpack argument is not
        // used here.
        mAdapter.updateGiftpkgStatus(position);
    }

    /**
     * Holds at most two lazily created badges, keyed by BadgeInfo id: 0 for the download button
     * and 1 for the message button.
     */
    private Map<Integer, Object> badges = new HashMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer message) {
        // Only the value 2 is acted on: the game states of all list items are recomputed and the
        // whole list is redrawn.
        if (message == 2) {
            GameManager.setGameState(mContext, getAdapter().getData());
            getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        // The banner adapter exists only after the first non-empty showBanner, so events before
        // that update the list alone.
        if (mBannerAdapter != null) {
            mBannerAdapter.updateItem(event);
        }
        getAdapter().updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        if (mBannerAdapter != null) {
            mBannerAdapter.updateItem(event);
        }
        getAdapter().updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeInfo event) {
        switch (event.getId()) {
            case 0: {
                // The badge is created on the first event and reused after that, so each button
                // has at most one badge.
                Badge badge = (Badge) badges.get(0);
                if (badge == null) {
                    badge = new QBadgeView(mContext).bindTarget(mDownload)
                            .setBadgeNumber(event.getCount())
                            .setBadgeGravity(Gravity.END | Gravity.TOP)
                            .setBadgePadding(1, true)
                            .setShowShadow(false)
                            .setBadgeTextSize(12, true);
                    badges.put(0, badge);
                }
                // A count of 0 hides the badge, -1 shows it with empty text, and any other count
                // is shown as a number.
                if (event.getCount() == 0) {
                    badge.hide(true);
                } else if (event.getCount() == -1) {
                    badge.setBadgeText("");
                } else {
                    badge.setBadgeNumber(event.getCount());
                }
                break;
            }
            case 1: {
                Badge badge = (Badge) badges.get(1);
                if (badge == null) {
                    badge = new QBadgeView(mContext).bindTarget(mMessage)
                            .setBadgeNumber(event.getCount())
                            .setBadgeGravity(Gravity.END | Gravity.TOP)
                            .setBadgePadding(1, true)
                            .setShowShadow(false)
                            .setBadgeTextSize(12, true);
                    badges.put(1, badge);
                } else {
                    if (event.getCount() == 0) {
                        badge.hide(true);
                    } else if (event.getCount() == -1) {
                        badge.setBadgeText("");
                    } else {
                        badge.setBadgeNumber(event.getCount());
                    }
                }
                break;
            }
            // Ids other than 0 and 1 are ignored.
            default:
                break;
        }
    }
}
