/*
 * Fragment that shows a paged list of circle articles for one group type id, taken from its
 * arguments, and forwards every load and like to MomentListPresenter. A refresh resets
 * mNextRequestPage to 1 and disables load-more. Each page delivered to showDynamicList advances
 * that counter, so the next load-more asks for the following page. Signed-out users are sent with
 * user id "-1". Row taps open detail, game-circle, profile, share or video screens. A PublishEvent
 * from the EventBus triggers a refresh, and pause and resume keep the video player and any pending
 * first page in step.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.dalrezo.game.box.data.bean.PublishEvent;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentListFragment extends GameBoxRecycleViewFragment implements MomentListContract.View {
    @SuppressWarnings("unused")
    public static final String TAG = "MomentListFragment";
    MomentListPresenter mPresenter;

    private static final int DYNAMIC = 2;

    private String mUserId;
    /**
     * Overwritten in onCreate by the argument set in newInstance. Bundle.getString yields null if
     * arguments exist but lack that key.
     */
    private String mGroupTypeId = "0"; //default " 0 "
    /**
     * The page the next request asks for. A value of 1 means the next showDynamicList call is
     * handled as a refresh.
     */
    private int mNextRequestPage = 1;
    /**
     * Set only in afterCreate and never cleared, so the automatic first refresh runs at most once
     * per fragment instance, even if the view is rebuilt.
     */
    private boolean isLoading;
    /**
     * Set by onPause when the first page had not yet been shown, and consumed by onResume to
     * trigger a reload.
     */
    private boolean mReloadOnResume;

    private CircleArticleAdapter mAdapter; //动态数据列表

    public static MomentListFragment newInstance(String param) {
        MomentListFragment fragment = new MomentListFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_PARAMETER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupTypeId = getArguments().getString("KEY_ARG_PARAMETER");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_moment_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // matching register and unregister.
        EventBus.getDefault().register(this);
        mRecyclerView.setNestedScrollingEnabled(true);
        if (!isLoading) { //防重处理
            isLoading = true;
            onSwipeRefreshListener();
        }
    }


    @Override
    protected CircleArticleAdapter getAdapter() {
        // Built lazily once. Every caller goes through getAdapter(), so the listeners below are
        // attached only when the adapter is first created.
        if (mAdapter == null) {
            mAdapter = new CircleArticleAdapter(mRecyclerView, DYNAMIC);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    //点击条目，跳转新页面
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity"); //目标ActionActivity
                    mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment"); //目标MomentDetailFragment
                    // The tapped article's aId and id are passed as the two arguments of the
                    // detail fragment.
                    mInteraction.putString("KEY_ARG_PARAMETER", getAdapter().getData().get(position).getaId());
                    mInteraction.putString("KEY_ARG_PARAMETER_2", getAdapter().getData().get(position).getId());
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The article is read before the switch, so every branch acts on the same row.
                    final Article article = mAdapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.rl_game: //跳转游戏圈子页
                            if (ViewUtil.isFastDoubleClick()) return; //防重被点击
                            Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                            intent.putExtra("group_type_id", article.getGroupTypeId());
                            startActivity(intent);
                            break;
                        case R.id.rl_header: //跳转个人中心
                            if (ViewUtil.isFastDoubleClick()) return; //防重被点击
                            Intent intent1 = new Intent(mContext, PersonalHomeActivity.class);
                            intent1.putExtra("KEY_PARAMS", article.getId());
                            startActivity(intent1);
                            break;
                        case R.id.tv_like: //点赞
                            if (ViewUtil.isFastDoubleClick()) return; //防重被点击
                            // 登录的情况下点赞
                            if (MyApplication.isLogin()) {
                                // position is passed along so likeResult can update the same row.
                                // Signed-out users get only a login prompt.
                                mPresenter.likeArticle(false, article.getaId(), position);
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                        case R.id.tv_share: //分享
                            if (ViewUtil.isFastDoubleClick()) return; //防重被点击
                            Share2.Builder builder = new Share2.Builder(mActivity)
                                    .setContentType("text/plain")
                                    .setTextContent(Util.shareUrl(article.getaId(), article.getId()))
                                    .setTitle(getString(R.string.share_wanzhuan));
                            builder.build().shareBySystem();
                            break;
                        case R.id.video_view: // 跳转到播放全屏视频的Activity
                            if (ViewUtil.isFastDoubleClick()) return; //防重被点击
                            Intent intent2 = new Intent(mContext, VideoActivity.class);
                            intent2.putExtra("KEY_PARAMS", article.getVideoUrl());
                            startActivity(intent2);
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more uses the same page counter and user-id rule as a refresh, but
                    // never shows the loading UI.
                    Log.d(mNextRequestPage);
                    if (MyApplication.isLogin()) {
                        String userId = MyApplication.mUser.getUserId(); //登录
                        mPresenter.getDynamic(false, userId, mGroupTypeId, mNextRequestPage); //加载下一页数据
                    } else { //未登陆
                        mPresenter.getDynamic(false, "-1", mGroupTypeId, mNextRequestPage); //加载下一页数据
                    }
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL, false);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Load-more stays off until a refresh response turns it back on, so a page fetch cannot
        // run alongside the refresh.
        getAdapter().setEnableLoadMore(false);
        if (MyApplication.isLogin()) {
            String userId = MyApplication.mUser.getUserId(); //登录
            mPresenter.getDynamic(true, userId, mGroupTypeId, mNextRequestPage); //刷新，加载页
        } else {
            mPresenter.getDynamic(true, "-1", mGroupTypeId, mNextRequestPage); //未登陆
            // For signed-out users the swipe spinner is stopped right away, instead of waiting for
            // the response.
            mSwipeRefresh.setRefreshing(false); //针对非登录状态的刷新处理
        }
    }

    @Override
    protected void onEmptyClickListener() {
        getAdapter().setEmptyView(mVLoad); //空--->loading
        onSwipeRefreshListener(); //手动加载数据
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad); //异常--->loading
        onSwipeRefreshListener(); //手动加载数据
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(MomentListPresenter dynamicPresenter) {
        mPresenter = dynamicPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // swipeRefreshLayout的显示
        if (active && mSwipeRefresh.isRefreshing()) {
            // A request to show the spinner while it is already showing is ignored. Hiding always
            // goes through.
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String msg) {
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showDynamicList(List<Article> datas) {
        // null marks a failed request. Load-more is marked failed and re-enabled so the user can
        // retry, and the page counter does not advance.
        if (datas == null) {
            getAdapter().loadMoreFail(); //直接加载更多失败
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Trace: a 20-item response to a refresh makes isRefresh true and the counter 2, replaces
        // the data and calls loadMoreComplete. A following 7-item response makes the counter 3,
        // appends the items and calls loadMoreEnd, because fewer than 20 came back.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        int size = (datas == null ? 0 : datas.size());
        // An empty first page shows mVEmpty and leaves load-more disabled, as the refresh set it.
        if (isRefresh && size == 0) {
            getAdapter().setEmptyView(mVEmpty); //刷新+无数据，显示空布局
            getAdapter().setNewData(datas);
            return;
        }
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(datas);
        } else if (size > 0) {
            getAdapter().addData(datas);
        }
        // 20 is the page size this check expects. A full page may be followed by an empty one,
        // which then ends loading through loadMoreEnd.
        if (size < 20) { //不足一页，加载齐备
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete(); //加载完成
        }
    }


    @Override
    public void likeResult(int position, boolean isSuccess) {
        // Only a successful call changes the row. It flips the liked flag and moves the count by
        // one, so liked with 5 becomes unliked with 4, and then redraws just that row. A failed
        // like leaves the row unchanged and shows nothing.
        int count = getAdapter().getItem(position).getLikeCountInteger();
        if (isSuccess) {
            if (getAdapter().getItem(position).isLiked()) {
                getAdapter().getItem(position).setLiked(0);
                getAdapter().getItem(position).setLikeCount(--count + "");
                showToastShort(R.string.canceled);
            } else {
                getAdapter().getItem(position).setLiked(1);
                getAdapter().getItem(position).setLikeCount(++count + "");
                showToastShort(R.string.like_succeed);
            }
            getAdapter().updateItemView(position);
        }
    }


    /**
     * 更新动态列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDynamicList(PublishEvent publishEvent) {
        // Only events whose isPublish() is true reload the list from page 1.
        if (publishEvent.isPublish()) {
            onSwipeRefreshListener();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // Reloads once after a pause that happened before the first page arrived.
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While mNextRequestPage is still 1, no page has been shown since the last refresh. So the
        // spinner is stopped and a full refresh is queued for onResume before the presenter is
        // unsubscribed.
        if (mNextRequestPage == 1) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        mPresenter.unsubscribe();
        Jzvd.goOnPlayOnPause();
        // All videos are released on pause, so no playback continues while the fragment is not
        // resumed.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        // When the video player consumes the back press, for example to leave full screen, the
        // fragment reports the press as handled.
        if (Jzvd.backPress()) {
            // 视频播放处理返回
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
