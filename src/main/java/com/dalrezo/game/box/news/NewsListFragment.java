/*
 * Shows a paged list of news articles for one news type, fetched through NewsListPresenter, and
 * keeps each row's like state in step with the server and with the article detail screen. The
 * presenter hands itself in through setPresenter from its constructor, so it must exist before
 * afterCreate and onResume run. afterCreate loads page 1, the adapter's load-more callback and
 * swipe refresh request further pages, and the presenter answers through showList, refreshLike and
 * showLoadingError. mNextRequestPage is the shared paging cursor: it is reset to 1 before a
 * refresh and advanced by showList after each successful page.
 */
package com.dalrezo.game.box.news;

import android.app.Activity;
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
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.data.entity.NewsType;

import java.util.List;

/**
 * 资讯攻略列表
 */
public class NewsListFragment extends GameBoxRecycleViewFragment implements NewsListContract.View {

    public static final String TAG = "NewsListFragment";

    protected NewsListAdapter mAdapter;

    /**
     * Page number the next getList call asks for; the value 1 means the answer replaces the list
     * instead of being appended, and showList adds one after each non-null result.
     */
    protected int mNextRequestPage = 1;

    protected NewsListPresenter mPresenter;
    private NewsType mNewsType;

    /**
     * Stores the news type under the same key that onCreate reads it back from, so mNewsType is
     * set before afterCreate uses it.
     */
    public static NewsListFragment newInstance(NewsType param) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARG_PARAMETER", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * afterCreate dereferences mNewsType whenever arguments exist, so this bundle needs a NewsType
     * under KEY_ARG_PARAMETER.
     */
    public static NewsListFragment newInstance(Bundle args) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsType = getArguments().getParcelable("KEY_ARG_PARAMETER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's disposables drops requests still in flight, so a page or like
        // answer that arrives after pause never reaches showList or refreshLike.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        mRecyclerView.setNestedScrollingEnabled(true);
        if(getArguments() != null) {
            // The type name becomes the activity title only when the arguments carry a TARGET_VIEW
            // entry.
            if (getArguments().containsKey("TARGET_VIEW")) {
                setActivityTitle(mNewsType.getName());
            }

            mNextRequestPage = 1;
            mPresenter.getList(true, mNextRequestPage, mNewsType.getId(), mNewsType.getGameId());
        }
        setEmptyView(R.drawable.icon_empty_news, R.string.empty_news);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接收文章是否点赞，更新列表数据
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.LIKE) {
            // The position is the one onItemClick stored under KEY_PARAMS, and the returned
            // article carries the like flag and count from the detail screen; only those two
            // fields are copied into the row before it is redrawn.
            int position = data.getExtras().getInt("KEY_PARAMS");
            NewsArticle item = data.getExtras().getParcelable("KEY_ARG_PARAMETER");
            getAdapter().getItem(position).setLiked(item.getLiked());
            getAdapter().getItem(position).setLikeCount(item.getLikeCount());
            getAdapter().updateItemView(position);
        }
    }

    @Override
    protected NewsListAdapter getAdapter() {
        // Built once, lazily; the click, child-click and load-more listeners all read rows from
        // this same adapter instance.
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A rapid second tap is ignored so the detail screen is not opened twice.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    NewsArticle item = getAdapter().getItem(position);
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");// 目标视图
                    mInteraction.putString("KEY_FRAGMENT_TAG", "ArticleDetailFragment");// 目标fragment
                    // The row position goes to the detail screen and comes back in
                    // onActivityResult, so only that row is updated on return.
                    mInteraction.putInt("KEY_PARAMS", position);// 返回不刷新位置
                    mInteraction.putParcelable("KEY_ARG_PARAMETER", item);// 参数
                    NewsListFragment.this.mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    NewsArticle item = getAdapter().getItem(position);

                    switch (view.getId()) {
                        case R.id.ib_like:
                            // A like request is sent only for a logged-in user; the row itself
                            // changes later in refreshLike, and only if the server reports
                            // success.
                            if (MyApplication.isLogin()) {
                                mPresenter.likeArticle(false, item.getId(), position);
                            } else {
                                showToastShort(R.string.go_login);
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
                    // Uses the current mNextRequestPage, which showList has already moved past the
                    // last loaded page.
                    mPresenter.getList(true, mNextRequestPage, mNewsType.getId(),
                            mNewsType.getGameId());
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
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(mRecyclerView.getContext
                (), DividerItemDecoration
                .VERTICAL);
        dividerDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more is off during a refresh so reaching the bottom cannot request another page
        // while page 1 reloads; showList turns it back on only when a non-empty first page
        // arrives.
        getAdapter().setEnableLoadMore(false);
        mNextRequestPage = 1;
        mPresenter.getList(true, mNextRequestPage, mNewsType.getId(),
                mNewsType.getGameId());
    }

    @Override
    protected void onEmptyClickListener() {
        // Puts the loading view in place of the empty or error view, then reloads from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    //
    //                                  interface implements
    // =============================================================================================

    @Override
    public void setPresenter(NewsListPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive guards never skip a view update.
        return true;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showBanner(NewsArticle data) {

    }

    @Override
    public void showList(List<NewsArticle> data) {
        // null is the presenter's error signal; the page counter is not advanced, so the next
        // load-more asks for the same page again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
        } else {
            boolean isRefresh = (mNextRequestPage == 1);
            ++mNextRequestPage;
            int size = data != null ? data.size() : 0;
            // Example: a refresh with 0 items shows the empty view; a refresh with 20 items
            // replaces the list, sets the counter to 2 and keeps load-more open; a later page of 7
            // items is appended, sets it to 3 and ends load-more because 7 is below 20.
            if (isRefresh && size == 0) {
                getAdapter().setNewData(data);
                getAdapter().setEmptyView(mVEmpty);
            } else {
                if (isRefresh) {
                    getAdapter().setEnableLoadMore(true);
                    getAdapter().setNewData(data);
                } else {
                    if (size > 0) {
                        getAdapter().addData(data);
                    }
                }
                // 不足一页（20条）则视为没有更多数据
                if (size < 20) {
                    getAdapter().loadMoreEnd();
                } else {
                    getAdapter().loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void refreshLike(int position, boolean isSuccess) {
        // The toggle is computed locally: on success a liked row becomes unliked with the count
        // minus one (5 becomes 4), otherwise liked with the count plus one; when isSuccess is
        // false the row is left unchanged.
        int likeCount = getAdapter().getItem(position).getLikeCountInteger();
        if(isSuccess) {
            if (getAdapter().getItem(position).isLiked()) {
                getAdapter().getItem(position).setLiked(0);
                getAdapter().getItem(position).setLikeCount("" + (--likeCount));
            } else {
                getAdapter().getItem(position).setLiked(1);
                getAdapter().getItem(position).setLikeCount("" + (++likeCount));
            }
            getAdapter().updateItemView(position);
        }
    }
}
