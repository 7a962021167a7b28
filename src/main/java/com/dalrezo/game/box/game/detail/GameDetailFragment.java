/*
 * Shows one game's detail page as a four-column grid. The GameInfo given to newInstance goes to
 * the presenter, whose rows arrive in showList and are drawn by GameDetailAdapter. Refresh and
 * load-more both call getList with mNextRequestPage, and onPause and onResume cancel and then
 * replay whichever of them was running. The fragment stays registered on EventBus from onCreate to
 * onDestroy, so download and GameInfo events refresh the matching row's action state, including
 * the events it posts itself after loading or following. Row and child clicks become Bundles that
 * the host listener uses to open other screens.
 */
package com.dalrezo.game.box.game.detail;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏详情，用于展示游戏详情。
 */
public class GameDetailFragment extends GameBoxRecycleViewFragment implements GameDetailContract.View {
    public static final String TAG = "GameDetailFragment";
    /**
     * Created lazily in getAdapter and reused from then on.
     */
    GameDetailAdapter mAdapter;
    GameDetailPresenter mPresenter;
    private GlideRequests mGlide;
    private GameInfo mItem;
    /**
     * Page number for the next request: a refresh resets it to 1, and it goes up by one for each
     * non-null list that is delivered.
     */
    private int mNextRequestPage = 1;
    /**
     * Set in onPause when it cancels a refresh or a load-more, so onResume asks for that page again.
     */
    private boolean mRefreshCancelled;
    private boolean mLoadMoreCancelled;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param Parameter 1.
     * @return A new instance of fragment GameDetailFragment.
     */
    public static GameDetailFragment newInstance(GameInfo param) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARG_PARAMETER", param); // 值是 GameInfo 已经实现 CREATOR
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The game whose detail is shown, read back under the same key newInstance writes;
            // without arguments it stays null, and getList reads its id.
            mItem = getArguments().getParcelable("KEY_ARG_PARAMETER");
        }

        // 注册 EventBus。
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here matches the registration in onCreate, so download and game events keep
     * arriving while the fragment is paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mPresenter must already be set by now; the presenter's constructor does that through
        // setPresenter.
        mPresenter.subscribe();
        // A cancelled refresh takes priority over a cancelled load-more, because the refresh
        // reloads from page 1 anyway; both flags are cleared afterwards.
        if (mRefreshCancelled) {
            onSwipeRefreshListener();
        } else if (mLoadMoreCancelled) {
            mPresenter.getList(false, mNextRequestPage, mItem);
        }
        mRefreshCancelled = false;
        mLoadMoreCancelled = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // This clears pending requests; a cancelled page is asked for again in onResume.
        mRefreshCancelled = mSwipeRefresh.isRefreshing();
        // Disposing a request runs neither of its callbacks, so without these flags the
        // interrupted refresh or load-more would never be answered.
        mLoadMoreCancelled = getAdapter().isLoading();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_game_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Set before super.afterCreate, so any getAdapter call made from there builds the adapter
        // with a non-null GlideRequests tied to this fragment.
        mGlide = GlideApp.with(this);
        super.afterCreate(savedInstanceState);

        mRecyclerView.setNestedScrollingEnabled(true);

        // The first load of the detail runs as a page-1 refresh.
        onSwipeRefreshListener();
    }

    @Override
    public boolean onBackPressed() {
        // Back first hides a visible refresh indicator and consumes the press; the request itself
        // keeps running.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected GameDetailAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GameDetailAdapter(mGlide);
            // Span Size Lookup.
            mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    // A span size of 4 fills a whole row of the four-column grid; a span size of 1
                    // would put four items on one row.
                    return mAdapter.getItem(position).getSpanSize();
                }
            });

            // setOnItemClickListener
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    final GameInfo item = mAdapter.getItem(position);
                    // Named rows, which the presenter uses for its sections and headers, open
                    // nothing; a click on any other row opens GameDetailActivity for that item.
                    if (StringUtil.notEmpty(item.getItemTypeName())) {
                        return;
                    }
                    // 拼装数据，开启页面
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", item);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });

            // setOnItemChildClickListener
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Fast repeated taps are dropped before any action runs.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    final GameInfo item = mAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            Object tag = view.getTag();
                            // Created on each tap and bound to this fragment, so GameManager can
                            // ask for permissions while it acts on the item's state.
                            RxPermissions rxPermissions = new RxPermissions(GameDetailFragment.this);
                            GameManager.actionByState(mContext, rxPermissions, item);
                            break;
                        case R.id.btn_feedback:
                            // 拼装数据，开启页面
                            mInteraction.clear();
                            mInteraction.putString("TARGET_VIEW", "ActionActivity");
                            mInteraction.putString("KEY_FRAGMENT_TAG", "FeedBackFragment");
                            mListener.onFragmentInteraction(mInteraction);
                            break;
                        case R.id.tv_more:
                            List<GameInfo> gameInfos = new ArrayList<>();
                            gameInfos.add(mItem);
                            // The type keys come from the game being shown, mItem, not from the
                            // row that was tapped.
                            String keys = GameManager.getGameTypes(gameInfos);

                            // 拼装数据，开启页面
                            mInteraction.clear();
                            mInteraction.putString("TARGET_VIEW", "ActionActivity");
                            mInteraction.putString("KEY_FRAGMENT_TAG", "MoreGamesFragment");
                            mInteraction.putString("KEY_ARG_PARAMETER_2", keys);
                            mListener.onFragmentInteraction(mInteraction);
                            break;
                    }
                }
            });

            // Request load more.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Asks for the current next page of the same game.
                    mPresenter.getList(false, mNextRequestPage, mItem);
                }
            }, mRecyclerView);
        }

        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Four columns, which the rows' span sizes divide up.
        return new GridLayoutManager(mRecyclerView.getContext(), 4);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more is switched off while the refresh runs; showList switches it back on when page
        // 1 arrives with rows or when the request fails.
        mNextRequestPage = 1;
        // 加载数据重置。
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true, mNextRequestPage, mItem);
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the empty or error view before the retry starts.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never drop a result.
        return true;
    }

    @Override
    public void setPresenter(GameDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String msg) {
        // Empty messages produce no toast.
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showBanner(GameInfo data) {
        // The host gets the event_update_game bundle with the full detail first. The same object
        // is then posted on EventBus, and this fragment's own onEvent(GameInfo) receives it and
        // refreshes that game's row.
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_VIEW", "event_update_game");
        bundle.putParcelable("KEY_ARG_PARAMETER", data);
        mListener.onFragmentInteraction(bundle);

        EventBus.getDefault().post(data);
    }

    @Override
    public void showList(List<GameInfo> data) {
        // null is the presenter's failure signal: the load-more footer shows the failure and stays
        // enabled so it can be retried.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Decided before the increment, so a page-1 response counts as a refresh.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;

        int size = data == null ? 0 : data.size();
        // An empty first page replaces the list with no rows and shows the empty view; the
        // load-more calls below are skipped.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else if (isRefresh) {
            // Screenshots come from the first row, which the presenter always builds as the
            // screenshot row.
            getAdapter().setGameScreenshot(data.get(0).getScreenshot());
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // Fewer than 20 rows marks the end of the list. For example, 8 rows on page 1 stop
        // load-more, while 20 or more leave it on.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void refreshFollowGame(boolean isRefresh) {
        // Runs only after a successful follow request: the local follow flag flips and the item is
        // posted, so this fragment's own onEvent refreshes its row.
        if (isRefresh) {
            mItem.toggleFollow();
            EventBus.getDefault().post(mItem);
        }
    }

    /**
     * Called when runs on UI thread.
     * 在 UI 线程调用。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        // Finds the row that matches the download and re-applies its action state.
        getAdapter().updateItem(event);
    }

    /**
     * Called when runs on UI thread.
     * 在 UI 线程调用。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        // Receives this fragment's own posts from showBanner and refreshFollowGame as well as
        // GameInfo events from other posters.
        getAdapter().updateItem(event);
    }
}
