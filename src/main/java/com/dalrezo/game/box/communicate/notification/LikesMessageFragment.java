/*
 * Shows the signed-in user's like notifications as a paged, pull-to-refresh list and opens the
 * matching detail screen on a tap. afterCreate reads the user id and starts a refresh, which
 * resets the page counter to 1 and requests page one. Scrolling to the end requests
 * mNextRequestPage, and the presenter answers through showList, which advances the counter. The
 * presenter is not created here, so it must arrive through setPresenter before afterCreate runs.
 * Pausing cancels pending requests, and a refresh cut off that way is replayed on resume.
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
import com.dalrezo.game.box.data.bean.LikesInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

public class LikesMessageFragment extends GameBoxRecycleViewFragment implements LikesMessageContract.View {

    public static final String TAG = "LikesMessageFragment";

    LikesMessagePresenter mPresenter;
    LikesMessageAdapter mAdapter;

    private GlideRequests mGlide;
    /**
     * Page number the next request asks for. It starts at 1, is reset to 1 by every refresh and
     * goes up by one for each non-null list that showList receives.
     */
    private int mNextRequestPage = 1;
    private String mUserId;
    /**
     * Set when the fragment pauses in the middle of a refresh, so that onResume can start it
     * again.
     */
    private boolean mRefreshPending;

    public LikesMessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LikesMessageFragment.
     */
    public static LikesMessageFragment newInstance() {
        LikesMessageFragment fragment = new LikesMessageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // The request behind an interrupted refresh was disposed in onPause and will never answer,
        // so the refresh is started again.
        if (mRefreshPending) {
            mRefreshPending = false;
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinner is hidden and the refresh remembered before unsubscribe disposes the
        // request, because no response will arrive to hide it.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mRefreshPending = true;
        }
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_likes_message;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // 创建Glide实例
        mGlide = GlideApp.with(this);

        // mGlide is assigned before this call and before any getAdapter call, because the adapter
        // keeps the GlideRequests it is given at construction.
        super.afterCreate(savedInstanceState);
        setActivityTitle("点赞");

        // The login user id is read once and reused for every page request.
        mUserId = MyApplication.getLoginUserId();
        onSwipeRefreshListener();
    }

    @Override
    protected LikesMessageAdapter getAdapter() {
        // Built on first use and then reused, so its listeners are attached only once.
        if (mAdapter == null) {
            mAdapter = new LikesMessageAdapter(mGlide);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Repeated quick taps are ignored, so one tap opens one screen.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    LikesInfo info = mAdapter.getItem(position);
                    // Object type 1 opens the moment detail with the object id and user id; any
                    // other type opens the comment detail.
                    if (info.getObjType() == 1) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment");
                        mInteraction.putString("KEY_ARG_PARAMETER", info.getObjId());
                        mInteraction.putString("KEY_ARG_PARAMETER_2", info.getUserId());
                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        // Maps the object type to the comment-detail type: 2 gives 1, 3 gives 2,
                        // and any other value gives 3.
                        int type = 0;
                        if (info.getObjType() == 2) {
                            type = 1;
                        } else if (info.getObjType() == 3) {
                            type = 2;
                        } else {
                            type = 3;
                        }

                        // Comment detail receives a CommentInfo assembled from the notification's
                        // own fields, not a fetched comment.
                        CommentInfo commentInfo = new CommentInfo();
                        commentInfo.setId(info.getObjId());
                        commentInfo.setContent(info.getObjContent());
                        commentInfo.setUserId(info.getUserId());
                        commentInfo.setUserAvatar(info.getAvatar());
                        commentInfo.setUserNickname(info.getNickName());

                        // The shared bundle is cleared first so keys from an earlier tap can't
                        // carry over, then it goes to the host listener.
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
                        mInteraction.putInt("KEY_ARG_PARAMETER", type);
                        mInteraction.putParcelable("KEY_ARG_PARAMETER_2", commentInfo);
                        mListener.onFragmentInteraction(mInteraction);
                    }
                }
            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    mAdapter.getItem(position);
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Load-more never shows the swipe spinner; the counter moves only when
                    // showList gets the answer.
                    mPresenter.getList(false, mNextRequestPage, mUserId);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Starting again at page 1 makes showList treat the answer as a fresh list.
        mNextRequestPage = 1;
        // Drops a load-more response still in flight, so it can't be taken as page one.
        mPresenter.unsubscribe();
        // Load-more stays off during the refresh, so scrolling can't request page 2 first;
        // showList turns it back on when page one has items or the request fails.
        getAdapter().setEnableLoadMore(false);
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
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    /**
     * The empty view and the error view both retry the same way: show the loading view, then
     * refresh from page 1.
     */
    @Override
    protected void onEmptyClickListener() {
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
    public void setPresenter(LikesMessagePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String error) {
        // Messages for which StringUtil.notEmpty is false are skipped, so such a failure produces
        // no toast.
        if (!StringUtil.notEmpty(error)) {
            return;
        }
        showToastShort(error);
    }

    @Override
    public void showList(List<LikesInfo> data) {
        // A null list marks a failed request: the pending load-more is marked failed and
        // re-enabled for a retry, and the page counter stays where it is.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Page one is detected before the counter moves. For example, after a refresh the counter
        // is 1, so the list replaces the adapter's data and the counter becomes 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;

        int size = data == null ? 0 : data.size();
        // An empty first page replaces the list and shows the empty view, and load-more stays
        // disabled from the refresh.
        if (isRefresh && size == 0) {
            // 页面无有效数据
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
        } else {
            if (isRefresh) {
                // 有数据，第一页
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(data);
            } else {
                // 有数据
                if (size > 0) {
                    getAdapter().addData(data);
                }
            }
            // A page with fewer than 20 items is treated as the last one. For example, 20 items
            // keep load-more going, while 7 items, or an empty later page, end it.
            if (size < 20) {
                // 剩余数据不足一页
                getAdapter().loadMoreEnd();
            } else {
                // 数据完整
                getAdapter().loadMoreComplete();
            }
        }
    }
}
