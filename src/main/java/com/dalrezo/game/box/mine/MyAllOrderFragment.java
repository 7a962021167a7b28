/*
 * Shows the user's full order list with pull-to-refresh and paged load-more, requesting through
 * MyOrderPresenter with type 0. The page field holds the next page to ask for: refresh resets it
 * to 1, and each non-null result increments it. showResult uses page == 1 to tell a refresh from
 * an appended page. Tapping a row opens the order details screen with that order's id and recharge
 * type. setPresenter must run before afterCreate, which starts the first load.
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

/**
 * 全部
 */
public class MyAllOrderFragment extends GameBoxRecycleViewFragment<MyOrderBean, MyAllOrderAdapter.ViewHolder>
        implements MyOrderContract.View{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MyAllOrderAdapter adapter;
    private MyOrderPresenter presenter;
    private int page=1;
    private final int type = 0;
    private String mParam1;
    private String mParam2;

    public MyAllOrderFragment() {
        // Required empty public constructor
    }

    public static MyAllOrderFragment newInstance(String param1, String param2) {
        MyAllOrderFragment fragment = new MyAllOrderFragment();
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

    /**
     * Creates the adapter once and wires its listeners, so every later call returns the same
     * instance. Load-more requests the current page without the refresh spinner.
     */
    @Override
    protected MyAllOrderAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MyAllOrderAdapter();
            // 加载更多
            adapter.setOnLoadMoreListener(
                    () -> presenter.getOrderData(false, type, page),
                    mRecyclerView
            );
            //条目点击事件
           adapter.setOnItemClickListener((adapter, view, position) -> {
                startFragment("MyOrderDetailsFragment", position);
            });
        }
        return adapter;
    }

    /**
     * Copies the tapped order's id and recharge type into the shared mInteraction bundle after
     * clear(), so no keys from an earlier navigation remain. The recharge type is stored as its
     * string form.
     */
    private void startFragment(String fragmentName, int position) {
        mInteraction.clear();
        mInteraction.putString("TARGET_VIEW", "ActionActivity");
        mInteraction.putString("KEY_FRAGMENT_TAG", fragmentName);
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
    protected void onSwipeRefreshListener() {
        page = 1;
        // Load-more stays off during the refresh so a scroll can't request page 2 while page 1 is
        // loading; showResult turns it back on.
        getAdapter().setEnableLoadMore(false);
        // Drops a load-more reply still in flight, so it can't be taken as page one.
        presenter.unsubscribe();
        presenter.getOrderData(true, type, page);
    }

    /**
     * Both retry paths swap in the loading view before refreshing, so the user sees progress
     * instead of the empty or error view.
     */
    @Override
    protected void onEmptyClickListener() {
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
        return R.layout.fragment_my_all_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Requests the first page as soon as the view is created.
        onSwipeRefreshListener();
        setEmptyView(R.drawable.icon_no_order_tip, R.string.my_order_no_data_tip);
    }

    @Override
    public void setPresenter(MyOrderPresenter myOrderPresenter) {
        presenter = myOrderPresenter;
    }

    /**
     * When asked to show the spinner, it leaves an already-running one alone, as after a user
     * pull. Hiding always applies.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            if (mSwipeRefresh.isRefreshing()) {
                return;
            }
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
        return true;
    }

    /**
     * A null list stands for a failed request: load-more is marked failed and re-enabled, and page
     * is not advanced, so the same page is retried. Example: page 1 returns 20 items, so the list
     * is replaced, page becomes 2 and loadMoreComplete is called. If page 2 then returns 7 items,
     * they are appended, page becomes 3 and loadMoreEnd stops further loads.
     */
    @Override
    public void showResult(List<MyOrderBean> data) {
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        boolean isRefresh = page == 1;
        page++;

        int dataSize = data.size();
        if (dataSize == 0) {
            // An empty result switches the adapter's empty view from the loading view to the
            // no-orders view.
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
        // fewer than a full page of 20 means there is nothing more to load
        if (dataSize < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }
}
