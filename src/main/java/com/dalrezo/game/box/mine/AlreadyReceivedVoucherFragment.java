/*
 * Shows the user's received vouchers as a paged list backed by VoucherAdapter. Creation, a swipe
 * refresh, or a click on the empty or error view resets the page counter to 1 and asks the
 * presenter for page 1. Scrolling to the end asks for mNextRequestPage. The presenter answers
 * through showVoucher, which replaces or appends items, advances the counter and decides whether
 * more pages remain. Requests cut off by onPause are repeated in onResume.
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
 * 已领取券
 */
public class AlreadyReceivedVoucherFragment extends GameBoxRecycleViewFragment implements AlreadyReceivedVoucherContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    AlreadyReceivedVoucherPresenter mPresenter;

    VoucherAdapter mAdapter;

    private boolean mRefreshCancelled;
    private boolean mLoadMoreCancelled;

    public AlreadyReceivedVoucherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AlreadyReceivedVoucherFragment.
     */
    public static AlreadyReceivedVoucherFragment newInstance(String param1, String param2) {
        AlreadyReceivedVoucherFragment fragment = new AlreadyReceivedVoucherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_already_received_voucher;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The first page is requested here, so setPresenter must already have been called before
        // afterCreate runs.
        onSwipeRefreshListener();
    }

    @Override
    protected VoucherAdapter getAdapter() {
        // The adapter is built once and reused, because onSwipeRefreshListener, showVoucher and
        // the click handlers all reach it through this method.
        if (mAdapter == null) {
            mAdapter = new VoucherAdapter(VoucherAdapter.ALREADY_RECEIVE_VOUCHER_TYPE);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });

            // Load-more always asks for type 1 and the current mNextRequestPage without the swipe
            // indicator; the listener is bound to mRecyclerView.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override public void onLoadMoreRequested() {
                    mPresenter.getVoucher(false, 1,
                            mNextRequestPage);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL,
                false);
    }

    @Override protected void onSwipeRefreshListener() {
        // Refresh resets to page 1 and turns load-more off, so a scroll cannot ask for page 2
        // while page 1 is loading. Unsubscribing first drops any pending page, so its late answer
        // cannot land on the new list.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.unsubscribe();
        mPresenter.getVoucher(true, 1, mNextRequestPage);
    }

    @Override protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override protected void onEmptyClickListener() {
        // The loading view becomes the adapter's empty view before the refresh, so the list shows
        // progress in place of the empty or error view.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels in-flight requests; a cancelled page is fetched again in onResume.
        mRefreshCancelled = mSwipeRefresh.isRefreshing();
        mLoadMoreCancelled = getAdapter().isLoading();
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // A cut-off refresh is restarted from page 1. Otherwise a cut-off load-more asks again for
        // the same mNextRequestPage, which did not advance because no answer arrived.
        if (mRefreshCancelled) {
            onSwipeRefreshListener();
        } else if (mLoadMoreCancelled) {
            mPresenter.getVoucher(false, 1, mNextRequestPage);
        }
        // Both flags are cleared so that a later resume does not repeat the request.
        mRefreshCancelled = false;
        mLoadMoreCancelled = false;
    }

    @Override
    public boolean isActive() {
        // Returns true unconditionally, so the presenter's active checks never skip a delivery to
        // this fragment.
        return true;
    }

    @Override public void setPresenter(AlreadyReceivedVoucherPresenter alreadyReceivedVoucherPresenter) {
        mPresenter = alreadyReceivedVoucherPresenter;
    }

    @Override public void setLoadingIndicator(boolean active) {
        // A request to turn the indicator on is skipped when the swipe layout is already
        // refreshing; a request to turn it off is always applied.
        if (active) {
            if (mSwipeRefresh.isRefreshing()) {
                return;
            }
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override public void showLoadingError(String message) {
        // A null or empty message shows no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override public void showVoucher(List<Coupons> datas) {

        // Null marks a failed request: the load-more footer shows failure and load-more is
        // re-enabled, and the counter is not advanced, so the same page is asked for again.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // The page is checked before the counter moves: an answer to page 1 sets isRefresh and
        // moves the counter to 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = datas != null ? datas.size() : 0;
        // An empty first page shows the empty view and clears the list.
        if (isRefresh && size == 0) {
            getAdapter().setEmptyView(mVEmpty);
            getAdapter().setNewData(datas);
        } else {
            if (isRefresh) {
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(datas);
            } else {
                if (size > 0) {
                    getAdapter().addData(datas);
                }
            }
            // A page is treated as full at 20 items. A first page of 20 keeps load-more open,
            // while a later page of 7 is appended and ends it.
            if (size < 20) {
                // no more data
                getAdapter().loadMoreEnd();
            } else {
                getAdapter().loadMoreComplete();
            }
        }
    }
}
