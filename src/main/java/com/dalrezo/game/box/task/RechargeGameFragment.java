/*
 * Fragment that shows recharge-game tasks of type 2 together with the user's current points, and
 * lets the user act on each task. afterCreate registers with EventBus, reads the points from
 * MyApplication.mUser, sets up the list and asks the presenter for tasks. Each
 * IntegralOrBalanceEvent reloads the list. Tapping a row's action either sends an interaction
 * asking for the recharge fragment (status 0) or claims points (status 1). After a successful
 * claim, showGetIntegResult adds the row's points to the header and advances the row's status.
 * setPresenter must run before afterCreate, which calls the presenter right away.
 */
package com.dalrezo.game.box.task;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;
import com.dalrezo.game.box.data.bean.Task;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeGameFragment extends GameBoxFragment implements RechargeGameContract.View {
    public static final String TAG = RechargeGameFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RechargeGamePresenter mPresenter;

    private RecyclerView mRecyclerView;
    private GameTaskAdapter mAdapter;
    private TextView mTVIntegralNumber;
    /**
     * Points shown in the header. Seeded from the user in afterCreate, then raised locally after
     * each successful claim rather than read from the user again.
     */
    private int mIntegral;
    /**
     * Status of the most recently tapped row, used by the click listener's switch.
     */
    private int mStatus;
    private String mParam1;
    private String mParam2;

    public static RechargeGameFragment newInstance(String param1, String param2) {
        RechargeGameFragment fragment = new RechargeGameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RechargeGameFragment() {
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
        return R.layout.fragment_recharge_game;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setActivityTitle(R.string.recharge_game);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = getAdapter();

        mTVIntegralNumber = (TextView) findViewById(R.id.tv_integral_number);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // MyApplication.mUser must be non-null at this point, or this line throws.
        mIntegral = MyApplication.mUser.getPoints();
        SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
        // Colours everything from character index 5 to the end of the text, so a number of any
        // length stays fully coloured.
        ss.setSpan(colorSpan, 5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVIntegralNumber.setText(ss);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Type 2 is the same value this fragment passes to the adapter and to toGetIntegral.
        mPresenter.getTask(false, 2);
    }

    /**
     * This fragment also receives the event it posts in showGetIntegResult, so every successful
     * claim reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(IntegralOrBalanceEvent event) {
        mPresenter.getTask(false, 2);
    }

    /**
     * Creates the adapter only once and reuses it, so showTask and the click listener always work
     * on the same instance.
     */
    private GameTaskAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GameTaskAdapter(2);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The task is read before checking which child was clicked, so mStatus is
                    // updated by any child tap.
                    Task task = mAdapter.getData().get(position);
                    mStatus = task.getStatus();

                    if (view.getId() == R.id.tv_action) {
                        // Ignores the tap when ViewUtil reports a fast double click.
                        if (ViewUtil.isFastDoubleClick()) {
                            return;
                        }
                        switch (mStatus) {
                            case 0:
                                // The shared interaction object is cleared first, so keys from an
                                // earlier interaction are not carried into this one.
                                mInteraction.clear();
                                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                                mInteraction.putString("KEY_FRAGMENT_TAG", "RechargeableFragment");
                                mInteraction.putString("KEY_PARAMS", task.getGameId());
                                mInteraction.putString("PARAMS2", String.valueOf(task.getAmount()));
                                mListener.onFragmentInteraction(mInteraction);
                                break;
                            case 1:
                                // Claims with the loading flag on. The row's position comes back
                                // to showGetIntegResult on success.
                                mPresenter.toGetIntegral(true, 2, mStatus, task.getId(), position);
                                break;
                            // Status 2, and any other value, does nothing.
                            case 2:
                                break;
                            default:
                        }
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void setPresenter(RechargeGamePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }


    @Override
    public void showTask(List<Task> datas) {
        // A null list is treated as a failed load: the adapter shows load-more failure and keeps
        // load-more enabled so it can be retried.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // With isRefresh true, setNewData replaces the whole list.
        boolean isRefresh = true;
        int size = datas.size();
        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(datas);
        } else {
            if (size > 0) {
                getAdapter().addData(datas);
            }
        }
    }

    @Override
    public void showGetIntegResult(int position) {
        // The row's own status tells the reply apart, whichever row was tapped since.
        int status = mAdapter.getData().get(position).getStatus();
        // Example: a row at status 1 shows the success toast, adds its points to mIntegral and
        // moves to status 2. A row at status 0 only shows the finished toast and moves to status
        // 1.
        if (status == 0) {
            showToastShort(mContext.getString(R.string.task_finish));
        }
        if (status == 1) {
            showToastShort(mContext.getString(R.string.get_succeed));
            mIntegral += mAdapter.getData().get(position).getIntegral();
            SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
            ss.setSpan(colorSpan, 5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTVIntegralNumber.setText(ss);
            // Tells other subscribers that the points changed.
            EventBus.getDefault().post(new IntegralOrBalanceEvent());
        }
        // Every successful reply advances the row by exactly one status, whichever branch ran
        // above.
        mAdapter.getData().get(position).setStatus(mAdapter.getData().get(position).getStatus() + 1);
        // Redraws every row so the action text reflects the new status.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears pending requests, so a reply still in flight when the fragment pauses never
        // reaches this view.
        mPresenter.unsubscribe();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in afterCreate; without it, the bus would keep delivering
        // events to this fragment.
        EventBus.getDefault().unregister(this);
    }

}
