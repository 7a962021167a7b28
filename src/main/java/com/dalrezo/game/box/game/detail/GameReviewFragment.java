/*
 * Shows the comment list for one game, passed in as a GameInfo argument, and lets the user page
 * through it, like a comment, open a comment or post a new one. Refresh and load-more both call
 * the presenter's getList, and the reply comes back through showList, which uses mNextRequestPage
 * to tell a first page from a later one and to pick the next page. A like goes out through
 * likeComment with its row kept in mLikePosition, and refreshLikeComment flips that row when the
 * reply succeeds. A newly posted comment returns through onActivityResult and refreshComment puts
 * it at the top. The presenter must be attached through setPresenter before the view is created
 * and resumed, since the first refresh in afterCreate and onResume both call it.
 */
package com.dalrezo.game.box.game.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ToastUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.comment.CommentAdapter;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

/**
 * 游戏详情-评论Fragment
 */
public class GameReviewFragment extends GameBoxRecycleViewFragment implements GameReviewContract.View {

    public static final String TAG = "GameReviewFragment";

    /**
     * Packs the game under KEY_ARG_PARAMETER; onCreate reads it back into mItem, which stays null
     * if no arguments were set.
     */
    public static GameReviewFragment newInstance(GameInfo param) {
        GameReviewFragment fragment = new GameReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARG_PARAMETER", param);
        fragment.setArguments(args);
        return fragment;
    }

    private GameInfo mItem;

    /**
     * Row of the last tap.
     */
    private int mCurrentPosition;
    /**
     * Row whose like was last sent. refreshLikeComment reads it back when the like reply arrives.
     */
    private int mLikePosition;
    /**
     * Next page to ask the server for. A value of 1 marks a refresh, and showList moves it on by
     * one after each answer that is not null.
     */
    private int mNextRequestPage = 1;

    private GlideRequests mGlide;

    CommentAdapter mAdapter;
    FloatingActionButton mFaBtn;

    public GameReviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItem = getArguments().getParcelable("KEY_ARG_PARAMETER");
        }
    }

    /**
     * Paired with onPause, where unsubscribe clears the presenter's pending requests, so replies
     * that arrive after the pause are dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_game_review;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // getAdapter builds CommentAdapter with mGlide only once and then caches it, so mGlide is
        // set before the superclass setup and the first refresh below can reach getAdapter.
        this.mGlide = GlideApp.with(this);

        super.afterCreate(savedInstanceState);
        mRecyclerView.setNestedScrollingEnabled(true);

        setEmptyView(R.drawable.icon_empty_comment, R.string.empty_evaluation);

        mFaBtn = findViewById(R.id.floating_action_button);
        mFaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap that comes too quickly is ignored, so the publish screen is not
                // opened twice.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                // mInteraction is a shared bundle, so it is cleared first to drop keys left from
                // any earlier use.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "PublishCommentFragment");
                // Request code REPLY is matched in onActivityResult; the new comment comes back
                // under KEY_ARG_PARAMETER.
                mInteraction.putInt("KEY_ARG_PARAMETER", 2);
                mInteraction.putString("KEY_ARG_PARAMETER_2", mItem.getId());
                Intent intent = new Intent(mContext, ActionActivity.class);
                intent.putExtras(mInteraction);
                startActivityForResult(intent, RequestCode.REPLY);

            }
        });

        // Loads page 1 as soon as the view is ready.
        onSwipeRefreshListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REPLY result is used; the returned comment is added to the top of the
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.REPLY) {
            if (data.getExtras().containsKey("KEY_ARG_PARAMETER")) {
                CommentInfo item = data.getExtras().getParcelable("KEY_ARG_PARAMETER");
                refreshComment(item);
            }
        }
    }

    @Override
    protected CommentAdapter getAdapter() {
        // Built on the first call and reused afterwards, so the listeners below are attached only
        // once.
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(this.mGlide);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    mCurrentPosition = position;

                    CommentInfo item = getAdapter().getItem(position);
                    // Rows without an id are not opened.
                    if (TextUtils.isEmpty(item.getId())) {
                        return;
                    }

                    Intent intent = new Intent(mContext, ActionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_ARG_PARAMETER", 2);
                    bundle.putParcelable("KEY_ARG_PARAMETER_2", item);
                    bundle.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, RequestCode.REPLY);
                }
            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    mCurrentPosition = position;

                    CommentInfo item = getAdapter().getItem(position);
                    // Only the like view is handled; a tap on any other child only updates
                    // mCurrentPosition.
                    switch (view.getId()) {
                        case R.id.tv_like:
                            //点赞
                            if (MyApplication.isLogin()) {
                                mLikePosition = position;
                                // The row is saved here because the like reply carries only
                                // success or failure, not which comment it was for.
                                mPresenter.likeComment(false, item.getId());
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                    }
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Uses the page counter as showList last left it; for example, after a first
                    // page has loaded it asks for page 2.
                    mPresenter.getList(false, mNextRequestPage, mItem.getId());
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
        DividerItemDecoration dividerItem = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItem;
    }


    @Override
    protected void onSwipeRefreshListener() {
        // Restarting at page 1 makes showList treat the answer as a refresh. Load-more is turned
        // off until that answer turns it back on, so a scroll to the bottom cannot ask for a later
        // page in the meantime.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        // Without a game id there is nothing to load, so the hosting activity is closed.
        if (mItem == null || mItem.getId() == null) {
            ToastUtil.showShort(mContext, "参数异常");
            getActivity().finish();
        } else {
            mPresenter.getList(true, mNextRequestPage, mItem.getId());
        }

    }

    @Override
    protected void onEmptyClickListener() {
        // Swaps the empty view for the loading view, then retries with a fresh first page.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();

    }

    @Override
    protected void onThrowableClickListener() {
        // Same retry as onEmptyClickListener, reached from the error view.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        // Returns true in every case, so the presenter's isActive checks never drop a reply meant
        // for this view.
        return true;
    }

    private GameReviewPresenter mPresenter;

    @Override
    public void setPresenter(GameReviewPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Drives the swipe-refresh spinner; the presenter switches it only for requests made with
        // showLoadingUI set, which here means refreshes.
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Empty messages are skipped rather than shown as a blank toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showList(List<CommentInfo> data) {

        // Null is how the presenter reports a failed request. The page counter is left as it was,
        // so the next load-more asks for the same page again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Worked example: a refresh returns 20 comments, so the list is replaced, load-more stays
        // on, loadMoreComplete is called and the counter becomes 2. Page 2 then returns 7, which
        // are appended, and loadMoreEnd stops further paging.
        final boolean isRefresh = (mNextRequestPage == 1);
        ++mNextRequestPage;

        final int count = (data != null) ? data.size() : 0;
        // An empty first page clears the list and shows the empty view, with load-more still off
        // from the refresh.
        if (isRefresh && (count == 0)) {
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

        // Fewer than 20 rows is taken as the last page.
        if (count < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }

    }

    @Override
    public void refreshLikeComment(boolean isSuccess) {
        // Flips the like state and count locally instead of reloading; for example, a liked
        // comment with 5 likes becomes unliked with 4. A failed reply leaves the row untouched.
        CommentInfo item = getAdapter().getItem(mLikePosition);
        int count = item.getLikeCount();
        if (isSuccess) {
            if (item.isLiked()) {
                item.setLiked("0");
                count--;
                item.setLikeCount(count);
            } else {
                item.setLiked("1");
                count++;
                item.setLikeCount(count);
            }

            getAdapter().updateLikeView(mLikePosition);
        }

    }

    public void refreshComment(CommentInfo item) {
        if (item == null) {
            showLoadingError(getString(R.string.comment_failed));
        } else {
            // The new comment goes into the adapter's data list at index 0 and the whole list is
            // redrawn, then the view scrolls to the top so the comment can be seen.
            getAdapter().getData().add(0, item);
            getAdapter().notifyDataSetChanged();

            mRecyclerView.smoothScrollToPosition(0);
            mRecyclerView.setFocusable(true);
            mRecyclerView.setFocusableInTouchMode(true);
        }

    }

}
