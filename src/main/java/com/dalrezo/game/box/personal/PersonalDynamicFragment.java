/*
 * Lists one user's comments page by page through a presenter. onSwipeRefreshListener resets to
 * page 1 and requests it, and the adapter's load-more listener requests the current page as the
 * user scrolls. The presenter returns each page through showDynamicList, which replaces or appends
 * rows and decides whether more pages exist. Tapping a row opens the comment detail screen for a
 * result. setPresenter must run before afterCreate, since afterCreate starts the first refresh
 * through the presenter.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.CommentInfo;

import java.util.List;

/**
 * 个人家园
 */

public class PersonalDynamicFragment extends GameBoxRecycleViewFragment implements PersonalDynamicContract.View {
    public static final String TAG = "PersonalDynamicFragment";
    /**
     * Assigned only by setPresenter; every list request goes through it.
     */
    PersonalDynamicPresenter mPersenter;
    /**
     * Target user for the list, read from the fragment argument; it stays null when no arguments
     * were given.
     */
    private String mUserId;
    private PersonalDynamicAdapter mAdapter;

    /**
     * Stores userId under KEY_ARG_PARAMETER, the key onCreate reads back.
     */
    public static PersonalDynamicFragment newInstance(String userId) {
        PersonalDynamicFragment fragment = new PersonalDynamicFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_PARAMETER", userId);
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
    protected PersonalDynamicAdapter getAdapter() {
        // Created once and then reused; onAttachedToRecyclerView is called on it directly with
        // mRecyclerView, and the load-more listener is registered against the same view.
        if (mAdapter == null) {
            mAdapter = new PersonalDynamicAdapter();
            mAdapter.onAttachedToRecyclerView(mRecyclerView);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Repeated taps are ignored.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The comment is passed as a Parcelable. The request code REPLY goes to the
                    // host activity's onActivityResult because the activity starts the screen.
                    CommentInfo commentInfo = getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, ActionActivity.class);
                    Bundle bundle = new Bundle();
                    // The bundle carries the number 3, the tapped comment and the
                    // CommentDetailFragment tag for ActionActivity.
                    bundle.putInt("KEY_ARG_PARAMETER", 3);
                    bundle.putParcelable("KEY_ARG_PARAMETER_2", commentInfo);
                    bundle.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, RequestCode.REPLY);
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Requests the page mNextRequestPage points to; showDynamicList advances the
                    // counter only when that page arrives, so a failed page is requested again on
                    // the next attempt.
                    Log.d(mNextRequestPage);
                    mPersenter.getDynamicList(false, MyApplication.getLoginUserId(), mUserId, mNextRequestPage);
                }
            }, mRecyclerView);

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
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItemDecoration;
    }

    /**
     * 非滚动条刷新
     */
    @Override
    protected void onSwipeRefreshListener() {
        // Going back to page 1 makes the next showDynamicList call replace the list. Load-more
        // stays off until that page arrives, and showLoadingUI is true so the spinner shows.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPersenter.getDynamicList(true, MyApplication.getLoginUserId(), mUserId, mNextRequestPage);
    }

    /**
     * Tapping the empty view shows the loading view and repeats the refresh.
     */
    @Override
    protected void onEmptyClickListener() {
        getAdapter().setEmptyView(mVLoad);//显示正在加载图标
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);//显示正在加载图标
        onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_dynamic;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Starts the first load as soon as the view is built.
        onSwipeRefreshListener();
    }

    @Override
    public void showDynamicList(List<CommentInfo> datas) {
        // Null means the page failed: load-more is marked failed and re-enabled, and the page
        // counter stays put so a retry asks for the same page.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // isRefresh is read before the increment: after a refresh the counter is 1, so this page
        // replaces the list and the counter moves to 2.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        int size = datas == null ? 0 : datas.size();
        // An empty first page shows mVEmpty and clears the list.
        if (isRefresh && size == 0) {
            getAdapter().setEmptyView(mVEmpty);//显示空图标
            getAdapter().setNewData(datas);
            return;
        }

        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(datas);
        } else {
            if (size > 0) {
                getAdapter().addData(datas);
            }
        }
        // Fewer than 20 rows ends paging: 12 rows calls loadMoreEnd, while 20 rows calls
        // loadMoreComplete, and the next scroll requests the following page.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }

    }

    @Override
    public void setPresenter(PersonalDynamicPresenter presenter) {
        mPersenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Does not restart the spinner when the swipe gesture already has it running; turning it
        // off always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String errorMsg) {
        // Toasts errorMsg only when StringUtil.notEmpty accepts it.
        if (StringUtil.notEmpty(errorMsg)) {
            showToastShort(errorMsg);
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
