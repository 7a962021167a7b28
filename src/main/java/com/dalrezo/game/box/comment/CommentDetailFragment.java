/*
 * Shows one comment with its replies and a reply input. afterCreate builds a header from the
 * comment passed in the arguments and starts a refresh. Each refresh or load-more asks the
 * presenter for a page, and the page-1 answer also rebinds the header and puts a section row at
 * the top. Tapping a reply row stores it in the input's tag as the reply target, and sending
 * passes its id, or "0" for the top comment; replyResult then inserts the new reply near the top.
 * The presenter must be attached through setPresenter before afterCreate or onResume runs, since
 * both call it.
 */
package com.dalrezo.game.box.comment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.KeyboardUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

/**
 * 回复详情
 */
public class CommentDetailFragment extends GameBoxRecycleViewFragment implements CommentDetailContract.View {

    public static final String TAG = "CommentDetailFragment";

    private static final String KEY_ARG_PARAMETER = "KEY_ARG_PARAMETER";
    private static final String KEY_ARG_PARAMETER_2 = "KEY_ARG_PARAMETER_2";

    ImageView mIcon;
    TextView mTitle;
    TextView mSubTitle;
    TextView mContent;
    TextView mLike;

    EditText mInput;
    Button mSend;

    CommentAdapter mAdapter;

    private GlideRequests mGlide;

    /**
     * Object type id passed unchanged into every list and reply request.
     */
    private int mObjTypeId;
    /**
     * The comment whose replies are shown. It must be non-null in the arguments, since afterCreate
     * binds it and every request uses its id.
     */
    private CommentInfo mItem;

    /**
     * Next page to request. A refresh resets it to 1, and it grows only when a page actually
     * arrives.
     */
    private int mNextRequestPage = 1;

    private CommentDetailPresenter mPresenter;
    /**
     * Set when onPause interrupts a refresh, so the lost request is repeated on the next onResume.
     */
    private boolean mReloadOnResume;

    /**
     * Packs the object type id and the comment into the arguments that onCreate reads back.
     */
    public static CommentDetailFragment newInstance(int objTypeId, CommentInfo item) {
        Bundle args = new Bundle();
        args.putInt(KEY_ARG_PARAMETER, objTypeId);
        args.putParcelable(KEY_ARG_PARAMETER_2, item);
        return newInstance(args);
    }

    public static CommentDetailFragment newInstance(Bundle args) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mObjTypeId = getArguments().getInt(KEY_ARG_PARAMETER);
            mItem = getArguments().getParcelable(KEY_ARG_PARAMETER_2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unsubscribe below cancels the pending request, so its callback would never stop the
        // spinner. Stopping it here and flagging a reload keeps the screen consistent.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // must be ready before the base class builds the adapter
        mGlide = GlideApp.with(this);
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.reply_detail);// 回复详情

        mRecyclerView.setNestedScrollingEnabled(true);

        // The list's parent is used only for layout params. The header is attached through the
        // adapter, so it scrolls with the replies and sits before data position 0.
        android.view.View header = getLayoutInflater().inflate(R.layout.content_comment_detail, (ViewGroup) mRecyclerView.getParent(), false);
        header.setOnClickListener(this);
        mIcon = header.findViewById(R.id.iv_icon);
        mTitle = header.findViewById(R.id.tv_title);
        mSubTitle = header.findViewById(R.id.tv_sub_title);
        mContent = header.findViewById(R.id.tv_content);
        mLike = header.findViewById(R.id.tv_like);

        getAdapter().setHeaderView(header);

        mInput = findViewById(R.id.et_comment);
        mSend = findViewById(R.id.btn_action);
        mInput.setOnClickListener(this);
        mSend.setOnClickListener(this);

        // Shows the passed-in comment at once; the refresh that follows rebinds it from the server
        // copy when page 1 arrives.
        showItem(mItem);
        onSwipeRefreshListener();
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.linear_layout:
                Util.editTextFocus(mInput);
                KeyboardUtil.showSoftInput(mActivity, mInput);
                // Sets the hint back to the top comment's author after a reply row was chosen.
                mInput.setHint(getString(R.string.reply) + "  " + mItem.getUserNicknameWrapper());
                // No tag sends id "0", a reply to the top comment, not to a row tapped earlier.
                mInput.setTag(null);
                break;
            case R.id.ib_like:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!MyApplication.isLogin()) {
                    showLoadingError(getString(R.string.go_login));
                    return;
                }

                break;
            case R.id.et_comment:
                Util.editTextFocus(mInput);
                KeyboardUtil.showSoftInput(mActivity, mInput);
                break;
            case R.id.btn_action:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                if (!MyApplication.isLogin()) {
                    showLoadingError(getString(R.string.go_login));
                    return;
                }

                // Whitespace-only input trims to empty and is rejected with a toast.
                String content = mInput.getText().toString().trim();
                if (android.text.TextUtils.isEmpty(content)) {
                    showToastShort(R.string.please_enter_comment);
                    return;
                }

                CommentInfo reply = (CommentInfo) mInput.getTag();
                String id = "0";
                // Remembered so replyResult can label the new reply with the person it answers,
                // no one for the top comment.
                mCurrentReply = reply;
                if (reply != null) {
                    id = reply.getId();
                }
                // The send shows no swipe spinner; its outcome comes back through replyResult.
                mPresenter.sendReply(false, mObjTypeId, mItem.getId(), id, content);
                break;
        }
    }

    @Override
    protected CommentAdapter getAdapter() {
        // Built lazily on the first call, which the base class makes during afterCreate, after
        // mGlide has been set.
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(mGlide);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // A row tap makes that row the reply target: it goes into the input's tag,
                    // which the send button reads, and its author goes into the hint.
                    mCurrentPosition = position;

                    CommentInfo item = (CommentInfo) getAdapter().getItem(position);
                    Util.editTextFocus(mInput);
                    KeyboardUtil.showSoftInput(mActivity, mInput);
                    mInput.setHint(getString(R.string.reply) + "  " + item.getUserNicknameWrapper());
                    mInput.setTag(item);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    mCurrentPosition = position;

                    CommentInfo item = (CommentInfo) getAdapter().getItem(position);
                    switch (view.getId()) {
                        case R.id.ll_comment_container:
                            break;
                    }
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Load-more asks for the next page without the swipe spinner; showList
                    // advances the counter on success.
                    mPresenter.getList(false, mNextRequestPage, mObjTypeId, mItem.getId());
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Load-more is off while page 1 reloads, so a pending load-more cannot append to the list
        // being replaced; showList turns it back on.
        getAdapter().setEnableLoadMore(false);

        // The header is also refreshed by the page-1 result of getList, which calls showItem.
        mPresenter.getItem(true, mItem.getId());
        mPresenter.getList(true, mNextRequestPage, mObjTypeId, mItem.getId());
    }

    @Override
    protected void onEmptyClickListener() {
        // Swaps the empty view for the loading view before retrying; the error retry below does
        // the same.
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
        // Always reports active, so every presenter callback is delivered to this fragment.
        return true;
    }

    @Override
    public void setPresenter(CommentDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Empty messages are dropped rather than shown as a blank toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showItem(CommentInfo data) {
        // The header fields and the input hint are bound from data.
        Util.setAvatar(GlideApp.with(this), data.getUserAvatarWrapper(), mIcon);
        mTitle.setText(data.getUserNicknameWrapper());
        mSubTitle.setText(data.getTimeWrapper());
        mContent.setText(data.getContent());
        mInput.setHint(getString(R.string.reply) + "  " + data.getUserNicknameWrapper());
    }

    @Override
    public void showList(List<CommentInfo> data) {
        // A null list means the request failed. The load-more footer shows the failure and
        // load-more is re-enabled so it can be retried, while the page counter stays put.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage += 1;

        int size = data == null ? 0 : data.size();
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

            // Fewer than 20 items ends paging. Page 1 counts the section row, so a section row
            // plus 19 replies (20 items) still allows another load, while a section row plus 5
            // replies (6 items) ends it.
            if (size < 20) {
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        }
    }

    private int mCurrentPosition;
    /**
     * Target of the last send, or null when replying to the top comment.
     */
    private CommentInfo mCurrentReply;

    @Override
    public void replyResult(CommentInfo item) {
        Log.d(mCurrentPosition);
        // A null item is how the presenter reports a failed reply.
        if (item == null) {
            showLoadingError(getString(R.string.reply_failed));
            return;
        }
        KeyboardUtil.hideSoftInput(mActivity, mInput);
        // Recording the target's name and id makes CommentViewHolder.show prefix the new row with
        // the name of the person it answers.
        if (mCurrentReply != null) {
            item.setCmtObjName(mCurrentReply.getUserNicknameWrapper());
            item.setCmtObjId(mCurrentReply.getId());
        }
        // The top comment's local copy also gains the reply and a higher reply count.
        mItem.addReply(item);
        mItem.setReplyCount(mItem.getReplyCount() + 1);

        // Index 1 places the new reply just after the section row at index 0: [section, r1, r2]
        // becomes [section, new, r1, r2], and an empty list takes it at index 0.
        getAdapter().addData(Math.min(1, getAdapter().getData().size()), item);
        mInput.setText("");
    }

}
