/*
 * Shows the unpaid orders (request type 1) as a pull-to-refresh list fetched page by page, twenty
 * rows per page. Refreshing resets page to 1, turns load-more off, cancels pending requests and
 * fetches page 1; reaching the end of the list makes the adapter's load-more callback fetch the
 * current page. Results come back through showResult, which bumps page only for a non-null list,
 * so a failed page is requested again on retry. Tapping a row passes its order id and recharge
 * type to the host listener to open the details screen.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amlzq.android.util.StringUtil;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.MyOrderBean;

import java.util.List;

public class MyUnPaidOrderFragment extends GameBoxRecycleViewFragment<MyOrderBean, MyAllOrderAdapter.ViewHolder>
        implements MyOrderContract.View {

    public static String TAG = "MyUnPaidOrderFragment";
    private MyAllOrderAdapter adapter;
    private MyOrderPresenter presenter;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * 1-based page for the next request; showResult advances it on success and a refresh puts it
     * back to 1.
     */
    private int page = 1;
    private final int type = 1;

    public MyUnPaidOrderFragment() {
    }

    public static MyUnPaidOrderFragment newInstance(String param1, String param2) {
        MyUnPaidOrderFragment fragment = new MyUnPaidOrderFragment();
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
    public void setPresenter(MyOrderPresenter myOrderPresenter) {
        presenter = myOrderPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // An on request while already refreshing is ignored; an off request always takes effect.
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
    public boolean isActive() {
        return Boolean.TRUE;
    }

    @Override
    protected MyAllOrderAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MyAllOrderAdapter();
            // Load-more passes false for showLoadingUI, so its reply leaves the refresh spinner
            // alone.
            adapter.setOnLoadMoreListener(() -> presenter.getOrderData(Boolean.FALSE, type, page), mRecyclerView);
            // Both listeners are attached once, when the adapter is first created.
            adapter.setOnItemClickListener(((adapter, view, position) -> startFragment("MyOrderDetailsFragment", position)));
        }
        return adapter;
    }

    private void startFragment(String tag, int position) {
        mInteraction.clear();
        mInteraction.putString("TARGET_VIEW", "ActionActivity");
        mInteraction.putString("KEY_FRAGMENT_TAG", tag);
        // The clicked position indexes the adapter's current data list.
        mInteraction.putString("order_id", getAdapter().getData().get(position).getOrder_id());
        mInteraction.putString("recharge_type", String.valueOf(getAdapter().getData().get(position).getRecharge_type()));
        mListener.onFragmentInteraction(mInteraction);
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
        return null;
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view takes the place of the empty or error view before reloading from page
        // 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onSwipeRefreshListener() {
        // showResult reads page == 1 as a refresh, so the reset must come before the request.
        page = 1;
        // With load-more off, the end of the list cannot trigger a next-page request while page 1
        // is loading.
        getAdapter().setEnableLoadMore(Boolean.FALSE);
        // Drops a load-more reply still in flight, so it can't be taken as page one.
        presenter.unsubscribe();
        presenter.getOrderData(Boolean.TRUE, type, page);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_all_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        onSwipeRefreshListener();
        setEmptyView(R.drawable.icon_no_order_tip, R.string.my_order_no_data_tip);
    }

    @Override
    public void showResult(List<MyOrderBean> data) {
        // On failure page stays put and load-more is re-enabled, so scrolling retries the same
        // page.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // For instance, 20 rows on page 1 replace the list and move page to 2 with load-more still
        // open; 12 rows next are appended and, being fewer than 20, close paging.
        final boolean isRefresh = page == 1;
        page++;
        final int dataSize = data.size();
        // An empty list installs the empty view; on a refresh setNewData then shows it instead of
        // the old rows.
        if (dataSize == 0) {
            getAdapter().setEmptyView(mVEmpty);
        }
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (dataSize > 0) {
                getAdapter().addData(data);
            }
        }
        if (dataSize < 20) {
            //数据加载完成
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

}
