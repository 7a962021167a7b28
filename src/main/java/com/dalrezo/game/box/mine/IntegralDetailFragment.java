/*
 * Shows a paged, pull-to-refresh list of Integral records and acts as the view for
 * IntegralDetailPresenter, which hands itself over through setPresenter. A refresh resets the page
 * counter to 1, cancels pending requests, turns off load-more and asks for page 1 with the
 * spinner. Scrolling to the end asks for the next page without the spinner. The presenter answers
 * through showIntegralDetailList, where a null list means failure. Pending requests are cancelled
 * whenever a refresh starts and when the view is destroyed.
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
import com.dalrezo.game.box.data.bean.Integral;

import java.util.List;

/**
 * 积分明细.
 */
public class IntegralDetailFragment extends GameBoxRecycleViewFragment implements IntegralDetailContract.View {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "IntegralDetailFragment";
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Only setPresenter assigns this. It must be set before the view is created, because
     * afterCreate starts a refresh that calls it straight away.
     */
    IntegralDetailPresenter mPresenter;

    private IntegralDetailAdapter mAdapter;

    public IntegralDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IntegralDetailFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static IntegralDetailFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle so that onCreate can read them back, also after the
        // system recreates the fragment.
        IntegralDetailFragment fragment = new IntegralDetailFragment();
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
        return R.layout.fragment_integral_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.integral_detail);

        // The first load runs as a refresh, so page 1 is requested with the loading indicator.
        onSwipeRefreshListener();
    }

    @Override
    protected IntegralDetailAdapter getAdapter() {
        // The adapter is built once and then reused, so the listeners are attached only once even
        // though getAdapter is called from many places.
        if (mAdapter == null) {
            mAdapter = new IntegralDetailAdapter();
            // 列表事件.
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
            // Passing false keeps the swipe spinner hidden. mNextRequestPage only moves forward
            // after showIntegralDetailList accepts a page.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mPresenter.getIntegralDetail(false, mNextRequestPage);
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
        // A refresh restarts at page 1, and showIntegralDetailList treats page 1 as replacing the
        // list rather than appending to it.
        mNextRequestPage = 1;
        // Drops a load-more response still in flight, so it can't be taken as page one.
        mPresenter.unsubscribe();
        // Load-more stays off while the refresh runs, so reaching the bottom can't request a page
        // of the old list. It comes back on when page 1 arrives with items, or when a load fails.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getIntegralDetail(true, mNextRequestPage);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view takes the place of the empty or error view before the full refresh
        // retries.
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
        // Always true, so the presenter's isActive checks never drop a result. Only unsubscribe in
        // onDestroyView stops late results.
        return true;
    }

    @Override
    public void setPresenter(IntegralDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // When the swipe gesture already shows the spinner, a request to show it is ignored. A
        // request to hide it always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // A null or empty message from the presenter produces no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showIntegralDetailList(List<Integral> data) {
        // Null is the presenter's failure signal. The page counter is not advanced, so the next
        // load-more asks for the same page again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // The counter is tested before it is incremented. For example, after a refresh, a page 1
        // reply with 20 items counts as a refresh: the counter becomes 2, the list is replaced,
        // and because 20 is not below 20, loadMoreComplete keeps load-more available.
        boolean isRefresh = (mNextRequestPage == 1);
        mNextRequestPage++;
        int size = data == null ? 0 : data.size();
        // An empty first page clears the adapter and shows the empty view. The early return leaves
        // load-more off, as the refresh set it.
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
        // A page with fewer than 20 items is taken as the last one. For example, page 2 with 7
        // items is appended, and then loadMoreEnd stops further requests.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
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
        // Calls the presenter's subscribe on every resume, not only the first.
        mPresenter.subscribe();
    }

}
