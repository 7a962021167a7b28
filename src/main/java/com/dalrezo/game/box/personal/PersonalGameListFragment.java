/*
 * Shows a user's games in a refreshable list and lets each row's action button act on that game
 * according to its state. The viewed user comes from the fragment argument and falls back to the
 * logged-in user. afterCreate registers for EventBus and starts the first load. Every load goes
 * through onSwipeRefreshListener to the presenter, which answers through setLoadingIndicator,
 * showGameList or showLoadingError. DownloadInfo events refresh the matching row. setPresenter
 * must have been called before afterCreate, because the first load uses mPresenter.
 */
package com.dalrezo.game.box.personal;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalGameListFragment extends GameBoxRecycleViewFragment implements PersonalGameListContract.View {

    public static final String TAG = "PersonalGameListFragment";

    private PersonalGameListPresenter mPresenter;
    private PersonalGameListAdapter mAdapter;
    // 登录用户ID
    private String mMasterId;
    // 朋友圈用户ID
    private String mUserId;

    public PersonalGameListFragment() {
        // Required empty public constructor
    }

    /**
     * param is the id of the user whose games are shown; a null or empty value later resolves to
     * the logged-in user.
     */
    public static PersonalGameListFragment newInstance(String param) {
        PersonalGameListFragment fragment = new PersonalGameListFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_PARAMETER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getString("KEY_ARG_PARAMETER");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_game_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        mMasterId = MyApplication.getLoginUserId();
        // A missing or empty argument means the logged-in user is viewing their own games.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = mMasterId;
        }

        // Starts the first load right away, which relies on mPresenter already being set.
        onSwipeRefreshListener();
    }

    @Override
    protected PersonalGameListAdapter getAdapter() {
        // Created once and bound to mRecyclerView, so the recycler view must exist by the first
        // call; later calls return the same instance.
        if (mAdapter == null) {
            mAdapter = new PersonalGameListAdapter();
            mAdapter.bindToRecyclerView(mRecyclerView);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.btn_action:
                            // Rapid repeated taps are ignored, so the action is not started twice.
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            GameInfo item = mAdapter.getItem(position);
                            // GameManager receives an RxPermissions tied to this fragment, along
                            // with the tapped game.
                            GameManager.actionByState(mContext, new RxPermissions(PersonalGameListFragment.this), item);
                            break;
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the current empty or error view while the reload runs.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load more is turned off during a refresh, and showGameList turns it back on.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getGameList(true, mMasterId, mUserId);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Turning the indicator on while it is already refreshing does nothing; turning it off
            // always applies.
            if (mSwipeRefresh.isRefreshing()) {
                return;
            }
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // 显示报错信息
        if (StringUtil.notEmpty(message)) {
            // Null or empty messages produce no toast.
            showToastShort(message);
        }
    }

    @Override
    public void showGameList(List<GameInfo> data) {
        // 判断是下拉刷新还是上拉加载更多
        if (data == null) {
            // A null list counts as a failed load: the footer shows the failure and load more is
            // re-enabled.
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        final boolean isRefresh = true;
        final int size = data == null ? 0 : data.size();
        // An empty list clears the rows and shows mVEmpty.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // 页面小于20，表明是最后一页了，取消上拉加载
        if (size < 20) {
            // For example, 12 items end loading with no more pages, while 20 items mark the load
            // complete so another page can be requested.
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public boolean isActive() {
        // This always reports active, so presenter callbacks always reach this fragment.
        return true;
    }

    @Override
    public void setPresenter(PersonalGameListPresenter personalGameListPresenter) {
        mPresenter = personalGameListPresenter;
    }

    // Start EventBus

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps adapter updates on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        getAdapter().updateItem(event);
    }

    // End EventBus
}
