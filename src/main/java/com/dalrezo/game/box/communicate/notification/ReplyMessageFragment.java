/*
 * Shows the logged-in user's reply notifications as a paged list with pull-to-refresh and
 * load-more. Every load goes through the presenter's getList, and the results come back in
 * showList. showList uses mNextRequestPage to choose between replacing and appending: the counter
 * is reset to 1 on refresh and advanced after each response. On pause the presenter's requests are
 * dropped, and a refresh that was cut off is flagged and run again on resume. Tapping an item
 * fills the shared mInteraction bundle and hands it to mListener, which opens either a moment
 * detail or a comment detail screen.
 */
package com.dalrezo.game.box.communicate.notification;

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
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

/**
 * 时刻(动态消息) 回复通知通知列表
 */
public class ReplyMessageFragment extends GameBoxRecycleViewFragment
        implements ReplyMessageContract.View {

    public static final String TAG = "ReplyMessageFragment";

    /**
     * 构造方法
     *
     * @return ReplyMessageFragment
     */
    public static ReplyMessageFragment newInstance() {
        ReplyMessageFragment fragment = new ReplyMessageFragment();
        return fragment;
    }

    private GlideRequests mGlide;
    /**
     * Assigned only through setPresenter, which the presenter's constructor calls, so the
     * presenter must be built before afterCreate runs its first refresh.
     */
    ReplyMessagePresenter mPresenter;
    ReplyMessageAdapter mAdapter;

    private String mUserId;
    /**
     * Set in onPause when a refresh is showing, and cleared in onResume just before that refresh
     * is repeated.
     */
    private boolean mRefreshPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        if (mRefreshPending) {
            mRefreshPending = false;
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh cut off here is started again on resume.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mRefreshPending = true;
        }
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recyclerview_refresh;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getAdapter builds the adapter only once, using whatever mGlide holds at that moment, so
        // mGlide has to be set before the first getAdapter call.
        mGlide = GlideApp.with(this);
        super.afterCreate(savedInstanceState);
        setActivityTitle("评论");

        // Read once here; every page request for this fragment uses this id.
        mUserId = MyApplication.getLoginUserId();
        // Loads the first page as soon as the view is set up.
        onSwipeRefreshListener();
    }

    @Override
    protected ReplyMessageAdapter getAdapter() {
        // The adapter and its listeners are created once and reused on later calls.
        if (mAdapter == null) {
            mAdapter = new ReplyMessageAdapter(mGlide);
            // 设置item事件
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores a tap that follows the previous one too quickly.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    final CommentInfo item = mAdapter.getItem(position);

                    // Type 1 opens the moment detail; any other type opens the comment detail with
                    // a remapped type: 2 becomes 1, 3 becomes 2 and anything else becomes 3.
                    if (item.getCmtObjType() == 1) {
                        // mInteraction is reused between taps, so it is cleared to drop keys left
                        // by the previous one.
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment");
                        mInteraction.putString("KEY_ARG_PARAMETER", item.getCmtObjId()); //  momentId
                        mInteraction.putString("KEY_ARG_PARAMETER_2", item.getUserId()); // userId
                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        int type;
                        if (item.getCmtObjType() == 2) {
                            type = 1;
                        } else if (item.getCmtObjType() == 3) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                        // This changes the list's own item, so its id stays the commented object's
                        // id after the tap.
                        item.setId(item.getCmtObjId());

                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
                        mInteraction.putInt("KEY_ARG_PARAMETER", type);
                        mInteraction.putParcelable("KEY_ARG_PARAMETER_2", item);
                        mListener.onFragmentInteraction(mInteraction);
                    }
                }
            });
            // 设置item子View事件
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    mAdapter.getItem(position);
                }
            });

            // 加载更多事件
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Requests the page the counter points at without the swipe indicator;
                    // showList advances the counter when the page arrives.
                    mPresenter.getList(false, mNextRequestPage, mUserId);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Drops a load-more response still in flight, so it can't be taken as page one.
        mPresenter.unsubscribe();
        getAdapter().setEnableLoadMore(false); // 首页下拉刷新时，禁用上拉加载
        // true shows the swipe indicator while the first page loads.
        mPresenter.getList(true, mNextRequestPage, mUserId);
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider with this drawable.
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onEmptyClickListener() {
        // Puts the loading view in place of the empty view, then reloads from page one.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        // Same recovery as the empty view: show loading, then reload from page one.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter never skips a callback; responses after a pause are
        // stopped only by unsubscribe.
        return true;
    }

    @Override
    public void setPresenter(ReplyMessagePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // A null or empty message produces no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    /**
     * Next page to request; while it is 1, the next response counts as a refresh.
     */
    private int mNextRequestPage = 1;

    @Override
    public void showList(List<CommentInfo> data) {
        // The presenter sends null only on a request error; the counter is not advanced, so a
        // retry asks for the same page again, and load-more is re-enabled because a refresh
        // disables it.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Decided before the increment: after a refresh the counter goes from 1 to 2, so the next
        // load-more asks for page 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;

        final int size = (data == null) ? 0 : data.size();
        // An empty first page clears the list and shows the empty view, returning before
        // loadMoreEnd with load-more still disabled.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else if (isRefresh) {
            // 首页下拉刷新时，启用上拉加载
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            // An empty later page adds nothing and falls through to loadMoreEnd.
            if (size > 0) {
                getAdapter().addData(data);
            }
        }

        // A page shorter than 20 items is treated as the last one: 7 items call loadMoreEnd, while
        // 20 call loadMoreComplete and allow another request.
        if (size < 20) {
            //the end
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }
}
