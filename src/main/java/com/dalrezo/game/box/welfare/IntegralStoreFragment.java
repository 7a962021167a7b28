/*
 * Shows the user's points and a paged list of coupons. Refreshes and load-more scrolls ask
 * IntegralStorePresenter for a page. showCouponsList then replaces or extends the adapter data and
 * advances the page counter. Tapping a coupon opens its detail screen with the coupon id and the
 * points last read in onResume. Any Coupons event posted on the default EventBus reloads the list
 * from page 1, and pausing cancels pending requests through the presenter.
 */
package com.dalrezo.game.box.welfare;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Coupons;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IntegralStoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntegralStoreFragment extends GameBoxRecycleViewFragment<Coupons, VoucherAdapter.ViewHodler> implements IntegralStoreContract.View {
    public static final String TAG = "IntegralStoreFragment";

    public static IntegralStoreFragment newInstance(String param1, String param2) {
        IntegralStoreFragment fragment = new IntegralStoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    /**
     * 当前积分
     */
    String mIntegral = "0";

    /**
     * These three fields are filled by IntegralStoreFragment_ViewBinding when ButterKnife.bind
     * runs in afterCreate.
     */
    @BindView(R.id.tv_integral_number)
    TextView tvIntegralNumber;
    @BindView(R.id.bt_may_integral)
    Button btMayIntegral;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public IntegralStoreFragment() {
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
        return R.layout.fragment_integral_store;
    }

    @Override
    protected void afterCreate(Bundle args) {
        super.afterCreate(args);
        // This registration is paired with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two calls must stay paired if either one moves.
        EventBus.getDefault().register(this);
        // Fills the @BindView fields and attaches the button's click handler, using mContentView
        // as the root.
        ButterKnife.bind(this, mContentView);
        setActivityTitle(getString(R.string.integral_store));
        onSwipeRefreshListener();
    }


    @OnClick(R.id.bt_may_integral)
    public void onClick() {
        finishActivity();
    }

    @Override
    public boolean isActive() {
        // This always returns true, so the presenter never drops a reply for this view.
        return true;
    }

    IntegralStorePresenter mPresenter;

    @Override
    public void setPresenter(IntegralStorePresenter integralStorePresenter) {
        mPresenter = integralStorePresenter;

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // A request to show the spinner is skipped while a swipe refresh is already running;
        // hiding the spinner always goes through.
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
    protected VoucherAdapter getAdapter() {
        if (mAdapter == null) {
            // The adapter is created once in STORE_VOUCHER_TYPE mode, so the click and load-more
            // listeners are attached a single time.
            mAdapter = new VoucherAdapter(VoucherAdapter.STORE_VOUCHER_TYPE);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) return;
                Coupons coupons = mAdapter.getData().get(position);
                // The shared bundle is cleared before the coupon id and mIntegral are put into it
                // as strings for the detail screen.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "ConversionDetailsFragment");
                mInteraction.putString("coupon_id", coupons.getId());
                mInteraction.putString("integral", mIntegral);
                mListener.onFragmentInteraction(mInteraction);
            });
            mAdapter.setOnLoadMoreListener(() -> {
                // Load-more asks for the next page without the spinner; showCouponsList advances
                // mNextRequestPage.
                mPresenter.getCoupons(false, mNextRequestPage);
            }, mRecyclerView);
        }
        return mAdapter;
    }

    VoucherAdapter mAdapter;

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
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_small));
        return dividerItemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Page 1 makes the reply replace the list. Load-more stays off until showCouponsList turns
        // it back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getCoupons(Boolean.TRUE, mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // Both placeholders swap in the loading view and restart from page 1.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();

    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public void showCouponsList(List<Coupons> coupons) {
       // A null list marks the pending load-more as failed and keeps load-more enabled for a
       // retry.
       if (coupons == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int count = coupons == null ? 0 : coupons.size();

        // An empty first page is not switched to an empty view: load-more is enabled, the list is
        // cleared, and then the count check below ends loading.
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(coupons);
        } else {
            if (count > 0) {
                getAdapter().addData(coupons);
            }
        }

        // a page shorter than the page size means there is no more data
        if (count < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateIntegral(Coupons coupons) {
        onSwipeRefreshListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's disposables drops the replies of requests still in flight.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so both the header and the value passed to the detail screen
        // follow the user's current points.
        mIntegral = String.valueOf(MyApplication.mUser.getPoints());
        String tempStr = ContextHolder.getString(R.string.mine_integrals) + mIntegral;
        SpannableString s = new SpannableString(tempStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
        // The colour covers the characters from index 5 to the end; the composed string must have
        // at least 5 characters, or setSpan rejects the range.
        s.setSpan(colorSpan, 5, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvIntegralNumber.setText(s);
        // IntegralStorePresenter.subscribe does nothing, so resuming does not reload the list.
        mPresenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
