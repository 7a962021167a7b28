/*
 * Shows a paged list of gift packs of the "already got" kind (type 1), loading each page through a
 * GiftBagPresenter, which has to be set via setPresenter before afterCreate runs because
 * afterCreate starts the first load. A swipe refresh, a tap on the empty or error view, and the
 * first creation all reset the page counter to 1 and request page 1. Scrolling to the list end
 * requests page mNextRequestPage through the adapter's load-more listener. The presenter answers
 * through showResult, which replaces or appends rows, advances the counter and decides whether
 * more pages remain, and it is subscribed in onResume and unsubscribed in onPause.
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

public class AlreadyGetGiftBagFragment
        extends GameBoxRecycleViewFragment<Giftpack, GiftBagAdapter.ViewHolder>
        implements GiftBagContract.View {
    /**
     * Type code given both to the adapter and to every getMyGiftBag request, so rows and requests
     * refer to the same kind of gift pack.
     */
    private static final int ALREADY_GET_TYPE = 1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private GiftBagAdapter mAdapter;

    private String mParam1;
    private String mParam2;

    GiftBagPresenter mPresenter;

    /**
     * Page the next request asks for; 1 means the next answer replaces the list. showResult
     * increments it after every non-null answer, so after a refresh loads page 1 it becomes 2 and
     * the next load-more asks for page 2.
     */
    private int mNextRequestPage = 1;

    public AlreadyGetGiftBagFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AlreadyGetGiftBagFragment.
     */
    public static AlreadyGetGiftBagFragment newInstance(String param1, String param2) {
        AlreadyGetGiftBagFragment fragment = new AlreadyGetGiftBagFragment();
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
    protected GiftBagAdapter getAdapter() {
        // Built once and cached, because several callbacks call getAdapter() and all must reach
        // the same adapter; the load-more lambda reads mNextRequestPage when it fires, not when it
        // is registered.
        if (mAdapter == null) {
            mAdapter = new GiftBagAdapter(ALREADY_GET_TYPE);
            mAdapter.setOnLoadMoreListener(() ->
                    mPresenter.getMyGiftBag(false,
                            ALREADY_GET_TYPE, mNextRequestPage), mRecyclerView);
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
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_small));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Load-more is turned off while page 1 is in flight so a scroll cannot request a later
        // page meanwhile; showResult turns it back on after a refresh answer or a failure.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getMyGiftBag(true, ALREADY_GET_TYPE,
                mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the empty view before reloading, so the user sees progress
        // instead of the old empty or error view.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_already_get_gift_back;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The first load takes the same path as a swipe refresh.
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(GiftBagPresenter giftBagPresenter) {
        mPresenter = giftBagPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Starting the indicator is skipped when a pull already shows it; stopping always applies.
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
        // Null means the request failed: the footer shows the failure, load-more stays on so the
        // user can retry, and the page counter is not advanced.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Refresh or append is decided before the counter moves, so page 1 still counts as a
        // refresh.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = datas.size();
        if (size == 0) {
            getAdapter().setEmptyView(mVEmpty);
        }
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(datas);
        } else {
            if (size > 0) {
                getAdapter().addData(datas);
            }
        }
        // A page with fewer than 20 items is taken as the last one; 20 items keep load-more open
        // for the next page, 7 or 0 items end it.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }
}
