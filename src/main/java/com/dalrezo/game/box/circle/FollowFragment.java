/*
 * Shows a circle feed of articles in one of two modes, chosen by the first argument. When it is
 * empty, the fragment pages a followed-articles list from the presenter, under a horizontal header
 * list filled by showMineCircle. When it is set, the fragment shows search results for
 * SearchActivity.mSearchContent, with pull-to-refresh off and load-more ended at once. Every
 * reload goes through onSwipeRefreshListener, which resets mNextRequestPage to 1, and the
 * presenter answers through the FollowContract.View callbacks that fill the adapters. EventBus
 * events, a refresh cut off by onPause, and taps on the empty or error view all restart the list
 * from page 1.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.VideoActivity;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;
import com.dalrezo.game.box.data.bean.PublishEvent;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.personal.PersonalHomeActivity;
import com.dalrezo.game.box.search.SearchActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends GameBoxRecycleViewFragment
        implements FollowContract.View, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final int FOLLOW = 1;
    /**
     * This is the next page to request, starting at 1. Each refresh resets it to 1, and it
     * advances only after a non-null page arrives, so a failed load retries the same page.
     */
    private int mNextRequestPage = 1;

    FollowPresenter mPresenter;
    CircleArticleAdapter mAdapter;
    private FollowHeaderAdapter mHeaderAdapter;

    private TextView mTVLogin;
    private View mView;
    private RecyclerView mRVHeader;
    private RelativeLayout mRLMineCircle;

    private String mParam1;
    private String mParam2;
    /**
     * Set in onPause when the refresh indicator was still spinning, and consumed once in onResume
     * to start that refresh again.
     */
    private boolean mReloadOnResume;

    public FollowFragment() {
    }

    /**
     * A non-empty param1 puts the fragment in search mode; afterCreate and onSwipeRefreshListener
     * branch on it.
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
        return R.layout.fragment_circle_follow;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        super.afterCreate(bundle);
        // Registration here is paired with unregister in onDestroyView. EventBus rejects
        // registering the same subscriber twice, so the two calls must move together.
        EventBus.getDefault().register(this);

        mTVLogin = findViewById(R.id.tv_login);
        mTVLogin.setOnClickListener(this);
        mTVLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTVLogin.getPaint().setAntiAlias(true);

        // The header is inflated against the list's parent without attaching it, so it can later
        // be added to or removed from the article adapter as a header view.
        mView = getLayoutInflater().inflate(R.layout.content_circle_follow_header, (ViewGroup) mRecyclerView.getParent(), false);
        mRLMineCircle = mView.findViewById(R.id.rl_mine_circle);
        mRLMineCircle.setOnClickListener(this);
        mRVHeader = mView.findViewById(R.id.recycler_view);

        mHeaderAdapter = new FollowHeaderAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVHeader.setLayoutManager(linearLayoutManager);
        mRVHeader.setAdapter(mHeaderAdapter);

        // Only follow mode shows the header.
        if (TextUtils.isEmpty(mParam1)){
            getAdapter().setHeaderView(mView);
        }else {
            // 禁止刷新
            mSwipeRefresh.setEnabled(false);
        }


        // Dragging the horizontal header list turns pull-to-refresh off, so a sideways swipe is
        // not taken as a pull, and going idle turns it back on.
        mRVHeader.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mSwipeRefresh.setEnabled(true);
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSwipeRefresh.setEnabled(false);
                }
            }
        });

        mHeaderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                // Passes the tapped header item's group type id to the game center screen.
                intent.putExtra("group_type_id",mHeaderAdapter.getData().get(position).getGroupTypeId());
                startActivity(intent);
            }

        });

        // This starts the first load right away, so mPresenter must already be set through
        // setPresenter. The only exception is a logged-out user in follow mode, where no request
        // is sent.
        onSwipeRefreshListener();
    }

    /**
     * The adapter is built on the first call and cached, so the listeners below are attached only
     * once.
     */
    @Override
    protected CircleArticleAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CircleArticleAdapter(mRecyclerView, FOLLOW);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (MyApplication.isLogin()) {//  跳转帖子详情
                        // Cleared first so keys from an earlier tap do not carry over into this
                        // interaction bundle.
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment");
                        mInteraction.putString("KEY_ARG_PARAMETER", getAdapter().getData().get(position).getaId());
                        mInteraction.putString("KEY_ARG_PARAMETER_2", getAdapter().getData().get(position).getId());
                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        showToastShort(getString(R.string.go_login));
                    }
                }

            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Article item = mAdapter.getData().get(position);
                    // Each case runs its own double-click check, so taps on child views not listed
                    // here do nothing.
                    switch (view.getId()) {
                        case R.id.rl_header:// 跳转个人主页
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            if (MyApplication.isLogin()) {
                                Intent intent = new Intent(mContext, PersonalHomeActivity.class);
                                intent.putExtra("KEY_PARAMS", item.getId());
                                startActivity(intent);
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                        case R.id.tv_like:// 点赞
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            if (MyApplication.isLogin()) {
                                // No spinner is shown for likes, and the presenter reports back
                                // through likeResult with this same position.
                                mPresenter.circleLike(false, item.getaId(), position);
                            } else {
                                showToastShort(R.string.go_login);

                            }
                            break;
                        case R.id.tv_share:// 分享
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Shares a plain-text link, built from the article's aId and id,
                            // through the system share sheet.
                            Share2.Builder builder = new Share2.Builder(mActivity)
                                    .setContentType("text/plain")
                                    .setTextContent(Util.shareUrl(item.getaId(), item.getId()))
                                    .setTitle(getString(R.string.share_wanzhuan));
                            builder.build().shareBySystem();
                            break;
                        case R.id.video_view:// 播放视频
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            Intent intent = new Intent(mContext, VideoActivity.class);
                            intent.putExtra("KEY_PARAMS", item.getVideoUrl());
                            startActivity(intent);
                            break;
                    }

                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Search results are not paged, so search mode has nothing more to load.
                    if (!TextUtils.isEmpty(mParam1)) {
                        getAdapter().loadMoreEnd();
                        return;
                    }
                    // "-1" is sent as the user id when no one is logged in.
                    String userId = "-1";
                    if (MyApplication.isLogin()) {
                        userId = MyApplication.mUser.getUserId();
                    }
                    mPresenter.getFollowList(false, mNextRequestPage, userId);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL,
                false);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration
                        .VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Paging restarts at 1, and load-more stays off until showFollowList receives the first
        // page, so reaching the list end cannot request page 2 while page 1 is loading.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        if (TextUtils.isEmpty(mParam1)){
            // A logged-out user in follow mode gets only the login link: the list and header are
            // hidden and no request is sent.
            if (MyApplication.isLogin()) {
                String userId = MyApplication.mUser.getUserId();
                mTVLogin.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                mPresenter.getFollowList(true, mNextRequestPage, userId);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mTVLogin.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }else {
            // Search mode reruns the search with the text currently held in
            // SearchActivity.mSearchContent.
            mPresenter.search(true, 3, SearchActivity.mSearchContent);
        }
    }

    @Override
    protected void onEmptyClickListener() {
        // Swaps the empty view for the loading view before retrying, so the user sees progress
        // instead of the old message.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        // This is the same retry as onEmptyClickListener, started from the error view.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(FollowPresenter followPresenter) {
        mPresenter = followPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // A request to show the indicator while it is already spinning is ignored; a request to
        // hide it always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Null or empty messages are dropped, so a failure can be reported without a toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showFollowList(List<Article> data) {
        // Null means the request failed. The footer shows its retry state, load-more is
        // re-enabled, and mNextRequestPage is left unchanged so the retry asks for the same page.
        if (data == null) {// 错误信息
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // The page number before incrementing tells a refresh apart from an appended page. After a
        // refresh it is 1, so the data replaces the list and the counter becomes 2.
        boolean isRefresh = mNextRequestPage == 1 ? true : false;
        mNextRequestPage++;

        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
            // An empty first page drops the header and shows the empty view. Otherwise the header
            // is put back, since an earlier empty result may have removed it.
            if (data.size() == 0) {
                getAdapter().removeHeaderView(mView);
                getAdapter().setEmptyView(mVEmpty);
            }else {
                if (TextUtils.isEmpty(mParam1)){
                    getAdapter().setHeaderView(mView);
                }else {
                    // 禁止刷新
                    mSwipeRefresh.setEnabled(false);
                }
            }
        } else if (size > 0) {
            getAdapter().addData(data);
        }

        // The end check treats 20 as a full page. A page of 20 keeps load-more open, while 7
        // items, or an empty page, mark the end and stop further requests.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void showMineCircle(List<Article> datas) {
        // Null means the header request failed. On success the header list is replaced whole,
        // never appended to.
        if (datas == null) {
            mHeaderAdapter.loadMoreFail();
            mHeaderAdapter.setEnableLoadMore(true);
            return;
        } else {
            mHeaderAdapter.setNewData(datas);
        }
    }

    @Override
    public void likeResult(int position, boolean isSuccess) {
        // The count is read before the flag changes, so the new value is this count plus or minus
        // one. A liked item with 5 becomes unliked with 4, and an unliked item with 5 becomes
        // liked with 6.
        int likeCount = getAdapter().getItem(position).getLikeCountInteger();

        // Only a successful request changes the item; on failure the row stays as it was and no
        // toast is shown.
        if (isSuccess) {// 点赞请求成功
            if (getAdapter().getItem(position).isLiked()) {// 取消点赞
                showToastShort(R.string.canceled);

                getAdapter().getItem(position).setLiked(0);
                getAdapter().getItem(position).setLikeCount((likeCount - 1) + "");
            } else {
                showToastShort(R.string.like_succeed);
                getAdapter().getItem(position).setLiked(1);
                getAdapter().getItem(position).setLikeCount((likeCount + 1) + "");
            }
            // Redraws just this row from the updated item instead of reloading the list.
            getAdapter().updateItemView(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Both targets guard against double taps. The circle square needs a login, while the login
        // link does not.
        if (v == mRLMineCircle) {
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            if (MyApplication.isLogin()) {
                startActivity(new Intent(mContext, CirclePiazzaActivity.class));
            } else {
                showToastShort(R.string.go_login);
            }
        } else if (v == mTVLogin) {
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Every subscriber runs on the main thread because it touches views, and each one restarts the
     * list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGameList(ArticleEvent articleEvent) {
        onSwipeRefreshListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateForumSearch(String content) {
        onSwipeRefreshListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePublishList(PublishEvent publishEvent) {// 发布成功后刷新
        // Only events marked as a completed publish refresh the list.
        if (publishEvent.isPublish()) {
            onSwipeRefreshListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrOut(UserInfo user) {// 登录或者退出成功
        // Refreshing here makes the login link, header and list visibility follow the new login
        // state.
        onSwipeRefreshListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is subscribed on every resume and unsubscribed on every pause, which keeps
        // the two calls paired.
        mPresenter.subscribe();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
        // Resumes video playback that was paused in onPause.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh cut off here is started again on resume.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        // Pausing and then releasing all videos stops playback while the fragment is not in front.
        mPresenter.unsubscribe();
        Jzvd.goOnPlayOnPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        // When the video player handles the back press itself, the fragment's own handling is
        // skipped.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in afterCreate, so a later afterCreate can register again.
        EventBus.getDefault().unregister(this);
    }

}
