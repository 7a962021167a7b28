/*
 * Shows the task hub: a fixed list of five task entries and a points store entry. initData builds
 * the entries in a set order, and the click handler routes by position, so the two must stay in
 * step. Position 0 opens the check-in activity directly. The other entries and the store link fill
 * the shared mInteraction bundle with a target view and fragment tag, then pass it to mListener,
 * which shows the matching screen.
 */
package com.dalrezo.game.box.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.welfare.CheckInActivity;

import java.util.ArrayList;
import java.util.List;

public class MineTaskFragment extends GameBoxFragment {


    public final static String TAG = "MineTaskFragment";

    private List<Task> mDatas;
    private String mParam1;
    private String mParam2;

    private MineTaskAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRLIntegralStore;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public MineTaskFragment() {
    }

    public static MineTaskFragment newInstance(String param1, String param2) {
        MineTaskFragment fragment = new MineTaskFragment();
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
        return R.layout.fragment_mine_task;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.mine_task);
        // Must run before the adapter is created, because the adapter takes mDatas as its data.
        initData();
        mRLIntegralStore = (RelativeLayout) findViewById(R.id.rl_integral_store);
        // The fragment itself handles the click, in onClick below.
        mRLIntegralStore.setOnClickListener(this);
        mAdapter = new MineTaskAdapter(mDatas);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing is by position, not by task content. Reordering initData without
                // changing these cases sends taps to the wrong screen.
                switch (position){
                    case 0:             //每个item各有不同的点击事件
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        startActivity(new Intent(mContext, CheckInActivity.class));
                        break;

                    case 1:             //新手任务
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        // Clearing first keeps keys from an earlier click out of this request.
                        // Each branch then sets the same two keys, with only the fragment tag
                        // changing.
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG","TaskNewHandFragment");
                        mListener.onFragmentInteraction(mInteraction);
                        break;

                    case 2:
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG","TaskDownloadGameFragment");
                        mListener.onFragmentInteraction(mInteraction);          //下载测试游戏
                        break;

                    case 3:
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG","RechargeGameFragment");
                        mListener.onFragmentInteraction(mInteraction);                  //游戏内充值
                        break;

                    case 4:
                        if (ViewUtil.isFastDoubleClick()){
                            return;
                        }
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG","EveryDayShareFragment");
                        mListener.onFragmentInteraction(mInteraction);              //每日分享
                        break;
                }
            }
        });
    }
                                                        //初始化数据
    private void initData() {
        // The order here fixes each entry's position: check-in 0, new-hand 1, test game download
        // 2, in-game recharge 3, daily share 4.
        mDatas = new ArrayList<>();
        Task task1 = new Task(getString(R.string.everyday_sigin),getString(R.string.sig_in),R.drawable.icon_everyday_signin);
        Task task2 = new Task(getString(R.string.new_hand),getString(R.string.super_easy),R.drawable.icon_new_hand);
        Task task3 = new Task(getString(R.string.download_test_game_earn_integral),getString(R.string.test_game),R.drawable.icon_download_integral);
        Task task4 = new Task(getString(R.string.recharge_game),getString(R.string.in_game_recharge),R.drawable.icon_recharge_integral);
        Task task5 = new Task(getString(R.string.everyday_share),getString(R.string.share_friend),R.drawable.icon_task_share);
        mDatas.add(task1);
        mDatas.add(task2);
        mDatas.add(task3);
        mDatas.add(task4);
        mDatas.add(task5);
    }

    @Override
    public void onClick(View v) {
        // Only the store row is handled here, and any other view passed in is ignored.
        if (v == mRLIntegralStore){
            if (ViewUtil.isFastDoubleClick()){
                return;
            }
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "ActionActivity");
            mInteraction.putString("KEY_FRAGMENT_TAG","IntegralStoreFragment");            //积分商城
            mListener.onFragmentInteraction(mInteraction);
        }
    }
}
