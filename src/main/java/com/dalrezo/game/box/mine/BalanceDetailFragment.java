/*
 * Shows balance detail records (Rechargeable items) in a paged, pull-to-refresh list and acts as
 * the View for BalanceDetailPresenter. A refresh or a load-more scroll asks the presenter for a
 * page number, and the reply comes back through showBalanceDetailList, setLoadingIndicator and
 * showLoadingError. Both paths share the inherited mNextRequestPage counter: a refresh resets it
 * to 1 and each non-null reply advances it by one. The presenter must already have called
 * setPresenter before afterCreate runs, because the first refresh uses mPresenter straight away.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Rechargeable;

import java.util.List;

/**
 * 余额明细
 */
public class BalanceDetailFragment extends GameBoxRecycleViewFragment implements BalanceDetailContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "BalanceDetailFragment";

    BalanceDetailAdapter mAdapter;
    BalanceDetailPresenter mPresenter;

    private String mParam1;
    private String mParam2;


    public BalanceDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BalanceDetailFragment.
     */
    public static BalanceDetailFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields so the framework can hand them back when
        // it re-creates the fragment through the empty constructor.
        BalanceDetailFragment fragment = new BalanceDetailFragment();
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
        return R.layout.fragment_balance_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.balance_detail);

        // Pull to refresh.
        onSwipeRefreshListener();
    }


    @Override
    protected BalanceDetailAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new BalanceDetailAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                }
            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });

            // Reaching the end asks for the page the counter points at, without the swipe spinner;
            // only the reply path bumps the counter, so a failed page is asked for again.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mPresenter.getBalanceDetail(false, mNextRequestPage);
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
    protected void onSwipeRefreshListener() {
        // Paging is reset and load-more turned off so the footer cannot ask for page 2 while page
        // 1 reloads; clearing pending requests first drops any load-more reply that would
        // otherwise be appended to the fresh list.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.unsubscribe();
        mPresenter.getBalanceDetail(true, mNextRequestPage);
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
        // The empty view is swapped for the loading view before reloading from page 1; the error
        // handler below does the same.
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
        // Always true, so the presenter's isActive checks never drop a reply; a gone view is
        // covered by unsubscribe in onDestroyView instead.
        return true;
    }

    @Override
    public void setPresenter(BalanceDetailPresenter balanceDetailPresenter) {
        mPresenter = balanceDetailPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Showing the spinner while it already turns, as after a pull, does nothing; hiding it
        // always applies.
        if (active && mSwipeRefresh.isRefreshing()) return;
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showBalanceDetailList(List<Rechargeable> data) {
        // null is how the presenter reports a failed request: the footer shows a failure and
        // load-more is re-enabled, while the counter stays put so a retry asks for the same page.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Example: after a refresh the counter is 1; a 20-item reply replaces the data, moves the
        // counter to 2 and keeps paging; a later 7-item reply is appended, moves it to 3 and ends
        // paging because 7 is under 20.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data != null ? data.size() : 0;
        // An empty first page shows mVEmpty and returns early; load-more stays off from the
        // refresh, so no footer appears.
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
        if (size < 20) {
            // The last page.
            getAdapter().loadMoreEnd();
        } else {
            // Not the last page.
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the pending requests means no reply reaches the view once it is gone.
        mPresenter.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // BalanceDetailPresenter.subscribe does no work, so loading starts from afterCreate and
        // refreshes rather than on resume.
        mPresenter.subscribe();
    }
}
