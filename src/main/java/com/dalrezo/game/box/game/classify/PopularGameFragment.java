/*
 * Shows a paged list of games for one game section, with a cover banner as the list header, swipe
 * refresh, load-more and a download button on each row. onCreate reads the section from the
 * arguments. afterCreate registers with EventBus, installs the banner header and runs the first
 * refresh. Refresh and load-more both call the presenter's getList with mNextRequestPage and the
 * section id, and the presenter answers through showList, showBanner, setLoadingIndicator and
 * showLoadingError. mPresenter must be set through setPresenter before afterCreate or onResume
 * runs. EventBus download and game events update the matching adapter rows on the main thread.
 */
package com.dalrezo.game.box.game.classify;

import android.os.Bundle;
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
import com.dalrezo.game.box.data.entity.GameSection;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularGameFragment extends GameBoxRecycleViewFragment<GameInfo, PopularGameAdapter.ViewHolder> implements
        PopularGameContract.View {


    public static final String TAG = PopularGameFragment.class.getSimpleName();
    private PopularGamePresenter mPresenter;
    private PopularGameAdapter mAdapter;

    /**
     * Section passed under "KEY_ARG_PARAMETER". Its id selects the data and its name becomes the
     * title; afterCreate and every request dereference it, so the fragment must be created with
     * arguments that hold it.
     */
    private GameSection mGameSection;
    ImageView mBanner;
    /**
     * One-based page to request next. Refresh resets it to 1, and showList increments it after
     * each successful response and compares it with 1 to tell a refresh from a load-more.
     */
    private int mNextRequestPage = 1;

    /**
     * The args bundle should carry the GameSection parcelable under "KEY_ARG_PARAMETER", where
     * onCreate looks for it.
     */
    public static PopularGameFragment newInstance(Bundle args) {
        PopularGameFragment fragment = new PopularGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGameSection = getArguments().getParcelable("KEY_ARG_PARAMETER");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate, so events reach this fragment until it is
        // destroyed.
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
        // The presenter clears its pending requests here, so a response that arrives while paused
        // never reaches showList.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_popular_game;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(mGameSection.getName());
        EventBus.getDefault().register(this);
        // Inflated with the list's parent for layout params but not attached, because the adapter
        // adds it as its header row.
        View header = getLayoutInflater().inflate(R.layout.content_cover_header, (ViewGroup) mRecyclerView.getParent(), false);
        mBanner = header.findViewById(R.id.iv_cover);
        getAdapter().setHeaderView(header);
        // The first load takes the same path as a swipe refresh: page 1 with the loading
        // indicator.
        onSwipeRefreshListener();
    }

    @Override
    protected PopularGameAdapter getAdapter() {
        // Created once and reused: getAdapter is called from many places, and this keeps the
        // listeners from being attached more than once.
        if (mAdapter == null) {
            mAdapter = new PopularGameAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Rows whose type name is set are the section header rows the presenter
                    // inserts.
                    GameInfo cartoonAPK = (GameInfo) mAdapter.getItem(position);
                    // section header rows carry a type name and are not clickable
                    if (StringUtil.notEmpty(cartoonAPK.getItemTypeName())) {
                        return;
                    }

                    // The host opens the detail screen from this bundle, and GameDetailActivity
                    // reads the game back from "KEY_PARAMS".
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", cartoonAPK);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo downloadInfo = (GameInfo) mAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            view.getTag();
                            // GameManager picks the action (download, install, open and so on)
                            // from the game's current state; RxPermissions is bound to this
                            // fragment so that permission prompts come from it.
                            GameManager.actionByState(mContext, new RxPermissions(PopularGameFragment.this), downloadInfo);
                            break;

                        default:
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Load-more asks for the next page without the swipe-refresh spinner.
                    mPresenter.getList(false, mNextRequestPage, mGameSection.getId());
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more stays disabled while page 1 reloads, so no next-page request can overlap it;
        // showList turns it back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true, mNextRequestPage, mGameSection.getId());
    }

    @Override
    protected void onEmptyClickListener() {
        // Shows the loading view in place of the empty view, then retries from page 1.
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
        // Always true, so the presenter never drops a response for this view.
        return true;
    }

    @Override
    public void setPresenter(PopularGamePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Blank error messages produce no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showBanner(GameInfo top) {
        // Loads the top game's cover into the header banner at full width.
        GlideApp.with(this).load(top.getCover()).fullWidth().into(mBanner);
    }

    @Override
    public void showList(List<GameInfo> data) {
        // A null list is how the presenter reports a failed request. Load-more is marked failed
        // and re-enabled so the user can retry, and the page counter is not advanced.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Checked before the increment. After a refresh of page 1, isRefresh is true and the
        // counter becomes 2, so the next load-more asks for page 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data == null ? 0 : data.size();
        // An empty first page replaces the list and shows the empty view.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            // 此时暂无后续操作。
        } else {
            if (isRefresh) {
                // For section id "2", the first row, which the presenter makes a section header,
                // gets the section's name as its description and is flagged as having more.
                if ("2".equals(mGameSection.getId())) {
                    data.get(0).setDesc(mGameSection.getName());
                    data.get(0).setItemHasMore(true);
                }
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(data);
            } else {
                if (size > 0) {
                    getAdapter().addData(data);
                }
            }
            // The count includes the two header rows the presenter adds. Eighteen games plus two
            // headers make 20, so more pages are allowed; fifteen rows call loadMoreEnd and stop
            // further load-more.
            if (size < 20) {
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        }

    }


    /**
     * Delivered on the main thread; the adapter updates whichever row matches the download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        getAdapter().updateItem(downloadInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo gameInfo) {
        getAdapter().updateItem(gameInfo);
    }


}
