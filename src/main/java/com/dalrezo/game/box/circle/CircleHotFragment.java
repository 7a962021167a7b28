/*
 * Shows a paged feed of circle articles under an auto-playing game banner, with a search entry
 * above it, and serves as the view for CircleHotPresenter. A refresh resets mNextRequestPage to 1
 * and asks the presenter for that page; showHostList then replaces or appends rows, advances the
 * page and tells the adapter whether more pages may follow, while showBanner fills the header from
 * the same response. Follow and like taps go through the presenter, and its answers come back in
 * showFollowResult and likeResult, which edit rows in place. EventBus events posted elsewhere
 * trigger refreshes, and pause and resume carry over an interrupted refresh and the video player
 * state.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.VideoActivity;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;
import com.dalrezo.game.box.data.bean.PublishEvent;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.lib.banner.BannerGlideImageLoader;
import com.dalrezo.game.box.personal.PersonalHomeActivity;
import com.dalrezo.game.box.search.SearchActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleHotFragment extends GameBoxRecycleViewFragment implements CircleHotContract.View {
    public static final String TAG = "CircleHotFragment";
    /**
     * Built lazily by getAdapter; other code goes through getAdapter so the listeners are always
     * attached first.
     */
    CircleArticleAdapter mAdapter;
    private TextView mTVSearch;
    private Banner mImgBanner;
    /**
     * Set just before this fragment posts its own ArticleEvent, so that its own subscriber skips
     * the refresh for that one event.
     */
    private boolean mIsThisEvent;
    /**
     * Page the next list request asks for; 1 means the answer replaces the list, and showHostList
     * increments it after each non-null response.
     */
    private int mNextRequestPage = 1;
    private static final int HOST = 0;
    /**
     * Set in onPause when a refresh spinner was showing, so onResume starts that refresh again.
     */
    private boolean mReloadOnResume;

    public static CircleHotFragment newInstance() {
        CircleHotFragment fragment = new CircleHotFragment();
        return fragment;
    }

    public CircleHotFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_circle_hot;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mTVSearch = findViewById(R.id.tv_search);
        mTVSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,SearchActivity.class);
                intent.putExtra("KEY_ARG_PARAMETER", 4);
                startActivity(intent);
            }
        });

        // Inflated against the list's parent without attaching it, then installed below as the
        // adapter's header so the banner scrolls with the articles.
        View bannerLayout = getLayoutInflater().inflate(R.layout.item_banner, (ViewGroup) mRecyclerView.getParent(), false);
        mImgBanner = bannerLayout.findViewById(R.id.iv_banner);
        mImgBanner.setImageLoader(new BannerGlideImageLoader());
        // The banner advances every 5000 ms while autoplay runs, which is between onStart and
        // onStop.
        mImgBanner.setDelayTime(5000);
        mImgBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores a second tap that comes too quickly, so one tap opens only one screen;
                // every tap handler here uses the same guard.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // The presenter stores mBanners from the same response it passes to showBanner, so
                // a banner position indexes the matching GameInfo.
                GameInfo bean = mPresenter.mBanners.get(position);
                // mInteraction is shared by all taps and cleared first so keys from an earlier
                // request don't leak into this one; the host acts on TARGET_VIEW.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                mInteraction.putParcelable("KEY_PARAMS", bean);
                mListener.onFragmentInteraction(mInteraction);
            }
        });
        mImgBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // keep swipe-to-refresh from stealing horizontal banner drags
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        mSwipeRefresh.setEnabled(true);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Re-enabled once the banner settles or goes idle.
                        mSwipeRefresh.setEnabled(false);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mSwipeRefresh.setEnabled(true);
                        break;
                }
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        getAdapter().setHeaderView(bannerLayout);
        // Initial load on creation takes the same path as a pull-to-refresh.
        onSwipeRefreshListener();
    }

    @Override
    protected CircleArticleAdapter getAdapter() {
        // Created only once, so the click, child-click and load-more listeners are attached a
        // single time however often getAdapter is called.
        if (mAdapter == null) {
            // HOST, which is 0, is passed as the adapter's second argument.
            mAdapter = new CircleArticleAdapter(mRecyclerView, HOST);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment");
                    // The detail screen gets the row's aId as its first parameter and its id as
                    // the second.
                    mInteraction.putString("KEY_ARG_PARAMETER", getAdapter().getData().get(position).getaId());
                    mInteraction.putString("KEY_ARG_PARAMETER_2", getAdapter().getData().get(position).getId());
                    mListener.onFragmentInteraction(mInteraction);

                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Looked up before the switch, so every branch acts on the tapped row.
                    final Article article = mAdapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.rl_game:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                            intent.putExtra("group_type_id", article.getGroupTypeId());
                            startActivity(intent);
                            break;
                        case R.id.rl_header:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            Intent intent1 = new Intent(mContext, PersonalHomeActivity.class);
                            intent1.putExtra("KEY_PARAMS",article.getId());
                            startActivity(intent1);
                            break;
                        case R.id.video_view:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            Intent intent2 = new Intent(mContext, VideoActivity.class);
                            intent2.putExtra("KEY_PARAMS",article.getVideoUrl());
                            startActivity(intent2);
                            break;
                        case R.id.tv_add:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Following needs a signed-in user; otherwise only a toast asks for
                            // login and no request goes out.
                            if (MyApplication.isLogin()) {
                                // Success comes back through showFollowResult, which flips every
                                // row of that group, not just this position.
                                mPresenter.follow(false, article.getGroupTypeId(), position);
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                        case R.id.tv_like:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            if (MyApplication.isLogin()) {
                                // The position is handed back in likeResult, which edits only that
                                // row.
                                mPresenter.circleLike(false, article.getaId(), position);
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                        case R.id.tv_share:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Shares a plain-text link built from the article's aId and id through
                            // the system share sheet.
                            new Share2.Builder(mActivity)
                                    .setContentType("text/plain")
                                    .setTextContent(Util.shareUrl(article.getaId(), article.getId()))
                                    .setTitle(getString(R.string.share_wanzhuan))
                                    .build()
                                    .shareBySystem();
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Signed-out users send "-1" as user id, the same rule onSwipeRefreshListener
                    // uses.
                    String user_id = "-1";
                    if (MyApplication.isLogin()) {
                        user_id = MyApplication.mUser.getUserId();
                    }
                    // Passing false keeps the swipe spinner off; the adapter's load-more footer
                    // shows progress and showHostList ends it.
                    mPresenter.getHostList(false, mNextRequestPage, user_id);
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Back to page 1 so showHostList treats the answer as a replacement list.
        mNextRequestPage = 1;
        // Paging is off while the refresh runs so a load-more request can't race it; showHostList
        // turns it on again only when the refreshed page has rows, so an empty first page leaves
        // paging off.
        getAdapter().setEnableLoadMore(false);
        String user_id = "-1";
        if (MyApplication.isLogin()) {
            user_id = MyApplication.mUser.getUserId();
        }
        // Passing true shows the swipe spinner through setLoadingIndicator.
        mPresenter.getHostList(true, mNextRequestPage, user_id);

    }

    @Override
    protected void onEmptyClickListener() {
        // Puts the loading view in place of the empty or error view before retrying.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }


    //region presenter
    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never drop a result.
        return true;
    }

    @Override
    public void setPresenter(CircleHotPresenter circleHostPresenter) {
        mPresenter = circleHostPresenter;
    }

    CircleHotPresenter mPresenter;

    @Override
    public void setLoadingIndicator(boolean active) {
        // When a pull already shows the spinner, turning it on again is skipped; turning it off
        // always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Only messages StringUtil.notEmpty accepts are toasted, so an empty server message shows
        // nothing.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }
    //endregion

    @Override
    public void showHostList(List<Article> data) {
        // A null list marks the pending load-more as failed and leaves paging enabled so the user
        // can try again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Decided before the increment: page 1 means this response answers a refresh.
        boolean mIsRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data == null ? 0 : data.size();
        if (mIsRefresh && size == 0) {
            // Clears the old rows before the empty view is shown.
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
        } else {
            if (mIsRefresh) {
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(data);
            } else {
                if (size > 0) {
                    getAdapter().addData(data);
                }
            }
            // Pages hold up to 20 rows: a refresh returning 20 sets the next page to 2 and keeps
            // paging open, a following page of 7 is appended and loadMoreEnd closes paging, and a
            // refresh of 0 takes the empty-view branch above instead.
            if (size < 20) {
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        }
    }

    @Override
    public void showBanner(List<GameInfo> banners) {
        mImgBanner.setImages(banners).start();
    }

    @Override
    public void showFollowResult(String group_type_id) {

        // Every row with this group id is toggled, since several articles can belong to one group,
        // and each such row's fan count moves by one in the matching direction.
        for (int i = 0; i < getAdapter().getData().size(); i++) {
            if (getAdapter().getData().get(i).getGroupTypeId().equals(group_type_id)) {
                if (getAdapter().getData().get(i).getIsFollow()) {
                    getAdapter().getData().get(i).setIsFollow(false);
                    getAdapter().getData().get(i).setFansNumber(getAdapter().getData().get(i).getFansNumber() - 1);
                    showToastShort(R.string.canceled);
                } else {
                    getAdapter().getData().get(i).setIsFollow(true);
                    getAdapter().getData().get(i).setFansNumber(getAdapter().getData().get(i).getFansNumber() + 1);
                    showToastShort(R.string.add_succeed);
                }
            }
        }
        // Redraws the whole list because any number of rows may have changed.
        getAdapter().notifyDataSetChanged();
        // Set before posting so this fragment's own onUpdateArticle skips one refresh while other
        // subscribers reload.
        mIsThisEvent = true;
        EventBus.getDefault().post(new ArticleEvent());
    }

    @Override
    public void likeResult(int position, boolean result) {
        // Read before the toggle so the count moves by exactly one: liked with 5 becomes unliked
        // with "4", unliked with 5 becomes liked with "6".
        int mLikeCountInteger = getAdapter().getItem(position).getLikeCountInteger();
        // A failed like leaves the row unchanged and shows nothing.
        if (result) {
            if (getAdapter().getItem(position).isLiked()) {
                getAdapter().getItem(position).setLiked(0);
                getAdapter().getItem(position).setLikeCount((mLikeCountInteger - 1) + "");
                showToastShort(R.string.canceled);
            } else {
                getAdapter().getItem(position).setLiked(1);
                getAdapter().getItem(position).setLikeCount((mLikeCountInteger + 1) + "");
                showToastShort(R.string.like_succeed);
            }
            // Redraws only this row instead of the whole list.
            getAdapter().updateItemView(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(requestCode + "---" + resultCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateArticle(ArticleEvent articleEvent) {
        // Refreshes on article changes posted elsewhere; the echo of this fragment's own follow
        // post only clears the flag.
        if (!mIsThisEvent) {
            onSwipeRefreshListener();
        } else {
            mIsThisEvent = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePublishList(PublishEvent publishEvent) {
        // Only a successful publish reloads the list.
        if (publishEvent.isPublish()) {
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mImgBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mImgBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CircleHotPresenter.subscribe has an empty body, so any reload here comes from the flag
        // below.
        mPresenter.subscribe();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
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
        // Clearing the presenter's disposables drops any request still in flight, which is why an
        // open refresh is flagged above and rerun on resume.
        mPresenter.unsubscribe();
        Jzvd.goOnPlayOnPause();
        // Releases every player so no video keeps playing while the fragment is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        // The video player gets the Back press first; only if it doesn't consume it does the base
        // fragment decide.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in afterCreate, so no events arrive after the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
