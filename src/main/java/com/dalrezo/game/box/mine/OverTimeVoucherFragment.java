/*
 * Lists expired vouchers (request type 2) in a pull-to-refresh list, loaded twenty per page
 * through the presenter. A refresh resets mNextRequestPage to 1, turns load-more off, cancels
 * pending requests and asks for page 1; the adapter's load-more callback asks for the current page
 * without touching the spinner. Results arrive in showVoucher, which advances the page only for a
 * non-null list. Pausing cancels pending requests and remembers whether a refresh or a load-more
 * was running, and resuming reissues that request.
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
import com.dalrezo.game.box.data.bean.Coupons;
import com.dalrezo.game.box.welfare.VoucherAdapter;

import java.util.List;

/**
 * Fragment listing expired vouchers.
 * Use the {@link OverTimeVoucherFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OverTimeVoucherFragment extends GameBoxRecycleViewFragment implements OverTimeVoucherContract.View {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    OverTimeVoucherPresenter mPresenter;
    VoucherAdapter mAdapter;
    /**
     * Set in onPause when the refresh spinner was showing, so onResume restarts the refresh.
     */
    private boolean mRefreshCancelled;
    /**
     * Set in onPause when a load-more was pending, so onResume asks again for the same page.
     */
    private boolean mLoadMoreCancelled;

    public OverTimeVoucherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OverTimeVoucherFragment.
     */
    public static OverTimeVoucherFragment newInstance(String param1, String param2) {
        OverTimeVoucherFragment fragment = new OverTimeVoucherFragment();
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
        return R.layout.fragment_over_time_voucher;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        onSwipeRefreshListener();
    }

    @Override
    protected VoucherAdapter getAdapter() {
        if (mAdapter == null) {
            // The adapter is built once, in its expired-voucher mode, and reused on later calls.
            mAdapter = new VoucherAdapter(VoucherAdapter.OVER_TIME_VOUCHER_TYPE);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // false keeps load-more requests from driving the refresh spinner.
                    mPresenter.getVoucher(false, 2, mNextRequestPage);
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
        // showVoucher reads page 1 as a refresh, so the reset comes before the request.
        mNextRequestPage = 1;
        // Load-more stays off until a first page arrives.
        getAdapter().setEnableLoadMore(false);
        // Drop any load-more still in flight so its reply is not taken for page 1.
        mPresenter.unsubscribe();
        mPresenter.getVoucher(true, 2, mNextRequestPage);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        // Rows are separated by a vertical divider drawn with this shape drawable.
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the empty or error view while the list reloads from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing drops requests still in flight, so a result arriving after pause never reaches
        // showVoucher. A dropped page is requested again in onResume.
        mRefreshCancelled = mSwipeRefresh.isRefreshing();
        // isLoading tells whether a load-more was in progress at the moment of pausing.
        mLoadMoreCancelled = getAdapter().isLoading();
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // A cancelled refresh takes priority over a cancelled load-more, since the refresh reloads
        // from page 1 anyway.
        if (mRefreshCancelled) {
            onSwipeRefreshListener();
        } else if (mLoadMoreCancelled) {
            mPresenter.getVoucher(false, 2, mNextRequestPage);
        }
        // Both flags are cleared so a later resume with nothing cancelled sends no request.
        mRefreshCancelled = false;
        mLoadMoreCancelled = false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(OverTimeVoucherPresenter overTimeVoucherPresenter) {
        mPresenter = overTimeVoucherPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // An on request is ignored while the spinner already runs; off always applies.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showVoucher(List<Coupons> datas) {
        // A failed page keeps mNextRequestPage and re-enables load-more, so scrolling retries that
        // page.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        final boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        final int dataSize = datas == null ? 0 : datas.size();

        // An empty first page shows the empty view and clears the list without changing the
        // load-more state.
        if (isRefresh && dataSize == 0) {
            getAdapter().setEmptyView(mVEmpty);
            getAdapter().setNewData(datas);
        } else {
            if (isRefresh) {
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(datas);
            } else {
                if (dataSize > 0) {
                    getAdapter().addData(datas);
                }
            }
            // Example: a page 1 of 20 vouchers replaces the list, moves the counter to 2 and keeps
            // load-more open; a page 2 of 7 is appended and ends paging.
            if (dataSize < 20) {
                //数据加载完成
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        }

    }
}
