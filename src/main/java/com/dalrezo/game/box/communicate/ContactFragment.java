/*
 * Shows a paged contact list fed by ContactPresenter and tracks the next page in mNextRequestPage.
 * A refresh resets the page to 1, clears pending presenter requests, disables load-more and
 * requests page 1. Load-more requests whatever page is current. showList treats the data as a
 * refresh when the page is 1, then advances the page. The presenter must arrive through
 * setPresenter before afterCreate runs, because that first refresh uses it.
 */
package com.dalrezo.game.box.communicate;

import android.content.Intent;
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
import com.dalrezo.game.box.communicate.chat.ChatActivity;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

public class ContactFragment extends GameBoxRecycleViewFragment implements ContactContract.View {

    public static final String TAG = "ContactFragment";

    /**
     * Set only by setPresenter, and dereferenced without a null check in afterCreate, onResume and
     * onPause.
     */
    ContactPresenter mPresenter;

    ContactAdapter mAdapter;
    /**
     * Assigned before super.afterCreate so it exists for any getAdapter call made there. The
     * adapter receives it once, on creation.
     */
    private GlideRequests mGlide;

    /* Page start from 1. */
    private int mNextRequestPage = 1;
    /**
     * Read once in afterCreate and passed unchanged to every getList call.
     */
    private String mUserId;
    /**
     * Set in onPause when a refresh was cut off, and consumed in onResume.
     */
    private boolean mRefreshPending;

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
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
        return R.layout.fragment_contact;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mGlide = GlideApp.with(this);

        super.afterCreate(savedInstanceState);

        setActivityTitle("好友");

        mUserId = MyApplication.getLoginUserId();

        onSwipeRefreshListener(); // Load data.
    }

    @Override
    protected ContactAdapter getAdapter() {
        // Built lazily so that the listeners are attached only once, however often getAdapter is
        // called.
        if (mAdapter == null) {
            mAdapter = new ContactAdapter(mGlide);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores the second tap of a fast double tap, so only one chat screen opens.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    UserInfo item = mAdapter.getItem(position);
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The whole UserInfo goes into the extra, which compiles only because UserInfo
                    // is Serializable or Parcelable.
                    intent.putExtra("KEY_PARAMS", item);
                    startActivity(intent);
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
                    // Requests the page the last showList advanced to, for example page 2 after
                    // page 1 was shown.
                    Log.d(mNextRequestPage);
                    mPresenter.getList(false, mNextRequestPage, mUserId);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        mPresenter.unsubscribe(); // drop a load more still in flight, so it isn't taken as page 1.
        getAdapter().setEnableLoadMore(false); // no load more while refreshing.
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

    @Override
    protected void onEmptyClickListener() {
        // Shows the loading view in place of the empty or error view, then reloads from page 1.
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
        // Always true, so the presenter's isActive checks never skip an update to this fragment.
        return true;
    }

    @Override
    public void setPresenter(ContactPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showList(List<UserInfo> data) {
        /* Load fail.*/
        if (data == null) {
            // Null means a failed load. Marking load-more failed and enabling it again lets the
            // user retry the same page, since mNextRequestPage was not advanced.
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        /* page == 1 indicates refresh data.  page > 1 indicates load more data*/
        final boolean isRefresh = mNextRequestPage == 1;
        /* Request next page. */
        mNextRequestPage++;
        /* Request page size. At least zero. */
        final int pageLinkCount = data == null ? 0 : data.size();

        /* Empty view. */
        if (isRefresh && pageLinkCount == 0) {
            // An empty first page shows the empty view. For example, page 1 with 0 items lands
            // here after mNextRequestPage has already become 2.
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        // A refresh replaces the data and turns load-more back on, after onSwipeRefreshListener
        // disabled it.
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            // Not the first page.
            if (pageLinkCount > 0) {
                getAdapter().addData(data);
            }
        }

        /* Page size is less than default page size, indicates no more data. */
        int pageSize = 20;
        // With a page size of 20, a page of 20 items calls loadMoreComplete and allows another
        // request, while a page of 7 calls loadMoreEnd.
        if (pageLinkCount < pageSize) {
            // Load end.
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }
}
