/*
 * Shows a list of download-game tasks under a header with the user's points, and acts on a tapped
 * row according to its status. afterCreate reads the points from MyApplication.mUser, sets up the
 * RecyclerView with the adapter and asks the presenter for type-1 tasks; the presenter answers
 * through showTask, showLoadingError and showGetIntegResult. A row with status 0 opens the game's
 * detail screen through the host listener, and a row with status 1 asks the presenter to claim its
 * points. mPresenter is assigned only in setPresenter, so the presenter must be built before
 * afterCreate runs.
 */
package com.dalrezo.game.box.task;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载APP赚积分
 */
public class TaskDownloadGameFragment extends GameBoxFragment implements TaskDownloadGameContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "TaskDownloadGameFragment";

    /**
     * Packs both strings into the arguments Bundle, which onCreate reads back; arguments are kept
     * when the system re-creates the fragment, unlike constructor fields.
     */
    public static TaskDownloadGameFragment newInstance(String param1, String param2) {
        TaskDownloadGameFragment fragment = new TaskDownloadGameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private String mParam1;
    private String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the plain constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private RecyclerView mRecyclerView;
    private GameTaskAdapter mAdapter;
    private TextView mTVIntegralNumber;
    /**
     * Points shown in the header; it starts from the user's points and grows locally with each
     * claim, without reloading from the server.
     */
    private int mIntegral;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_task_download_game;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.download_game_earn_integral);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = getAdapter();
        mTVIntegralNumber = findViewById(R.id.tv_integral_number);
        mRecyclerView = findViewById(R.id.recycler_view);
        // MyApplication.mUser must be non-null here, since getPoints is called on it directly.
        mIntegral = MyApplication.mUser.getPoints();
        SpannableString s = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
        // Colours from character index 5 to the end; the offset is fixed rather than taken from
        // the label's length, so a label of another length moves where the colour starts.
        s.setSpan(colorSpan, 5, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVIntegralNumber.setText(s);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Loads tasks of type 1 without the loading indicator; the list arrives later in showTask.
        mPresenter.getTask(false, 1);
    }

    /**
     * Creates the adapter on the first call and returns the same one afterwards, so afterCreate
     * and showTask work on one instance.
     */
    private GameTaskAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GameTaskAdapter(1);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Task task = mAdapter.getData().get(position);
                    // Kept in a field and switched on below: the row's status picks the action.
                    mStatus = task.getStatus();
                    switch (view.getId()) {
                        case R.id.tv_action:
                            // Drops a tap that follows the previous one too quickly, so one press
                            // does not start two actions.
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            switch (mStatus) {
                                case 0:
                                    if (ViewUtil.isFastDoubleClick()) {
                                        return;
                                    }
                                    // Copies the task's game fields into a GameInfo for the detail
                                    // screen; the type name is set to an empty string.
                                    GameInfo info = new GameInfo();
                                    info.setId(mAdapter.getData().get(position).getGameId());
                                    info.setAppName(mAdapter.getData().get(position).getGameName());
                                    info.setCover(mAdapter.getData().get(position).getCover());
                                    info.setDesc(mAdapter.getData().get(position).getFeatures());
                                    info.setTypeName("");
                                    info.setAppIcon(mAdapter.getData().get(position).getIcon());
                                    info.setDownloadUrl(mAdapter.getData().get(position).getGameDownAddress());
                                    info.setVersionName(mAdapter.getData().get(position).getGameVersion());
                                    info.setApkSize(mAdapter.getData().get(position).getGameSize());
                                    info.setVersionCode(mAdapter.getData().get(position).getGameVersionNum());
                                    info.setPackageName(mAdapter.getData().get(position).getGamePckName());
                                    // mInteraction is reused between taps, so it is cleared first
                                    // to drop earlier keys before the target screen name and the
                                    // game are added and handed to mListener.
                                    mInteraction.clear();
                                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                                    mInteraction.putParcelable("KEY_PARAMS", info);
                                    mListener.onFragmentInteraction(mInteraction);
                                    break;
                                case 1:
                                    // Claims the row's points; the position travels through the
                                    // presenter and comes back in showGetIntegResult.
                                    mPresenter.toGetIntegral(true, 1, mStatus, task.getId(), position);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(TaskDownloadGamePresenter presenter) {
        mPresenter = presenter;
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
        // A null list counts as a failed load: the adapter shows its load-more failure state and
        // load-more stays enabled for a retry.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // isRefresh is fixed to true, so every non-null list, an empty one included, replaces the
        // adapter's data.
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

    /**
     * Status of the row tapped last, set in the click listener.
     */
    private int mStatus;

    @Override
    public void showGetIntegResult(int position) {
        // These branches depend on the status the row had when it was tapped, not on its new
        // status, nor on a row tapped since.
        int status = mAdapter.getData().get(position).getStatus();
        if (status == 0) {
            showToastShort(mContext.getString(R.string.task_finish));
        }
        if (status == 1) {
            showToastShort(mContext.getString(R.string.get_succeed));
            // Adds the row's reward to the local total, e.g. 100 points plus a reward of 20 shows
            // 120, then rebuilds the header with the same colour span as afterCreate.
            mIntegral = mAdapter.getData().get(position).getIntegral() + mIntegral;
            SpannableString s = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffa05e));
            s.setSpan(colorSpan, 5, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTVIntegralNumber.setText(s);
            // Tells other EventBus subscribers that the points changed.
            EventBus.getDefault().post(new IntegralOrBalanceEvent());
        }
        // Moves the row one status on, e.g. 1 to 2 after a claim, so a second tap no longer
        // matches status 1; notifyDataSetChanged redraws every row.
        mAdapter.getData().get(position).setStatus(mAdapter.getData().get(position).getStatus() + 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe does nothing in the shown presenter; the unsubscribe in onPause drops any
        // request still running, so its result never reaches the view.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    /**
     * Assigned when the presenter's constructor calls setPresenter.
     */
    TaskDownloadGamePresenter mPresenter;
}
