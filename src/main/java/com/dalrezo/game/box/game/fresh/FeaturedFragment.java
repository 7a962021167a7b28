/*
 * Shows the featured-games screen: a banner image in a list header above a paged list of games,
 * loaded through FeaturedPresenter. A swipe refresh resets the page counter to 1 and requests page
 * 1. Scrolling near the end requests the next page, and showList advances the counter and decides
 * whether more pages remain. Tapping a game row opens a detail screen through the host listener,
 * and its action button hands the game to GameManager. EventBus download and game events arrive on
 * the main thread and refresh the matching row.
 */
package com.dalrezo.game.box.game.fresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class FeaturedFragment extends GameBoxRecycleViewFragment<GameInfo, FeaturedAdapter.ViewHolder>
        implements FeaturedContract.View {
    public static final String TAG = "FeaturedFragment";

    /**
     * The next page to request: 1 after a refresh, and one higher after each non-null page reaches
     * showList. It also tells showList whether a result replaces the list or extends it.
     */
    private int mNextRequestPage = 1;

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    FeaturedAdapter mAdapter;
    ImageView mBanner;
    FeaturedPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate; without it the bus would keep a reference
        // to this fragment and keep calling its handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter subscription follows the resumed state; unsubscribe clears pending requests,
        // so a page still loading when the fragment pauses never reaches showList.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.featured);
        // The first load at the end of this method calls mPresenter, so setPresenter must have
        // been called before afterCreate runs.
        EventBus.getDefault().register(this);
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter then owns it as its header, which moves every data row down by one adapter
        // position.
        View header = getLayoutInflater().inflate(R.layout.content_cover_header,
                (ViewGroup) mRecyclerView.getParent(), false);
        mBanner = header.findViewById(R.id.iv_cover);
        getAdapter().setHeaderView(header);

        onSwipeRefreshListener();
    }

    @Override
    protected FeaturedAdapter getAdapter() {
        // Built once and reused, so every caller sees the same adapter and listeners.
        if (mAdapter == null) {
            mAdapter = new FeaturedAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo item = mAdapter.getItem(position);
                    // Rows with a non-empty item type name, such as the section title the
                    // presenter adds, ignore taps; only other rows open the detail screen.
                    if (StringUtil.notEmpty(item.getItemTypeName())) {
                        return;
                    }
                    // The shared interaction bundle is cleared first so keys from an earlier
                    // interaction do not carry into this one.
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", item);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo item = mAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            Object tag = view.getTag();
                            // Passes the game and a permission helper bound to this fragment to
                            // GameManager.actionByState.
                            GameManager.actionByState(mContext, new RxPermissions(FeaturedFragment.this), item);
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Passes false so the swipe spinner stays hidden while paging; the page number
                    // is the one showList last advanced to.
                    mPresenter.getList(false, mNextRequestPage, "");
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
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Load-more is turned off while page 1 loads so a scroll cannot request a later page
        // during the reset; showList turns it back on.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true, mNextRequestPage, "");
    }

    @Override
    protected void onEmptyClickListener() {
        // Puts the loading view in place of the empty or error view before retrying.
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
        return true;
    }

    @Override
    public void setPresenter(FeaturedPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // An empty message shows no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showBanner(GameInfo data) {
        GlideApp.with(this)
                .load(data.getCover())
                .fullWidth()
                .into(mBanner);
    }

    @Override
    public void showList(List<GameInfo> data) {
        // A null list is the presenter's error signal. The footer shows a failed load, load-more
        // stays on so the user can retry, and the page counter is not advanced.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Example: page 1 arrives while the counter is 1, so isRefresh is true and the counter
        // becomes 2. The next load-more result then has isRefresh false and is appended.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        int count = (data == null ? 0 : data.size());

        // An empty first page still replaces the old rows, so they disappear, and then the empty
        // view is shown; no load-more state is set.
        if (isRefresh && count == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (count > 0) {
                getAdapter().addData(data);
            }
        }
        // A page with fewer than 20 items is the last one
        if (count < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        getAdapter().updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        getAdapter().updateItem(event);
    }
}
