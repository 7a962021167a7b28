/*
 * Shows a paged list of gift packs of one type and lets the user claim a gift or copy its code. A
 * refresh or a load-more scroll asks GiftListPresenter for a page. The presenter hands the rows
 * back through showResult, which advances the page counter and either replaces or appends the
 * adapter data. Tapping a row's button either sends a claim, first recording the gift id under the
 * row position, or copies a code the row already holds. A successful claim comes back through
 * updateGiftState, which finds the row by that id and marks it claimed. The presenter must be set
 * through setPresenter before afterCreate starts the first load.
 */
package com.dalrezo.game.box.welfare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GiftListBean;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GiftListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GiftListFragment extends GameBoxRecycleViewFragment<GiftListBean, GiftListAdapter.ViewHolder> implements GiftListContract.View {
    public static final String TAG = "GiftListFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String GIFT_TYPE = "type";

    /**
     * Gift list type, taken from the first argument. afterCreate parses it as an integer, and the
     * values "1" to "4" choose the title.
     */
    private String type;
    private LinearLayout mLlGiftHead;

    private String mParam1;
    private String mParam2;

    private GiftListPresenter presenter;

    private GiftListAdapter mAdapter;
    /** Gift id of each pending claim, keyed by the position sent with the request. */
    private final SparseArray<String> mPendingGiftIds = new SparseArray<>();


    /**
     * param1 becomes the gift type read in onCreate, so it must be a decimal integer string for
     * afterCreate to parse.
     */
    public static GiftListFragment newInstance(String param1, String param2) {
        GiftListFragment fragment = new GiftListFragment();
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
            type = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected GiftListAdapter getAdapter() {
        // The adapter is built once and then reused, so the listeners below are attached a single
        // time.
        if (mAdapter == null) {
            mAdapter = new GiftListAdapter();
            // Load-more asks for the page in mNextRequestPage without the refresh spinner;
            // showResult advances that counter after each page arrives.
            mAdapter.setOnLoadMoreListener(() -> {
                presenter.getGiftData(Boolean.FALSE, type, mNextRequestPage);
            }, mRecyclerView);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) return;
                // The shared interaction bundle is cleared first so keys from an earlier request
                // don't carry over; it then opens the gift detail screen by fragment tag with the
                // tapped gift's id.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                mInteraction.putString("gift_id", mAdapter.getData().get(position).getId());
                mListener.onFragmentInteraction(mInteraction);
            });
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) return;
                // isOrder and status choose the action. With isOrder 0, status 0 sends a claim and
                // any other status copies the held code. With any other isOrder, only status 0
                // does anything, and it sends a claim.
                if (mAdapter.getData().get(position).getIsOrder() == 0) {
                    if (mAdapter.getData().get(position).getStatus() == 0) {
                        // The id is stored before the request so that updateGiftState can look it
                        // up when the reply returns with this position. A second claim on the same
                        // position replaces the entry, and only the first reply finds it.
                        mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                        presenter.getGiftOperation(mAdapter.getData().get(position).getId(), position);
                    } else {
                        // The toast appears only when copy returns true.
                        if (copy(mAdapter.getData().get(position).getCode())) {
                            showToastShort(R.string.welfare_gift_code_copy_tip);
                        }
                    }
                } else {
                    if (mAdapter.getData().get(position).getStatus() == 0) {
                        mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                        presenter.getGiftOperation(mAdapter.getData().get(position).getId(), position);
                    }
                }

            });
        }
        return mAdapter;
    }

    @Override
    public void setPresenter(GiftListPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void setLoadingIndicator(boolean active) {
        // A request to show the spinner is skipped while a swipe refresh is already running,
        // leaving that one as it is; hiding the spinner always goes through.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Messages that StringUtil.notEmpty rejects produce no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public boolean isActive() {
        // This always returns true, so the presenter's isActive checks never drop a reply for this
        // view.
        return true;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Resetting to page 1 makes showResult treat the next reply as a refresh that replaces the
        // list. Load-more stays disabled until that reply turns it back on, so a scroll can't ask
        // for a later page in the middle of a refresh.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        presenter.getGiftData(Boolean.TRUE, type, mNextRequestPage);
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
        // Both the empty and the error placeholders swap in the loading view and restart from page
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
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        mLlGiftHead = (LinearLayout) findViewById(R.id.ll_gift_head);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric type. Only type
        // 2 keeps the header row visible.
        int intType = Integer.parseInt(type);
        if (intType != 2) {
            mLlGiftHead.setVisibility(View.GONE);
        }
        // Types other than "1" to "4" leave the title as it was.
        switch (type) {
            case "1":
                setActivityTitle(R.string.welfare_gift_title);
                break;
            case "2":
                setActivityTitle(R.string.welfare_hot_gift);
                break;
            case "3":
                setActivityTitle(R.string.special_giftbag);
                break;
            case "4":
                setActivityTitle(R.string.welfare_luxury_gift);
                break;
        }
        onSwipeRefreshListener();
        setEmptyView(R.drawable.icon_no_order_tip, R.string.search_gift_no_data_tip);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift_list;
    }

    @Override
    public void showResult(List<Giftpack> giftpacks) {
        // A null list is the failure signal: the pending load-more shows its failed state and
        // stays enabled so the user can retry.
        if (giftpacks == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // The counter is read before it is advanced, so a reply to page 1 replaces the list and a
        // reply to any later page appends to it.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int count = giftpacks == null ? 0 : giftpacks.size();
        // An empty first page clears the list and shows the empty view, returning before load-more
        // is turned back on.
        if (isRefresh && count == 0) {
            getAdapter().setNewData(giftpacks);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(giftpacks);
        } else {
            if (count > 0) {
                getAdapter().addData(giftpacks);
            }
        }

        // a page shorter than the page size means there is no more data
        if (count < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void updateGiftState(int position, GiftOperationBean giftOperationBean) {
        // The item is marked as claimed with the returned code, which a later tap copies. Its
        // offset grows by one. The item is found by the gift id recorded when it was tapped.
        String giftId = mPendingGiftIds.get(position);
        // The entry is removed before the null check, so each recorded claim is used by at most
        // one reply.
        mPendingGiftIds.remove(position);
        // With no id recorded for this position there is nothing to update.
        if (giftId == null) {
            return;
        }
        // If the gift is no longer in the list, the loop ends without changing anything.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (giftId.equals(mAdapter.getData().get(i).getId())) {
                mAdapter.getData().get(i).setCode(giftOperationBean.getNovice());
                // Status 1 stops this row from sending further claims.
                mAdapter.getData().get(i).setStatus(1);
                mAdapter.getData().get(i).setCurrentOffset(mAdapter.getData().get(i).getCurrentOffset()+1);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private boolean copy(String copyStr) {
        // Any exception, including one from a null clipboard service, makes this return false, so
        // the caller skips the toast.
        try {
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
