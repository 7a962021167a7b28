/*
 * Shows the daily share tasks and the user's point total, and runs the share and claim steps for
 * each row. afterCreate builds the adapter and header text, then asks the presenter for type 3
 * tasks. The presenter must already have been attached through setPresenter, or that call fails.
 * Tapping a row's action button starts a share when the status is 0, or claims the reward when it
 * is 1. A successful share or claim comes back through showGetIntegResult, which raises that row's
 * status by one and, for a claim, adds the task's points to the header total.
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EveryDayShareFragment extends GameBoxFragment implements EveryDayShareContract.View {

    public final static String TAG = "EveryDayShareFragment";
    private NewsHandTaskAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private String mParam1;
    private String mParam2;
    private TextView mTVIntegralNumber;
    private int mStatus;
    private int mType;
    /**
     * Header total, read once from MyApplication.mUser and then raised locally on each claim, so
     * it can drift from the stored user value until reloaded.
     */
    private int mIntegral;

    /**
     * Assigned only by setPresenter, which the presenter's constructor calls.
     */
    EveryDaysharePresenter mPresenter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public EveryDayShareFragment() {
    }

    public static EveryDayShareFragment newInstance(String param1, String param2) {
        EveryDayShareFragment fragment = new EveryDayShareFragment();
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
        return R.layout.fragment_every_day_share;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.everyday_share);
        // getAdapter creates the adapter lazily, so showTask can reach the same instance even if
        // it runs through getAdapter first.
        mAdapter = getAdapter();
        mTVIntegralNumber = (TextView) findViewById(R.id.tv_integral_number);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIntegral = MyApplication.mUser.getPoints();              //获取积分个数
        SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_ffa05e));
        // The colour span runs from character index 5 to the end of the text.
        ss.setSpan(colorSpan,5,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVIntegralNumber.setText(ss);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Type 3 matches the adapter's type and the type passed to toGetIntegral, so list, rows
        // and claims all refer to the same task group.
        mPresenter.getTask(false,3);
    }

    private NewsHandTaskAdapter getAdapter(){
        if (mAdapter == null){
            mAdapter = new NewsHandTaskAdapter(3);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // mStatus is overwritten on every tap. The share callback reads it later, so
                    // it sees the status of the last tapped row.
                    Task task = (Task) mAdapter.getData().get(position);
                    mStatus = task.getStatus();
                    if (view.getId() == R.id.tv_action){
                        // Drops a second tap that comes quickly, so one tap cannot start two
                        // shares or two claims.
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        // Status 0 starts a share and status 1 claims the reward. Any other
                        // status, such as 2 after the reward is claimed, does nothing.
                        switch (mStatus){
                            case 0:         //未完成
                                // The row is matched by its exact title text. Only the first two
                                // titles start a share, with the WEIXIN_CIRCLE and QZONE
                                // platforms. A title that matches none of the cases does nothing.
                                switch (task.getTitle()){    //根据不同的任务跳到不同的分享界面
                                    case "分享玩转APP到朋友圈":                           //任务来源：分享
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE,position,task.getId());
                                        break;
                                    case "分享玩转APP QQ空间":
                                        share(SHARE_MEDIA.QZONE,position,task.getId());
                                        break;
                                    case "分享圈子任意帖子":

                                        break;
                                    case "评论任意玩家或游戏":

                                        break;
                                    case "任意分享游戏到微信":

                                        break;
                                    case  "任意分享游戏到空间":

                                        break;
                                    case "任意分享游戏给微信好友":

                                        break;
                                }
                                break;

                            case 1:
                                // The claim is sent with status 1. On success showGetIntegResult
                                // moves the row to 2 and adds its points.
                                mPresenter.toGetIntegral(true,3,mStatus,task.getId(),position);                   //获得积分
                                break;
                        }

                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    public boolean isActive() {
        // Returns true unconditionally, so the presenter's inactive checks never skip a callback.
        return true;
    }

    @Override
    public void setPresenter(EveryDaysharePresenter everyDaysharePresenter) {
        mPresenter = everyDaysharePresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String message) {
        if(StringUtil.notEmpty(message)){
            showToastShort(message);
        }
    }

    @Override
    public void showTask(List<Task> datas) {
        // A null list marks the load as failed and turns load more back on, so the user can try
        // again.
        if(datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // isRefresh is fixed at true, so each non-null list replaces the adapter data through
        // setNewData and the append branch is not reached.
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
        // Row status 0 means the share was just reported. Row status 1 means a reward was just
        // claimed.
        int status = ((Task)(mAdapter.getData().get(position))).getStatus();
        if (status == 0){
            showToastShort(mContext.getString(R.string.task_finish));
        }            //任务完成
        if (status == 1){
            showToastShort(mContext.getString(R.string.get_succeed));
            // Example: a header of 120 and a task worth 10 gives 130. The posted event lets other
            // screens refresh their own point or balance display.
            mIntegral += ((Task)(mAdapter.getData().get(position))).getIntegral();
            SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_ffa05e));
            ss.setSpan(colorSpan,5,ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTVIntegralNumber.setText(ss);
            EventBus.getDefault().post(new IntegralOrBalanceEvent());
        }             //领取成功
        ((Task)(mAdapter.getData().get(position))).setStatus(((Task)(mAdapter.getData().get(position))).getStatus() + 1);
        mAdapter.notifyDataSetChanged();//根据status的不同显示不同的 state  0没完成，1完成，2领取完成
    }

    private void share(SHARE_MEDIA platform, final int position, final String taskId) {
        new ShareAction(getActivity()).setPlatform(platform).withText(RemoteAPIs.SHARE_APP)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToastShort(mContext.getString(R.string.share_succeed));
                        // Sends mStatus as it was at the last tap, which is 0 for a share, so the
                        // server records the share. On success the row moves from 0 to 1 and
                        // becomes claimable.
                        mPresenter.toGetIntegral(true,3,mStatus,taskId,position);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // An error or a cancel only shows a toast. The row keeps status 0 and can
                        // be shared again.
                        showToastShort(mContext.getString(R.string.share_failure));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToastShort(mContext.getString(R.string.cancel_share));
                    }
                }).share();
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe has no body in the presenter, so resuming does not reload the list.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's pending requests, so a load or claim still running when the
        // screen pauses never reaches its result callbacks.
        mPresenter.unsubscribe();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the share library's resources tied to this context once the view is gone.
        UMShareAPI.get(mContext).release();
    }
}
