/*
 * Lists the user's gift bags in a paged RecyclerView with pull to refresh and load more. A refresh
 * resets page to 1 and asks the presenter for that page. showData advances page after each
 * non-null answer, replaces or appends rows, and ends load more when a page has fewer than 20
 * rows. Tapping a row fills an interaction bundle that names the details fragment and carries the
 * row's gift id and type.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.MyBagsBean;

import java.util.List;

public class MyBagsFragment extends GameBoxRecycleViewFragment<Object, MyBagsListAdapter.ViewHolder> implements MyBagsContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "MyBagsFragment";

    private MyBagsPresenter mPresenter;

    private MyBagsListAdapter mAdapter;
    private String mParam1;
    private String mParam2;
    /**
     * Next page to request, starting at 1; only showData advances it, and only on a non-null
     * result.
     */
    private int page;

    public MyBagsFragment() {
    }

    public static MyBagsFragment newInstance(String param1, String param2) {
        MyBagsFragment fragment = new MyBagsFragment();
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
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.mine_gift_bag);
        setEmptyView(R.drawable.icon_no_order_tip, R.string.search_gift_no_data_tip);
        // Triggers the first load as soon as the views are ready.
        onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_bags;
    }

    @Override
    public void setPresenter(MyBagsPresenter myBagsPresenter) {
        this.mPresenter = myBagsPresenter;
    }

    @Override
    protected void onSwipeRefreshListener() {
        super.onSwipeRefreshListener();
        page = 1;
        // Load more is switched off during a refresh so no request for a later page starts before
        // page 1 comes back; showData turns it back on.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getBagsData(true, page);
    }

    @Override
    public void showData(List<MyBagsBean> data) {
        // Null signals a failed request: page is left unchanged, so the next load more asks for
        // the same page again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Read before page++ so a first-page result replaces the list. Example: page 1 returns 20
        // rows, isRefresh is true, page becomes 2, the rows replace the list and load more stays
        // open; page 2 then returns 5 rows, they are appended and loadMoreEnd stops further
        // loading.
        boolean isRefresh = (page == 1);
        page++;
        int dataSize = data.size();
        if (dataSize == 0) {
            // With an empty first page, setNewData below clears the list and this empty view
            // shows.
            getAdapter().setEmptyView(mVEmpty);
        }
        if (isRefresh) {
            //设置加载更多
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else if (dataSize > 0) {
            getAdapter().addData(data);
        }
        // A page shorter than 20 rows, including an empty one, ends load more; 20 or more keeps it
        // open for another request.
        if (dataSize < 20) {
            //数据不足20，则结束更多数据
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Turning the spinner on while it already spins is skipped; turning it off always goes
        // through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        } else {
            mSwipeRefresh.setRefreshing(active);
        }
    }

    @Override
    public void showLoadingError(String errorMessage) {
        if (StringUtil.notEmpty(errorMessage)) showToastShort(errorMessage);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    protected MyBagsListAdapter getAdapter() {
        // Built lazily on the first call, so the listeners are attached once and every caller
        // shares one adapter.
        if (mAdapter == null) {
            mAdapter = new MyBagsListAdapter();
            // Uses the page value showData has already advanced, which is the next page not yet
            // loaded.
            mAdapter.setOnLoadMoreListener(() -> mPresenter.getBagsData(true, page));
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The shared bundle is cleared first so keys from an earlier tap do not carry
                    // into this one.
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", MyBagsDetailsFragment.TAG);
                    mInteraction.putString(MyBagsDetailsFragment.GIFT_ID, getAdapter().getData().get(position).getGiftId());
                    mInteraction.putInt(MyBagsDetailsFragment.TYPE, getAdapter().getData().get(position).getType());
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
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
        return new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
    }

    @Override
    protected void onEmptyClickListener() {
        // Both retry paths swap in the loading view and rerun a full refresh from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

}
