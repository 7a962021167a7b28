/*
 * Shows a paged, pull-to-refresh list of gift packs of type 0, loaded through
 * OverdueGiftBagPresenter. A refresh starts on first creation in afterCreate, on a swipe, and on a
 * click on the empty or error view. It resets the page to 1 and asks the presenter for that page
 * with the loading indicator on. Load-more asks for the next page without the indicator.
 * showResult advances the page on each non-null result, replaces the list on page 1 and appends
 * otherwise. The presenter is subscribed in onResume, and its pending requests are cleared in
 * onPause.
 */
package com.dalrezo.game.box.welfare;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

/**
 * 已领取礼包
 */
public class OverdueGiftBagFragment extends GameBoxRecycleViewFragment<Giftpack, GiftBagAdapter.ViewHolder> implements OverdueGiftBagContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private GiftBagAdapter mAdapter;
    /**
     * Page to ask for next. A value of 1 means the next result replaces the list rather than
     * extending it.
     */
    private int mNextRequestPage = 1;
    /**
     * Type code given both to the adapter and to every getMyGiftBag request.
     */
    private final static int ALREADY_GET_TYPE = 0;
    /**
     * Assigned through setPresenter, which the presenter's constructor calls. It must be set
     * before onResume, afterCreate or any load-more runs, since they all call into it.
     */
    OverdueGiftBagPresenter mPresenter;

    public OverdueGiftBagFragment() {
        // Required empty public constructor
    }

    public static OverdueGiftBagFragment newInstance(String param1, String param2) {
        OverdueGiftBagFragment fragment = new OverdueGiftBagFragment();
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
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never drop a response meant for this
        // view.
        return true;
    }

    @Override
    public void setPresenter(OverdueGiftBagPresenter overdueGiftBagPresenter) {
        mPresenter = overdueGiftBagPresenter;
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // A swipe gesture already shows the spinner, so turning it on again is skipped.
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
    public void showResult(List<Giftpack> datas) {
        // Null data counts as a failed load. Load-more is marked failed and re-enabled so that
        // scrolling can retry the same page.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Read before the increment. After a refresh the value is 1, so this result replaces the
        // list and the next load-more asks for page 2.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = datas.size();
        // The empty view is attached whenever a batch is empty, on later pages as well as on the
        // first.
        if (size == 0){
            getAdapter().setEmptyView(mVEmpty);
        }

        if (isRefresh) {
            // Re-enables the load-more that onSwipeRefreshListener turned off while the refresh
            // was in flight.
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(datas);
        } else {
            if (size > 0) {
                getAdapter().addData(datas);
            }
        }
        // A batch under 20 items is taken as the last page. For example, 12 items end load-more,
        // while 20 items let the next scroll ask for another page.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's pending requests, so their results never reach this fragment
        // while it is paused.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    protected GiftBagAdapter getAdapter() {
        // Built lazily once. Its load-more listener reads mNextRequestPage at call time, so it
        // always asks for the current next page.
        if (mAdapter == null) {
            mAdapter = new GiftBagAdapter(ALREADY_GET_TYPE);
            mAdapter.setOnLoadMoreListener(()-> mPresenter.getMyGiftBag(false, ALREADY_GET_TYPE, mNextRequestPage), mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration  divider = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(getDrawable(R.drawable.shape_divider_empty_small));
        return divider;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more is disabled until the refresh result arrives, so a scroll cannot request a
        // later page in the meantime.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getMyGiftBag(true, ALREADY_GET_TYPE, mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // Shows the loading view in place of the empty view before reloading from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        // Same recovery as a click on the empty view: show loading, then refresh from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_overdue_gift_back;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The first load runs here, as a refresh with the loading indicator.
        onSwipeRefreshListener();
    }
}
