/*
 * Shows one user's circle posts as a refreshable list and lets the viewer open, share, like or
 * play them. afterCreate builds the repository, scheduler provider and disposable set, then starts
 * a refresh. onSwipeRefreshListener resets the page counter and calls getList, whose Rx
 * subscription fetches posts on the io scheduler. On the ui scheduler it marks each post as video
 * or image, builds its image list and hands the result to showList. Likes go through circleLike
 * and likeResult, which update the row in place. Every subscription joins mCompositeDisposable,
 * which onPause clears, so responses arriving after a pause are dropped.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ThrowableUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.VideoActivity;
import com.dalrezo.game.box.circle.CircleArticleAdapter;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 个人家园圈子
 */

public class PersonalCircleFragment extends GameBoxRecycleViewFragment {
    public static final String TAG = "PersonalCircleFragment";
    /**
     * Passed as the second argument of the CircleArticleAdapter constructor.
     */
    private static final int FOLLOW = 0x1;
    /**
     * User whose posts are listed; taken from the fragment argument, or set to mMasterId in
     * afterCreate when that argument is missing or empty.
     */
    private String mUserId;
    /**
     * Id of the logged-in user, read in afterCreate and sent with mUserId in every list request.
     */
    private String mMasterId;

    /**
     * Page counter used by showList: 1 means the next result replaces the list, and each non-null
     * result increments it.
     */
    private int mNextRequestPage = 1;

    /**
     * Set in afterCreate; getList and circleLike use it without a check, so neither may run before
     * afterCreate.
     */
    @NonNull
    private SimpleRepository mSimpleRepository;
    @NonNull
    private BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every list and like subscription; cleared in onPause, which disposes them.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;
    CircleArticleAdapter mAdapter;

    /**
     * Stores userId under KEY_ARG_PARAMETER, the key onCreate reads back; a null userId later
     * falls back to the logged-in user.
     */
    public static PersonalCircleFragment newInstance(String userId) {
        PersonalCircleFragment fragment = new PersonalCircleFragment();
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
    protected int getLayoutResId() {
        return R.layout.fragment_circle_follow;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        mSimpleRepository = Injection.provideSimpleRepository(mContext);
        mSchedulerProvider = Injection.provideSchedulerProvider();
        mCompositeDisposable = new CompositeDisposable();
        mVEmpty = getLayoutInflater().inflate(R.layout.content_empty, null);
        mRecyclerView.setNestedScrollingEnabled(true);
        mMasterId = MyApplication.getLoginUserId();
        // A missing or empty target user means the logged-in user's own page.
        if(TextUtils.isEmpty(mUserId)){
            mUserId = mMasterId;
        }
        // The repository, schedulers and disposable set must exist before this call, because it
        // reaches getList, which uses all three.
        onSwipeRefreshListener();
    }

    @Override
    protected CircleArticleAdapter getAdapter() {
        // Built lazily once; later calls return the same adapter with its listeners already
        // attached. Load-more starts disabled, and showList turns it on only after a non-empty
        // first page.
        if (mAdapter == null) {
            mAdapter = new CircleArticleAdapter(mRecyclerView, FOLLOW);
            mAdapter.setEnableLoadMore(false);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Repeated taps are ignored. Otherwise the shared mInteraction bundle is
                    // cleared and refilled with the target view, the fragment tag, and the post's
                    // aId and id, then handed to mListener.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    PersonalCircleFragment.this.mInteraction.clear();
                    PersonalCircleFragment.this.mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    PersonalCircleFragment.this.mInteraction.putString("KEY_FRAGMENT_TAG", "MomentDetailFragment");
                    PersonalCircleFragment.this.mInteraction.putString("KEY_ARG_PARAMETER", PersonalCircleFragment.this.getAdapter().getData().get(position).getaId());
                    PersonalCircleFragment.this.mInteraction.putString("KEY_ARG_PARAMETER_2", PersonalCircleFragment.this.getAdapter().getData().get(position).getId());
                    PersonalCircleFragment.this.mListener.onFragmentInteraction(PersonalCircleFragment.this.mInteraction);
                }
            });
            //添加子view点击事件
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row is read before the switch, so every child click refers to the post
                    // at the clicked position.
                    Article article = PersonalCircleFragment.this.mAdapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.tv_share:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Builds a plain-text system share whose text is the link
                            // Util.shareUrl makes from the post's aId and id.
                            Share2.Builder builder = new Share2.Builder(mActivity);
                            builder.setContentType("text/plain");
                            builder.setTextContent(Util.shareUrl(article.getaId(), article.getId()));
                            builder.setTitle(PersonalCircleFragment.this.getString(R.string.share_wanzhuan));
                            Share2 share2 = builder.build();
                            share2.shareBySystem();
                            break;
                        case R.id.tv_like:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // circleLike is passed false so the swipe-refresh spinner stays
                            // hidden; without a login only a toast is shown and nothing is sent.
                            if (MyApplication.isLogin()) {
                                PersonalCircleFragment.this.circleLike(false, article.getaId(), position);
                            } else {//登录
                                PersonalCircleFragment.this.showToastShort(R.string.go_login);
                            }
                            break;
                        case R.id.rl_header:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            break;
                        case R.id.video_view:
                            // Opens VideoActivity with the post's video URL under KEY_PARAMS; this
                            // case has no double-click guard.
                            Intent intent1 = new Intent(mContext, VideoActivity.class);
                            intent1.putExtra("KEY_PARAMS", article.getVideoUrl());
                            startActivity(intent1);
                            break;
                    }
                }
            });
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
        // Rows are separated by the shape_divider_empty_line drawable.
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItemDecoration;
    }

    /**
     * 非滚动条刷新
     */
    @Override
    protected void onSwipeRefreshListener() {
        // Going back to page 1 makes showList replace the list instead of appending, and load-more
        // stays off while the refresh runs.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        getList(true, mMasterId, mUserId);
    }


    /**
     * Always returns true, so the isActive checks in the response handlers never skip a result.
     */
    public boolean isActive() {
        return true;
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

    private void setLoadingIndicator(boolean active) {
        // Does not restart the spinner when the swipe gesture already has it running; turning it
        // off always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    private void showLoadingError(String errorMsg) {
        // Toasts errorMsg only when StringUtil.notEmpty accepts it, so no blank toast appears.
        if (StringUtil.notEmpty(errorMsg)) {
            showToastShort(errorMsg);
        }
    }

    private void showList(List<Article> datas) {
        // A null list means the request produced no data: load-more is marked failed and
        // re-enabled, and the page counter is left as is.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // isRefresh is read before the increment; e.g. after a refresh the counter is 1, so this
        // result replaces the list and the counter becomes 2.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        int size = datas == null ? 0 : datas.size();
        // An empty first page clears the list and shows mVEmpty.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(datas);
            getAdapter().setEmptyView(mVEmpty);//显示空图标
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
        // A page of fewer than 20 rows is taken as the last one: 7 rows calls loadMoreEnd, while
        // 20 rows calls loadMoreComplete and leaves loading more open.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Video playback follows the fragment: it resumes on resume, and on pause it is paused and
        // every player is released.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here disposes pending list and like requests, so none of their callbacks touch
        // the views after a pause.
        mCompositeDisposable.clear();
        Jzvd.goOnPlayOnPause();
        Jzvd.releaseAllVideos();

    }

    @Override
    public boolean onBackPressed() {
        // The video player gets the back press first; only when Jzvd.backPress returns false does
        // the base class handle it.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * userId and userId2 go to getMomentList in that order; onSwipeRefreshListener passes the
     * logged-in id first and the target id second. When showLoadingUI is true, the spinner is
     * turned on before the request and off in both the success and the error handler.
     */
    public void getList(boolean showLoadingUI, String userId, String userId2) {
        if (showLoadingUI) {
            setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getMomentList(userId, userId2)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    // Code 0 is success; any other code only toasts bean.message and leaves the
                    // list unchanged.
                    if (bean.code == 0) {
                        if (bean.data != null) {
                            List<Article> list = bean.data;
                            // Each post is prepared here, on the ui scheduler, before showList
                            // sees it: its row type is set and its image list is built.
                            for (Article article : list) {
                                // The regex matches a dotted extension anywhere in picUrl. For
                                // example, a value containing "x.mp4" is typed as video (1);
                                // otherwise the row is an image (0).
                                String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b";
                                Pattern p = Pattern.compile(reg);
                                boolean isVideo = !TextUtils.isEmpty(article.getPicUrl()) && p.matcher(article.getPicUrl()).find();
                                if (isVideo) {
                                    article.setItemTypeId(1);//视频类型
                                } else {
                                    article.setItemTypeId(0);//图片类型
                                }

                                // picUrl is parsed as a JSON array of image paths.
                                // Util.getArticleImgUrl turns each entry into a URL, which serves
                                // as both thumbnail and large image at 110 by 110. A picUrl that
                                // is not a JSON array makes the JSONArray constructor throw.
                                if (!TextUtils.isEmpty(article.getPicUrl())) {
                                    JSONArray ja = new JSONArray(article.getPicUrl());
                                    ArrayList<String> images = new ArrayList<>();
                                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                                    for (int j = 0; j < ja.length(); j++) {
                                        String url = ja.get(j).toString();
                                        url = Util.getArticleImgUrl(url);
                                        images.add(url);
                                        ImageInfo info = new ImageInfo();
                                        info.setThumbnailUrl(url);
                                        info.setBigImageUrl(url);
                                        info.setImageViewHeight(110);
                                        info.setImageViewWidth(110);
                                        imageInfo.add(info);
                                    }
                                    article.setImageInfos(imageInfo);
                                }
                            }


                        }
                        // Called even when bean.data is null, which showList treats as a failed
                        // load.
                        showList(bean.data);
                    } else {
                        showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // Errors are logged, the spinner is stopped if this call started it, and the
                    // wrapped message is toasted.
                    Log.w(Log.TAG, throwable);
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Sends circleLike for aId; position is kept so likeResult can update that row when the
     * response arrives.
     */
    public void circleLike(boolean showLoadingUI, String aId, int position) {
        if (showLoadingUI) {
            setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.circleLike(aId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(beans -> {
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    // Only code 0 counts as success; any other code leaves the row unchanged and
                    // shows no message.
                    likeResult(position, beans.code == 0 ? true : false);
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        setLoadingIndicator(false);
                    }
                    showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    private void likeResult(int position, boolean isSuccess) {
        // The row's current liked flag picks the direction: a liked post with 5 likes becomes
        // unliked with 4, and an unliked one with 5 becomes liked with 6. The count is stored back
        // as a string, and only that row is redrawn.
        int count = getAdapter().getItem(position).getLikeCountInteger();
        if (isSuccess) {
            if (getAdapter().getItem(position).isLiked()) {
                showToastShort(R.string.canceled);
                getAdapter().getItem(position).setLiked(0);
                getAdapter().getItem(position).setLikeCount("" + --count);
            } else {
                showToastShort(R.string.like_succeed);
                getAdapter().getItem(position).setLiked(1);
                getAdapter().getItem(position).setLikeCount("" + ++count);
            }
            getAdapter().notifyItemChanged(position);
        }

    }
}
