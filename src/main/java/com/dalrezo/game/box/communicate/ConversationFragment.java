/*
 * Shows the conversation list: three fixed entry rows, then one row per chat peer, loaded page by
 * page through ConversationPresenter. A refresh reads local conversations, turns their ids into
 * mUserIds and asks for page 1; later pages reuse mUserIds and are appended by the adapter's
 * load-more callback. mNextRequestPage is the shared state that tells a refresh result from a
 * later page, and showList advances it. Row clicks either ask the host to open ActionActivity with
 * a fragment tag or open ChatActivity, and EventBus events can trigger a refresh or update one
 * row.
 */
package com.dalrezo.game.box.communicate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMConversation;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.communicate.chat.ChatActivity;
import com.dalrezo.game.box.data.bean.BadgeInfo;
import com.dalrezo.game.box.data.bean.ConversationInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragment extends GameBoxRecycleViewFragment implements
        ConversationContract.View {
    public static final String TAG = "ConversationFragment";

    ConversationPresenter mPresenter;

    ConversationAdapter mAdapter;
    /**
     * Next page to ask for. A value of 1 means page one has not yet been shown, and showList
     * raises it by one for each list it gets.
     */
    private int mNextRequestPage = 1;
    private GlideRequests mGlide;
    /**
     * Set in onPause when a refresh was cut off, and cleared in onResume when that refresh is
     * started again.
     */
    private boolean mRefreshPending;
    /** The chat peers' ids sent with page 1, sent again with later pages. */
    private String mUserIds;

    public static ConversationFragment newInstance() {
        ConversationFragment fragment = new ConversationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, so the onEvent handlers also run while it
        // is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        // Clearing the presenter's requests drops any response still in flight, which is why a
        // cut-off page-one load has to be restarted later.
        mPresenter.unsubscribe();
        // A refresh cut off here is started again on resume.
        if (mNextRequestPage == 1) {
            mSwipeRefresh.setRefreshing(false);
            mRefreshPending = true;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getAdapter builds the adapter with mGlide, so mGlide is assigned before anything that
        // may build the adapter.
        mGlide = GlideApp.with(this);

        super.afterCreate(savedInstanceState);

        // The first load is a refresh, which also shows the swipe spinner.
        onSwipeRefreshListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item put in the menu so far, so no options items show while this fragment
        // is active.
        menu.clear();
    }

    @Override
    public boolean onBackPressed() {
        // The first Back press during a refresh only hides the spinner and consumes the event;
        // MessageActivity asks this method before finishing.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Resetting to 1 makes showList treat the next result as a new list rather than an
        // appended page.
        mNextRequestPage = 1;
        // Drops a load-more response still in flight, so it can't be taken as page one.
        mPresenter.unsubscribe();
        // Load-more stays off until a page-one result turns it back on in showList, so no later
        // page is asked for mid-refresh.
        getAdapter().setEnableLoadMore(false);

        // This call has to come before getList, because it fills the conversation map that the
        // presenter reads when it builds each user row.
        List<EMConversation> list = mPresenter.loadConversationList();
        mUserIds = mPresenter.getUserIds(list);
        // Passing true makes the presenter show the spinner and put the three fixed entries in
        // front of the user rows.
        mPresenter.getList(true, mNextRequestPage, mUserIds);
    }

    @Override
    protected ConversationAdapter getAdapter() {
        // Built once on first use, and the same adapter and listeners are kept after that.
        if (mAdapter == null) {
            mAdapter = new ConversationAdapter(mGlide);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ConversationInfo item = mAdapter.getItem(position);
                    // Rows are told apart by their localized type name. The three fixed entries
                    // open ActionActivity with a fragment tag; a type-0 row is a chat row.
                    if (item.getItemTypeName().equals(
                            ContextHolder.getString(R.string.friend))) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "ContactFragment");
                        mListener.onFragmentInteraction(mInteraction);
                    } else if (item.getItemTypeName().equals(
                            ContextHolder.getString(R.string.comment))) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG",
                                "ReplyMessageFragment");
                        mListener.onFragmentInteraction(mInteraction);
                    } else if (item.getItemTypeName().equals(
                            ContextHolder.getString(R.string.like))) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG",
                                "LikesMessageFragment");
                        mListener.onFragmentInteraction(mInteraction);
                    } else if (item.getItemTypeId() == 0) {
                        // Clears the row's unread badge before the chat opens, then redraws only
                        // that row.
                        item.unreadMsgCount = 0;
                        mAdapter.updateItem(position);
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("KEY_PARAMS", item.user);
                        startActivity(intent);
                    }
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Later pages send the same user ids as the refresh.
                    mPresenter.getList(false, mNextRequestPage, mUserIds);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        return layoutManager;
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onEmptyClickListener() {
        // Shows the loading view in place of the empty or error view and then reloads from page 1.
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
        // Always true, so the presenter hands every result to this fragment.
        return true;
    }

    @Override
    public void setPresenter(ConversationPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Empty or null messages show no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showList(List<ConversationInfo> data) {
        // A null list is how the presenter reports a failed request. The load-more footer shows
        // its failure state and loading is switched back on.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Read before the increment. For example, a refresh comes in with page 1, so isRefresh is
        // true and the next request is for page 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data == null ? 0 : data.size();
        // An empty first page clears the rows and shows the empty view.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // 20 rows is taken as a full page. On a refresh the three fixed entries are counted too,
        // so 17 users plus 3 entries gives 20 and leaves load-more open, while 7 rows on page 2
        // ends it.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeInfo event) {
        // Only a badge event with id 1 reloads the list.
        if (event.getId() == 1) {
            onSwipeRefreshListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationInfo event) {
        Log.d(event.toString());
        // The adapter finds and updates the matching row itself.
        getAdapter().updateItem(event);
    }

}
