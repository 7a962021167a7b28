/*
 * Lists the circles the logged-in user follows, with pull-to-refresh, paged load-more and an
 * unfollow action on each row. A refresh resets mNextRequestPage to 1 and asks the presenter for
 * that page; showResult replaces the list for page 1, appends later pages and advances the
 * counter. An unfollow tap saves the row's Article by position, and showUnFollowResult uses that
 * saved item to remove the row and post an ArticleEvent. The fragment also refreshes on
 * ArticleEvent, using mIsThisEvent to skip the event it posts itself. onPause cancels pending
 * presenter requests, and onResume repeats a refresh that was cut off.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注的圈子.
 */
public class UserCircleFragment extends GameBoxRecycleViewFragment<Article, UserCircleAdapter.ViewHolder> implements UserCircleContract.View {

    public static final String TAG = "PersonalCircleFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    UserCirclePresenter mPresenter;
    UserCircleAdapter mAdapter;
    private boolean mIsThisEvent;
    /**
     * Rows with an unfollow request in flight, keyed by the position passed to the presenter.
     */
    private final SparseArray<Article> mUnFollowing = new SparseArray<>();
    /**
     * Set when a refresh was dropped in onPause, so onResume loads again.
     */
    private boolean mReloadOnResume;
    /**
     * This is the page to request next. It starts at 1, is reset to 1 by each refresh and goes up
     * by one with each non-null page reply.
     */
    private int mNextRequestPage = 1;

    public UserCircleFragment() {
    }

    public static UserCircleFragment newInstance(String param1, String param2) {
        UserCircleFragment fragment = new UserCircleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine_circle;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroyView, and the refresh that
        // follows loads the list as soon as the view is created.
        EventBus.getDefault().register(this);
        onSwipeRefreshListener();
    }

    @Override
    protected UserCircleAdapter getAdapter() {
        // The adapter and its listeners are built once; later calls, including those from inside
        // the listeners, return the same instance.
        if (mAdapter == null) {
            mAdapter = new UserCircleAdapter(mDatas);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Article article = getAdapter().getData().get(position);
                    // Taps that ViewUtil reports as a fast double click are ignored, so the circle
                    // screen opens only once.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                    intent.putExtra("group_type_id", article.getGroupTypeId());
                    startActivity(intent);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Article article = getAdapter().getData().get(position);
                    switch (view.getId()) {
                        case R.id.tv_action:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // The Article is saved under its position before the request, so
                            // showUnFollowResult still has it if the list changes in the meantime;
                            // passing false keeps the swipe spinner off.
                            mUnFollowing.put(position, article);
                            mPresenter.unFollow(false, article.getGroupTypeId(), position);
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more only runs for a logged-in user, and it asks for mNextRequestPage
                    // without the spinner.
                    if (MyApplication.isLogin()) {
                        String userId = MyApplication.mUser.getUserId();
                        mPresenter.getMineCircle(false, userId, mNextRequestPage);
                    }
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
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more is switched off while page 1 is fetched, so a scroll cannot ask for a later
        // page at the same time; showResult switches it back on.
        getAdapter().setEnableLoadMore(false);
        mNextRequestPage = 1;
        if (MyApplication.isLogin()) {
            String userId = MyApplication.mUser.getUserId();
            mPresenter.getMineCircle(true, userId, mNextRequestPage);
        } else {
            // Without a login no request is sent, so the spinner started by the pull is stopped
            // here.
            showToastShort(R.string.need_login);
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onEmptyClickListener() {
        // The empty view is replaced by the loading view before the reload.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMineCircle(ArticleEvent articleEvent) {
        // The flag is set only when showUnFollowResult posted this event, so that event just
        // clears it; any other ArticleEvent reloads the list.
        if (!mIsThisEvent) {
            onSwipeRefreshListener();
        } else {
            mIsThisEvent = false;
        }
    }

    @Override
    public boolean isActive() {
        // This always returns true, so the presenter passes every reply on to this view.
        return true;
    }

    @Override
    public void setPresenter(UserCirclePresenter mineCirclePresenter) {
        mPresenter = mineCirclePresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // If the user's pull already shows the spinner, a request to show it again is skipped.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // An empty message, such as a reply without text, shows no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showResult(List<Article> data) {
        if ((data == null)) {
            // A null page counts as a failed load-more: load-more stays on so the user can retry,
            // and the page counter does not advance.
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Read before the increment: the reply to page 1 replaces the list, a later page is added.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        final int size = data.size();
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
            // An empty first page shows the empty view and skips the paging calls below.
            if (size == 0) {
                getAdapter().setEmptyView(mVEmpty);
                return;
            }
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // A page shorter than 20 items is taken as the last one. For example, a first page of 20
        // items sets the counter to 2, and loadMoreComplete lets the next scroll fetch page 2; a
        // reply of 7 items calls loadMoreEnd and ends paging.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void showUnFollowResult(final int position) {
        // The saved entry is removed in either case; if there is no entry, no tap started this
        // request and nothing changes.
        Article article = mUnFollowing.get(position);
        mUnFollowing.remove(position);
        if (article == null) {
            return;
        }
        ArticleEvent articleEvent = new ArticleEvent();
        articleEvent.setAdd(true);
        // The item saved at click time is used, since position may now point at a different
        // row or none.
        articleEvent.setGroupTypeId(article.getGroupTypeId());
        // The flag is set before posting, so this fragment's own subscriber skips the reload for
        // this event.
        mIsThisEvent = true;
        EventBus.getDefault().post(articleEvent);
        // The row is found by the saved item rather than by the position, and nothing is removed
        // if it is already gone.
        int index = getAdapter().getData().indexOf(article);
        if (index >= 0) {
            getAdapter().remove(index);
        }
        if (getAdapter().getData().size() == 0) {
            getAdapter().setEmptyView(mVEmpty);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh cut off here is marked so that onResume starts it again; unsubscribe then
        // cancels every pending presenter request, and their replies never arrive.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // The flag is cleared before the reload, so the reload runs only once.
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(UserCircleFragment.this);
    }

}
