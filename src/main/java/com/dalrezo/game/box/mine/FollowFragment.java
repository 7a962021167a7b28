/*
 * Shows the followed users as a paged vertical list and lets the user unfollow them or open their
 * home page. A refresh resets the page counter mNextRequestPage to 1 and asks the presenter for
 * page 1. Each page that arrives comes back through showFollow, which either replaces or extends
 * the list and advances the counter, so the next load-more asks for the following page. A
 * successful unfollow comes back through unFollowResult, which removes the matching row.
 * mPresenter must be set through setPresenter before afterCreate runs, because afterCreate starts
 * the first refresh through it.
 */
package com.dalrezo.game.box.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Fans;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

import java.util.List;

/**
 * FollowFragment is {@link GameBoxRecycleViewFragment} subclass that is
 * responsible for displaying the list of followed users.
 */
public class FollowFragment extends GameBoxRecycleViewFragment implements FollowContract.View {

    public static final String TAG = "PersonalCircleFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * 关注列表适配器.
     */
    FansAdapter mAdapter;

    /**
     * 展示逻辑与View交互的代理类.
     */
    FollowPresenter mPresenter;

    /**
     * Stores both strings in the argument bundle so that onCreate can read them back, including
     * after the framework recreates the fragment.
     */
    public static FollowFragment newInstance(String param1, String param2) {
        FollowFragment fragment = new FollowFragment();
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
        return R.layout.fragment_follow;
    }

    /**
     * Starts the first load by calling the refresh handler directly, so the list fills without a
     * swipe gesture. It also sets the image and text that are shown when the list is empty.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.follow);

        onSwipeRefreshListener();
        setEmptyView(R.drawable.icon_no_fans_tip, R.string.no_followed);
    }

    /**
     * Builds the adapter lazily and keeps it, so each listener is attached exactly once. Every
     * later call, including the calls inside these listeners, returns the same instance.
     */
    @Override
    protected FansAdapter getAdapter() {

        if (mAdapter == null) {
            mAdapter = new FansAdapter(mRecyclerView, FansAdapter.FOLLOW);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Swallows a rapid second tap. A tap on the row body has no other effect.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Acts only on the avatar and follow button inside a row. Other child views
                    // fall through the switch and nothing happens.
                    switch (view.getId()) {
                        case R.id.iv_avatar:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Opens the tapped user's home page, passing that row's fansId under
                            // the key "KEY_PARAMS".
                            Intent intent = new Intent(mContext, PersonalHomeActivity.class);
                            intent.putExtra("KEY_PARAMS", getAdapter().getData().get(position).getFansId());
                            startActivity(intent);
                            break;
                        // 取消关注
                        case R.id.tv_follow:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Asks the server to drop this follow and shows the loading indicator
                            // while it waits. The row is removed later, in unFollowResult, and
                            // only if the server reports success.
                            mPresenter.unFollow(true, getAdapter().getData().get(position).getFansId());
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Requests the page the counter points at without the swipe indicator. The
                    // counter is advanced only when showFollow receives a non-null list.
                    mPresenter.getFollow(false, mNextRequestPage);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Restarts paging from page 1. Load-more is switched off until the refreshed page arrives, so
     * a scroll to the bottom can't request a later page in the middle of the refresh.
     */
    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getFollow(true, mNextRequestPage);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    /**
     * Replaces the empty view with the loading view before refreshing, so a tap on the empty view
     * shows progress instead of the same empty message.
     */
    @Override
    protected void onEmptyClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    /**
     * Handles a tap on the error view in the same way as a tap on the empty view: it shows the
     * loading view and refreshes.
     */
    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    /**
     * Returns true unconditionally, so the presenter always delivers results to this view.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(FollowPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Skips the call when the indicator should turn on but is already spinning, for example
        // when the refresh came from a swipe.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    /**
     * Distinguishes a first page from a later page by the value the counter had before this call.
     */
    @Override
    public void showFollow(List<Fans> items) {

        // A null list marks a failed page. The counter is not advanced, so the re-enabled
        // load-more asks for the same page again.
        if (items == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Example: after a refresh the counter is 1, so this is true and the counter becomes 2.
        // The next load-more then asks for page 2 and sees false here.
        boolean isRefreshing = mNextRequestPage == 1;

        mNextRequestPage++;
        int size = items == null ? 0 : items.size();

        //代表返回数据为空并且是在刷新
        if (isRefreshing && size == 0) {
            // An empty first page clears the rows and shows the empty view. Returning here leaves
            // load-more disabled, as the refresh handler set it.
            getAdapter().setNewData(items);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        // A first page replaces the rows and turns load-more back on. A later page is appended
        // only when it has items.
        if (isRefreshing) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(items);
        } else {
            if (size > 0) {
                getAdapter().addData(items);
            }
        }

        // 不足一页(20条)说明没有更多数据
        if (size < 20) {
            // Example: a first page of 20 rows keeps load-more open. If page 2 then brings 7 rows,
            // they are appended and load-more ends.
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    /**
     * Removes only the first row whose fansId equals the given id. If no row matches, the list is
     * left unchanged.
     */
    @Override
    public void unFollowResult(String fansId) {
        for (int i = 0; i < getAdapter().getData().size(); i++) {
            if (getAdapter().getData().get(i).getFansId().equals(fansId)) {
                getAdapter().remove(i);
                break;
            }
        }
        // Shows the empty view once the last followed user has been removed.
        if (getAdapter().getData().isEmpty()) {
            getAdapter().setEmptyView(mVEmpty);
        }
    }
}
