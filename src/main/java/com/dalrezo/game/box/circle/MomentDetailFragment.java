/*
 * Shows one circle moment with its paged comment list, as the view side of a contract whose
 * presenter comes in through setPresenter and must be set before afterCreate, since that method
 * already starts loading through it. afterCreate inflates a list header with share buttons and an
 * empty frame; showMoment later fills that frame with a layout chosen by the moment's item type.
 * Presenter callbacks update the header or the adapter rows, and the send button's tag decides
 * whether input becomes a comment or a reply. The click listeners store row positions that the
 * later result callbacks use to find the row to change.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amlzq.android.content.res.RUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.KeyboardUtil;
import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.ImagePreviewClick;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.VideoActivity;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.bean.Moment;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;
import com.dalrezo.game.box.news.ArticleDetailAdapter;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子笔记详情.
 */
public class MomentDetailFragment extends GameBoxRecycleViewFragment implements MomentDetailContract.View {
    public static final String TAG = "MomentDetailFragment";
    /**
     * Argument keys: onCreate reads the moment id from the first and the user id from the second.
     * The same keys are reused in the extras sent to ActionActivity, where they carry an int and a
     * comment.
     */
    private static final String KEY_ARG_PARAMETER = "KEY_ARG_PARAMETER";
    private static final String KEY_ARG_PARAMETER_2 = "KEY_ARG_PARAMETER_2";
    MomentDetailPresenter mPresenter;
    private String mMomentId;
    private String mUserId;
    /**
     * Page to request next. A value of 1 means the next showList is a refresh; each non-null
     * showList moves it up by one.
     */
    private int mNextRequestPage = 1;
    ArticleDetailAdapter mAdapter;
    EditText mInput;
    Button mSend;
    /**
     * Row of the last child click in the list, read back by likeCommentResult to find the comment
     * whose like changed.
     */
    private int mCurrentPosition;
    /** The row whose comment the next send replies to. */
    private int mReplyPosition;
    private GlideRequests mGlide;
    /**
     * Built once in afterCreate from the moment and user ids; it is the text every share button
     * sends.
     */
    private String mShareUrl = "";
    FrameLayout frameLayout;
    ImageView mAvatar;
    TextView mNickName;
    TextView mText;
    TextView mTime;
    ImageView mVideoView;
    TextView mLike;
    /**
     * Stays null until the first showMoment. The like toggle reads it, and onPause treats null as
     * a moment load that has not finished.
     */
    private Moment mMoment;
    ImageView ivSaveNative;
    ImageView ivShareWeixin;
    ImageView ivShareWeixinFriend;
    ImageView ivShareQq;
    ImageView ivShareQqspace;
    /**
     * Set by onPause when a first load was cut off; onResume clears it and reloads.
     */
    private boolean mReloadOnResume;

    public MomentDetailFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MomentDetailFragment.
     */
    public static MomentDetailFragment newInstance(String param1, String param2) {
        MomentDetailFragment fragment = new MomentDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARG_PARAMETER, param1);
        args.putString(KEY_ARG_PARAMETER_2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle must use KEY_ARG_PARAMETER and KEY_ARG_PARAMETER_2, or onCreate leaves both ids
     * null.
     */
    public static MomentDetailFragment newInstance(Bundle args) {
        MomentDetailFragment fragment = new MomentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMomentId = getArguments().getString(KEY_ARG_PARAMETER);
            mUserId = getArguments().getString(KEY_ARG_PARAMETER_2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_moment_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Assigned before anything can call getAdapter, which builds the adapter only once and
        // passes it mGlide, so that the cached adapter never holds a null request manager.
        mGlide = GlideApp.with(this);
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.circle_body);
        ButterKnife.bind(this, mContentView);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Inflated against the RecyclerView's parent only for its layout params. attachToRoot is
        // false because the adapter places the header itself, at position 0 ahead of the comments.
        View header = getLayoutInflater().inflate(R.layout.content_moment_detail_head, ((ViewGroup) mRecyclerView.getParent()), false);
        ivSaveNative = header.findViewById(R.id.iv_save_storage);
        ivShareWeixin = header.findViewById(R.id.iv_wechat);
        ivShareWeixinFriend = header.findViewById(R.id.iv_wechat_moments);
        ivShareQq = header.findViewById(R.id.iv_qq);
        ivShareQqspace = header.findViewById(R.id.iv_qzone);

        // All five header icons go to this fragment's onClick, which dispatches on the view id.
        ivSaveNative.setOnClickListener(this);
        ivShareWeixin.setOnClickListener(this);
        ivShareWeixinFriend.setOnClickListener(this);
        ivShareQq.setOnClickListener(this);
        ivShareQqspace.setOnClickListener(this);
        frameLayout = header.findViewById(R.id.frame_layout);
        getAdapter().setHeaderView(header);

        // The input and send button belong to the fragment layout, not the header, so they stay
        // put while the list scrolls.
        mInput = findViewById(R.id.et_comment);
        mSend = findViewById(R.id.btn_action);
        mInput.setOnClickListener(this);
        mSend.setOnClickListener(this);

        mShareUrl = String.format(RemoteAPIs.SHARE_MOMENT, mMomentId, mUserId);

        // The first load runs through the same path as a pull-to-refresh.
        onSwipeRefreshListener();
    }

    @Override
    protected ArticleDetailAdapter getAdapter() {
        // Created lazily and cached, so that the listeners below are attached only once.
        if (mAdapter == null) {
            mAdapter = new ArticleDetailAdapter(mGlide);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A fast second tap is ignored, so one tap does not retarget the reply twice.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Tapping a row turns the next send into a reply: the row position is kept for
                    // replyResult, the comment id goes into the send button's tag, and the hint
                    // shows whom the reply is for.
                    mReplyPosition = position;
                    CommentInfo item = getAdapter().getItem(position);
                    Util.editTextFocus(mInput);
                    KeyboardUtil.showSoftInput(mActivity, mInput);
                    mInput.setHint(getString(R.string.reply) + "  " + item.getUserNicknameWrapper());
                    mSend.setTag(item.getId());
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
                    switch (view.getId()) {
                        // Opens the comment detail inside ActionActivity, selected by the fragment
                        // tag string. It starts for a result with the REPLY code, but
                        // onActivityResult here only hands the result on to super.
                        case R.id.ll_comment_container: {
                            Intent intent = new Intent(mContext, ActionActivity.class);
                            Bundle args = new Bundle();
                            args.putInt(KEY_ARG_PARAMETER, 3);
                            args.putParcelable(KEY_ARG_PARAMETER_2, item);
                            args.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
                            intent.putExtras(args);
                            mActivity.startActivityForResult(intent, RequestCode.REPLY);
                            break;
                        }
                        case R.id.iv_icon:
                            Intent intent = new Intent(mContext, PersonalHomeActivity.class);
                            intent.putExtra("KEY_PARAMS", item.getUserId());
                            startActivity(intent);
                            break;
                        // Only logged-in users can like. The result comes back through
                        // likeCommentResult, which uses mCurrentPosition set above.
                        case R.id.tv_like:
                            if (MyApplication.isLogin()) {
                                mPresenter.likeComment(false, item.getId());
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // Requests the page held in mNextRequestPage; showList advances the counter once data
            // arrives.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    mPresenter.getList(false, mNextRequestPage, mMomentId);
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
        // A vertical divider between rows, drawn with a custom line shape.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_line));
        return itemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Resetting the page and disabling load-more keeps a scroll to the end from asking for
        // page 2 while page 1 is still loading. showList switches load-more back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getMoment(true, mMomentId, mUserId);
        mPresenter.getList(true, mNextRequestPage, mMomentId);
    }

    @Override
    protected void onEmptyClickListener() {
        // Swaps the empty or error view for the loading view, then reloads from page 1.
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
    public void setPresenter(MomentDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String reason) {
        // A null or empty reason shows no toast.
        if (StringUtil.notEmpty(reason)) {
            showToastShort(reason);
        }
    }

    @Override
    public void showMoment(Moment item) {
        mMoment = item;
        View view;
        // item type 10 is a video moment, the others pick an image layout by type
        if (mMoment.getItemType() == 10) {
            view = getLayoutInflater().inflate(R.layout.item_moment_video, frameLayout, false);
            mVideoView = view.findViewById(R.id.video_view);
        } else {
            int viewType;
            // Type 0 uses the same layout as type 1; any other type picks its own layout by name,
            // for example type 3 inflates item_moment_image_3.
            if (mMoment.getItemType() == 0) {
                viewType = 1;
            } else {
                viewType = mMoment.getItemType();
            }
            view = getLayoutInflater().inflate(RUtil.layout("item_moment_image_" + viewType), frameLayout, false);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A reload replaces the moment shown before rather than stacking a second one on it.
        frameLayout.removeAllViews();
        frameLayout.addView(view, layoutParams);

        mAvatar = view.findViewById(R.id.iv_avatar);
        mNickName = view.findViewById(R.id.tv_nickname);

        mTime = view.findViewById(R.id.tv_time);
        mText = view.findViewById(R.id.tv_text);

        mTime.setText(mMoment.getCreateTime());

        mLike = view.findViewById(R.id.tv_like_count);
        mLike.setVisibility(View.VISIBLE);
        // Shows the like count as plain text; likeArticleResult keeps it in sync.
        mLike.setText(mMoment.getClickNum() + "");
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (MyApplication.isLogin()) {
                    // Likes the moment by its id. likeArticleResult flips the local state only
                    // when the request succeeds.
                    mPresenter.likeArticle(false, mMomentId);
                } else {
                    showToastShort(R.string.go_login);
                }
            }
        });

        // The right-hand drawable shows whether the current user has liked the moment.
        if (mMoment.isLike()) {
            mLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like_on, 0);
        } else {
            mLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_circle_like, 0);
        }

        if (TextUtils.isEmpty(mMoment.getUserAvatar())) {
            mAvatar.setImageResource(R.drawable.icon_avatar);
        } else {
            GlideApp.with(this)
                    .load(mMoment.getUserAvatarWrapper())
                    .miniThumb().circleCrop()
                    .into(mAvatar);
        }

        // With no nickname, the default nickname string is formatted with the moment id.
        if (TextUtils.isEmpty(mMoment.getUserNickname())) {
            mNickName.setText(String.format(mContext.getResources().getString(R.string.default_nickname),
                    mMoment.getId()));
        } else {
            mNickName.setText(mMoment.getUserNickname());
        }
        // Empty content hides the text view, so it takes up no space.
        mText.setVisibility(TextUtils.isEmpty(mMoment.getContent()) ? View.GONE : View.VISIBLE);
        mText.setText(mMoment.getContent());

        int size;
        if (mMoment.getItemType() == 10) {
            // Video moments need at least two image entries: index 1 is shown as the still image,
            // and index 0 is handed to VideoActivity when it is tapped.
            GlideApp.with(mContext)
                    .load(mMoment.getImages().get(1))
                    .into(mVideoView);
            mVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("KEY_PARAMS", mMoment.getImages().get(0));
                    startActivity(intent);
                }
            });
        } else {
            // iv_0 is hidden when there are no images. Otherwise each image i goes into the view
            // named iv_i, so with 3 images the layout must contain iv_0, iv_1 and iv_2.
            size = (mMoment.getImages().size() == 0 ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.iv_0).setVisibility(size);
            // Every click listener gets the same list. Once the loop ends it holds all the images,
            // so a preview started from any index can page through them all.
            ArrayList<String> tmp = new ArrayList<>();
            for (int i = 0; i < mMoment.getImages().size(); i++) {
                ImageView imageView = view.findViewById(RUtil.id("iv_" + i));
                GlideApp.with(this)
                        .load(mMoment.getImages().get(i))
                        .appCircle()
                        .into(imageView);
                tmp.add(mMoment.getImages().get(i));
                imageView.setOnClickListener(new ImagePreviewClick(i, tmp));
            }
        }
    }

    @Override
    public void likeArticleResult(boolean isSuccess) {
        // On failure the icon, count and flag are left as they were.
        if (!isSuccess) {
            return;
        }
        // Flips the like flag and moves the count by one, so 5 likes become 4 on unlike and 6 on
        // like, with the icon changed to match.
        if (mMoment.isLike()) {
            mMoment.setIsClick(0);
            mLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_circle_like, 0);
            mMoment.setClickNum(mMoment.getClickNum() - 1);
            mLike.setText(mMoment.getClickNum() + "");
            showToastShort(R.string.canceled);
        } else {
            mMoment.setIsClick(1);
            mLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like_on, 0);
            mMoment.setClickNum(mMoment.getClickNum() + 1);
            mLike.setText(mMoment.getClickNum() + "");
            showToastShort(R.string.like_succeed);
        }
    }

    @Override
    public void showList(List<CommentInfo> data) {
        // Null marks a failed request. The page counter is not advanced, so the next load-more
        // asks for the same page again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Whether this is a refresh is read before the counter moves on.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        // An empty first page shows the empty view and returns before any load-more end state is
        // set.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // A page holds up to 20 comments. For example 7 comments mark the list as finished, while
        // 20 leave load-more open for the next page.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void commentResult(CommentInfo item) {
        // A null item means the comment was not posted; the typed text stays in the input.
        if (item == null) {
            showLoadingError(getString(R.string.comment_failed));
        } else {
            KeyboardUtil.hideSoftInput(mActivity, mInput);
            // Data index 0 is the "all comments" section row, so the new comment goes right below
            // it at index 1; with the header that is adapter position 2.
            getAdapter().addData(Math.min(1, getAdapter().getData().size()), item);
            final int size = getAdapter().getData().size();
            mRecyclerView.smoothScrollToPosition(1);

            mRecyclerView.setFocusable(true);
            mRecyclerView.setFocusableInTouchMode(true);
            // The send tag is left as it is, so the next send is still a top-level comment.
            mInput.setText("");
        }
    }

    @Override
    public void replyResult(CommentInfo item) {
        // The reply is added to the row stored at tap time in mReplyPosition, not the one in
        // mCurrentPosition.
        Log.d(mCurrentPosition);
        if (item == null) {
            showLoadingError(getString(R.string.reply_failed));
        } else {
            KeyboardUtil.hideSoftInput(mActivity, mInput);
            // The reply is attached to the comment replied to and its count grows by one, so 3
            // replies become 4.
            getAdapter().getItem(mReplyPosition).addReply(item);
            int count = getAdapter().getItem(mReplyPosition).getReplyCount();
            getAdapter().getItem(mReplyPosition).setReplyCount(++count);
            getAdapter().updateReplyView(mReplyPosition);
            getAdapter().notifyDataSetChanged();
            mInput.setText("");
            // Clearing the tag and putting back the default hint returns the input to top-level
            // comment mode.
            mSend.setTag(null);
            mInput.setHint(R.string.circle_comment_hint);

        }
    }

    @Override
    public void showShareResult() {

    }

    @Override
    public void likeCommentResult(boolean isSuccess) {
        // The row comes from the last child click; the count changes only when the request
        // succeeded.
        CommentInfo item = getAdapter().getItem(mCurrentPosition);
        int count = item.getLikeCount();
        if (isSuccess) {
            // The liked flag is kept as the string "0" or "1", and the count moves by one with it,
            // so 2 likes become 3 when liking.
            if (item.isLiked()) {
                item.setLiked("0");
                item.setLikeCount(--count);
            } else {
                item.setLiked("1");
                item.setLikeCount(++count);
            }
            getAdapter().updateLikeView(mCurrentPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending passes a double-tap guard, a login check and an empty-text check on the
            // trimmed input, in that order, before any request.
            case R.id.btn_action:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                if (!MyApplication.isLogin()) {
                    showLoadingError(getString(R.string.go_login));
                    return;
                }
                String comment = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    showToastShort(R.string.please_enter_comment);
                    return;
                }
                // A null or empty tag means no row was tapped, so a new comment is posted on the
                // moment; otherwise the tag is the parent comment id.
                String parentId = (String) mSend.getTag();
                if (TextUtils.isEmpty(parentId)) {
                    mPresenter.sendComment(false, mMomentId, comment);
                } else {
                    mPresenter.replyComment(false, parentId, comment);
                }
                break;

            case R.id.et_comment:
                Util.editTextFocus(mInput);
                KeyboardUtil.showSoftInput(mActivity, mInput);
                break;

            case R.id.ib_like:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!MyApplication.isLogin()) {
                    showLoadingError(getString(R.string.go_login));
                    return;
                }
                mPresenter.likeArticle(false, mUserId);
                break;

            case R.id.iv_qq:
                // Shares the URL as plain text through a system share intent aimed at one fixed
                // external activity, not through the share library.
                new Share2.Builder(getActivity())
                        .setContentType("text/plain")
                        .setTextContent(mShareUrl)
                        .setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                        .setTitle("Share TEXT To qq")
                        .build()
                        .shareBySystem();
                break;

            case R.id.iv_wechat:
                // WeChat, Moments and Qzone all go through the share helper below, with the same
                // URL.
                share(SHARE_MEDIA.WEIXIN, mShareUrl);
                break;

            case R.id.iv_wechat_moments:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, mShareUrl);
                break;

            case R.id.iv_qzone:
                share(SHARE_MEDIA.QZONE, mShareUrl);
                break;
            case R.id.iv_save_storage:
                showToastShort(getString(R.string.wait_developed));
                break;
            default:
                break;

        }
    }

    /**
     * Shares the URL as text only on the given platform. The callback shows a toast for success,
     * failure and cancel, and does nothing on start.
     */
    private void share(SHARE_MEDIA channel, String url) {
        new ShareAction(getActivity())
                .setPlatform(channel)
                .withText(url)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToastShort(getString(R.string.share_succeed));
                    }

                    /**
                     * @descrption 分享失败的回调
                     * @param share_media 平台类型
                     * @param throwable 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToastShort(getString(R.string.share_failure));
                    }

                    /**
                     * @descrption 分享取消的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToastShort(getString(R.string.cancel_share));
                    }
                }).share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is subscribed again on each resume, to match the unsubscribe in onPause.
        mPresenter.subscribe();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page 1 or the moment not yet shown: the cut-off load is started again on resume.
        if (mNextRequestPage == 1 || mMoment == null) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        // Unsubscribing comes after the reload check, so that check sees the state as it was
        // before the pause.
        mPresenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the share API's hold on this fragment's resources each time the view is torn down.
        UMShareAPI.get(mContext).release();
    }
}
