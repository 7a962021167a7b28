/*
 * Shows the latest-release screen: a vertical list of games grouped under date headers, topped by
 * a header view with a cover image and a horizontal gallery of banner games. The fragment asks
 * LatestPresenter for data through getList and gets it back through showBanner and showList, while
 * mNextRequestPage decides whether a result counts as a refresh. EventBus handlers for download
 * and game events redraw matching rows in both adapters, so the registration in afterCreate is
 * paired with unregistration in onDestroy. mPresenter must be set through setPresenter before
 * afterCreate runs, because afterCreate ends by requesting the first page.
 */
package com.dalrezo.game.box.game.fresh;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestFragment extends GameBoxRecycleViewFragment<GameInfo, LatestAdapter.ViewHolder> implements LatestContract.View {

    public static final String TAG = "LatestFragment";

    LatestPresenter mPresenter;
    LatestAdapter mAdapter;
    LatestGalleryAdapter mLatestGalleryAdapter;

    /**
     * Page the next getList call asks for; reset to 1 by a refresh and advanced by showList after
     * each non-null result.
     */
    private int mNextRequestPage = 1;
    ImageView mCover;
    TextView mColumnTitle;
    RecyclerView mGalleryRecycleView;

    public LatestFragment() {
    }

    public static LatestFragment newInstance() {
        LatestFragment fragment = new LatestFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate, so events stop reaching the adapters once
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter clears its pending requests here, so a response arriving after pause is
        // never delivered to the view.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_latest;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.latest_release);
        EventBus.getDefault().register(this);

        // The list's parent is passed only so the header gets proper layout params; it is not
        // attached here because setHeaderView attaches it to the adapter below.
        View header = getLayoutInflater().inflate(R.layout.content_latest_game_list_header, (ViewGroup) mRecyclerView.getParent(), false);
        mCover = header.findViewById(R.id.iv_cover);
        mColumnTitle = header.findViewById(R.id.tv_title);

        mGalleryRecycleView = header.findViewById(R.id.recycler_view);
        mGalleryRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL);
        divider.setDrawable(ContextHolder.getDrawable(R.drawable.shape_divider_empty_large));
        mGalleryRecycleView.addItemDecoration(divider);
        mLatestGalleryAdapter = new LatestGalleryAdapter();
        mLatestGalleryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that ViewUtil.isFastDoubleClick flags are dropped before any navigation.
                if (ViewUtil.isFastDoubleClick()) return;
                GameInfo info = mLatestGalleryAdapter.getData().get(position);
                // A gallery tap both swaps the header cover to that game and asks the host to open
                // the detail view; mInteraction is shared, so it is cleared first to keep keys
                // from an earlier interaction out of the request.
                showCover(info);
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                mInteraction.putParcelable("KEY_PARAMS", info);
                mListener.onFragmentInteraction(mInteraction);
            }
        });
        mLatestGalleryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) return;
                GameInfo info = mLatestGalleryAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_action:
                        // The action button is handed to GameManager with an RxPermissions bound
                        // to this fragment, so any permission prompt is tied to this screen.
                        GameManager.actionByState(mContext, new RxPermissions(LatestFragment.this), info);
                        break;
                }
            }
        });
        mGalleryRecycleView.setAdapter(mLatestGalleryAdapter);

        // getAdapter creates the main adapter on first use here, so the header is attached to the
        // same instance that carries the click and load-more listeners.
        getAdapter().setHeaderView(header);

        onSwipeRefreshListener();
    }

    @Override
    protected LatestAdapter getAdapter() {
        // Created lazily and then reused, so every caller shares one adapter with its listeners
        // already set.
        if (mAdapter == null) {
            mAdapter = new LatestAdapter();
            mAdapter.onAttachedToRecyclerView(mRecyclerView);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    GameInfo info = mAdapter.getItem(position);
                    // Date headers and empty-day placeholders built by the presenter carry an item
                    // type name, so taps on them are ignored and only real games open details.
                    if (StringUtil.notEmpty(info.getItemTypeName()))
                        return;
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", info);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    GameInfo info = getAdapter().getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            view.getTag();
                            GameManager.actionByState(mContext, new RxPermissions(LatestFragment.this), info);
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Load-more passes false so the swipe indicator stays off while the next page
                    // is fetched.
                    mPresenter.getList(false, mNextRequestPage);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration divider = new DividerItemDecoration(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return divider;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // A refresh starts again from page 1 and turns load-more off so it cannot fire while the
        // first page is in flight; showList turns it back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true, mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // Retry from the empty or error view shows the loading view in its place, then runs the
        // same refresh.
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
        // Always true, so the presenter never skips a callback for this view.
        return true;
    }

    @Override
    public void setPresenter(LatestPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String errorMessage) {
        if (StringUtil.notEmpty(errorMessage))
            showToastShort(errorMessage);
    }

    @Override
    public void showBanner(List<GameInfo> gameInfoList) {
        // A null or empty banner leaves the gallery and cover as they were; otherwise the first
        // banner game becomes the cover.
        if (gameInfoList == null || gameInfoList.size() == 0)
            return;
        mLatestGalleryAdapter.setNewData(gameInfoList);
        showCover(gameInfoList.get(0));
    }

    public void showCover(GameInfo gameInfo) {
        Log.d(gameInfo.getAppName());
        GlideApp.with(this)
                .load(gameInfo.getCover())
                .fullWidth()
                .into(mCover);
    }

    @Override
    public void showList(List<GameInfo> newsInfoList) {
        // null is how the presenter reports a failed request: the load-more footer shows failure
        // and load-more is re-enabled so the user can retry.
        if (newsInfoList == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Read before the increment: a refresh arrives with the counter at 1, counts as a refresh,
        // and leaves it at 2; a later non-null page only advances the counter, since neither
        // branch below handles it.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;

        int newDataSize = (newsInfoList == null) ? 0 : newsInfoList.size();
        if (isRefresh && newDataSize == 0) {
            getAdapter().setNewData(newsInfoList);
            getAdapter().setEmptyView(mVEmpty);
        } else if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(newsInfoList);
            getAdapter().loadMoreComplete();
            // The whole list arrives in one response, so after a refresh the footer is marked as
            // ended and no further page is offered.
            getAdapter().loadMoreEnd();
        }
    }

    /**
     * Delivered on the main thread because both adapters touch views; each adapter redraws only
     * the row whose game matches the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        // 更新列表的下载进度
        getAdapter().updateItem(event);
        mLatestGalleryAdapter.updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        getAdapter().updateItem(event);
        mLatestGalleryAdapter.updateItem(event);
    }
}
