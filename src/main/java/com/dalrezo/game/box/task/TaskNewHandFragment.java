/*
 * Shows a list of five fixed new-user tasks and the user's point total: bind a phone, bind WeChat,
 * verify a real name, share to WeChat Moments and share to QZone. Each row moves through status 0
 * (not done), 1 (done, points claimable) and 2 (claimed). The presenter's task result reaches
 * showTask, which rebuilds the rows. A click on a row's action button either asks the presenter to
 * claim points or starts that row's action: another screen hosted by ActionActivity, a WeChat
 * login through the Umeng SDK, or a Umeng share. Claim and bind results come back through
 * showGetIntegResult and showBindResult, which advance the row's status by one.
 */
package com.dalrezo.game.box.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.data.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view side of NewHandContract. setPresenter must be called before afterCreate or
 * onResume run, because both call mPresenter without a null check.
 */
public class TaskNewHandFragment extends GameBoxFragment implements NewHandContract.View {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;

    private String mParam2;

    /**
     * 积分
     */
    private TextView mTVIntegralNumber;

    /**
     * After showTask it holds exactly five rows, indexed by the PHONE..QQ constants, and click
     * positions index straight into it.
     */
    private List<Task> mData;

    private NewsHandTaskAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Seeded from MyApplication.mUser when the view is created, then raised locally on each
     * successful claim; it is not reread from the user afterwards.
     */
    private int mIntegral;

    /**
     * One-based type of the last clicked row (position + 1, so PHONE is 1 and QQ is 5), sent to
     * the presenter with each claim.
     */
    private int mType;

    /**
     * Status of the last clicked row, read again by the share callback when a share finishes.
     */
    private int mStatus;

    /**
     * These values serve both as row positions in showTask and as cases in the click switch, so
     * their order must match the order in which showTask builds the rows.
     */
    public final static int PHONE = 0;
    public final static int WEIXIN = 1;
    public final static int REAL_NAME = 2;
    public final static int FRIEND_CIRCLE = 3;
    public final static int QQ = 4;

    /**
     * Extra keys used when starting the real-name and phone-binding screens.
     */
    public static final String IDCARD_KEY ="card";
    public static final String REAL_NAME_KEY ="realName";
    public static final String BINDING_PHONE_OR_CHANGE_PHONE__KEY ="bindingphone";

    /**
     * Request codes passed to startActivityForResult for the phone-binding and real-name screens.
     */
    public final static int BINDING_PHONE_OR_CHANGE_PHONE_CODE = 9;
    public final static int AUTHENTICATION = 10;

    public TaskNewHandFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle so that onCreate can restore them when the
     * fragment is recreated.
     */
    public static TaskNewHandFragment newInstance(String param1, String param2) {
        TaskNewHandFragment fragment = new TaskNewHandFragment();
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
        return R.layout.fragment_task_new_hand;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        setActivityTitle(R.string.new_hand_task);
        mData = new ArrayList<>();
        mAdapter = getAdapter();
        mTVIntegralNumber = (TextView) findViewById(R.id.tv_integral_number);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Reads points from MyApplication.mUser, so a user must already be set when this screen
        // opens.
        mIntegral = MyApplication.mUser.getPoints();
        SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_ffa05e));
        // The color span runs from index 5 to the end of the text. For example, with 120 points
        // only the characters after the first five are tinted.
        ss.setSpan(colorSpan,5,ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVIntegralNumber.setText(ss);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Requests the task flags; the rows appear only once the presenter calls showTask.
        mPresenter.task(false);
    }

    /**
     * Creates the adapter lazily on the first call, so the click listener is attached once and
     * later calls return the same instance.
     */
    private NewsHandTaskAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new NewsHandTaskAdapter(PHONE);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Stored before the status checks, so these fields change even when the click
                    // ends up ignored.
                    mType = position + 1;
                    Task task = mData.get(position);
                    mStatus = task.getStatus();
                    //Status = 2说明已完成，无点击事件
                    //Status = 1说明任务完成，可点击领取积分
                    //Status = 0说明任务未完成，可点击完成
                    if (view.getId() == R.id.tv_action) {
                        // Rapid repeat taps are dropped before any claim or launch, which keeps
                        // one tap from sending two claims.
                        if (ViewUtil.isFastDoubleClick()) {
                            return;
                        }
                        // Status 2 means the points were already claimed, so the button does
                        // nothing.
                        if (mStatus == 2) {
                            return;
                        }
                        switch (position) {
                            case PHONE:
                                if(mStatus == 1){
                                    mPresenter.toGetIntegral(true,mType,mStatus,position);
                                }else {
                                    // With status 0 the phone-binding screen opens, with the
                                    // not-bound label as the value under the binding key.
                                    startActivityForResult(BINDING_PHONE_OR_CHANGE_PHONE_CODE,"ChangeOrBinDingPhoneFragment",BINDING_PHONE_OR_CHANGE_PHONE__KEY,getString(R.string.no_binding));
                                }
                                break;
                            case WEIXIN:
                                if(mStatus == 1 ){
                                        mPresenter.toGetIntegral(true,mType,mStatus,position);
                                        return;
                                }

                                // WeChat binding needs the WeChat app, so a missing install only
                                // shows a toast.
                                if (UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                                    authorization(SHARE_MEDIA.WEIXIN,position);
                                } else {
                                    showToastShort(getResources().getString(R.string.install_weixin));
                                }
                                break;
                            case REAL_NAME:
                                if(mStatus == 1 ){
                                        mPresenter.toGetIntegral(true,mType,mStatus,position);
                                        return;
                                }
                                Intent intent = new Intent(mContext, ActionActivity.class);
                                intent.putExtra("KEY_FRAGMENT_TAG", "RealNameAuthenticationFragment");
                                // The real-name screen gets empty name and ID values, which starts
                                // it with no prefilled data.
                                intent.putExtra(REAL_NAME_KEY,"");
                                intent.putExtra(IDCARD_KEY,"");
                                startActivityForResult(intent,AUTHENTICATION);
                                break;
                            case FRIEND_CIRCLE:
                                if(mStatus == 1 ){
                                        mPresenter.toGetIntegral(true,mType,mStatus,position);
                                        return;
                                }
                                // Sharing to WeChat Moments; points are claimed only from the
                                // share callback, after the share succeeds.
                                share(SHARE_MEDIA.WEIXIN_CIRCLE,position);
                                break;
                            case QQ:
                                if(mStatus == 1 ){
                                        mPresenter.toGetIntegral(true,mType,mStatus,position);
                                        return;
                                }
                                share(SHARE_MEDIA.QZONE,position);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        return mAdapter;
    }


    /**
     * Builds an intent for ActionActivity that names the fragment to host under KEY_FRAGMENT_TAG,
     * adds one string extra and starts it for a result.
     */
    private void startActivityForResult(int code,String fragment,String key,String value){
        Intent intent = new Intent(mContext, ActionActivity.class);
        intent.putExtra("KEY_FRAGMENT_TAG", fragment);
        intent.putExtra(key,value);
        startActivityForResult(intent,code);
    }

    /**
     * Always reports the view as active, whatever the lifecycle state.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    NewHandPresenter mPresenter;

    @Override
    public void setPresenter(NewHandPresenter newHandPresenter) {
        mPresenter = newHandPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String message) {
        // Only non-empty messages are shown, so an error without text shows nothing.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showTask(Task task) {
        // Empties the adapter's current list before the five rows are rebuilt from the task flags.
        getAdapter().getData().clear();
        // Each pass builds one row. Titles, hints and icons are fixed, and points are 20 for the
        // three binding tasks and 30 for the two share tasks.
        for (int i = 0; i < 5; i++) {
            Task tk = new Task();
            switch (i) {
                case PHONE:
                    tk.setTitle(mContext.getString(R.string.binding_phone));
                    tk.setIntegral(20);
                    tk.setContext(mContext.getString(R.string.first_bind_hint));
                    tk.setImgId(R.drawable.icon_task_binding_phone);
                    // The row's 0/1/2 status comes directly from the matching flag on the Task the
                    // presenter returned.
                    tk.setStatus(task.getIsPhone());
                    break;
                case WEIXIN:
                    tk.setTitle(mContext.getString(R.string.bind_wechat));
                    tk.setIntegral(20);
                    tk.setContext(mContext.getString(R.string.first_bind_wechat_hint));
                    tk.setImgId(R.drawable.icon_task_binding_weixin);
                    tk.setStatus(task.getIsWeiXin());
                    break;
                case REAL_NAME:
                    tk.setTitle(mContext.getString(R.string.authentication));
                    tk.setIntegral(20);
                    tk.setContext(mContext.getString(R.string.first_authentication));
                    tk.setImgId(R.drawable.icon_task_authentication);
                    tk.setStatus(task.getIdCard());
                    break;
                case FRIEND_CIRCLE:
                    tk.setTitle(mContext.getString(R.string.share_app_to_circle));
                    tk.setIntegral(30);
                    tk.setContext(mContext.getString(R.string.first_share_to_circle));
                    tk.setImgId(R.drawable.icon_friend_circle);
                    tk.setStatus(task.getIsCircle());
                    break;
                case QQ:
                    tk.setTitle(mContext.getString(R.string.share_to_qq));
                    tk.setIntegral(30);
                    tk.setContext(mContext.getString(R.string.first_share_to_circle));
                    tk.setImgId(R.drawable.icon_share_qq_interspace);
                    tk.setStatus(task.getIsQQ());
                    break;
                default:
                    break;
            }
            mData.add(tk);
        }
        // Hands the rebuilt list to the adapter so the RecyclerView redraws all five rows.
        mAdapter.setNewData(mData);
    }


    @Override
    public void showGetIntegResult(int position) {
        // The row's status before this step: 0 means the task was just finished, 1 means its
        // points were just claimed.
        int status = mData.get(position).getStatus();
        if (status == 0) {
            showToastShort(mContext.getString(R.string.task_finish));
        }
        if (status == 1) {
            showToastShort(mContext.getString(R.string.get_succeed));
            // For example, claiming the 30-point QZone row with 100 points raises the total to
            // 130, and the header is rebuilt with the same span as in afterCreate.
            mIntegral = mData.get(position).getIntegral() + mIntegral;
            SpannableString ss = new SpannableString(mContext.getString(R.string.mine_integral) + "：" + mIntegral);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_ffa05e));
            ss.setSpan(colorSpan,5,ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTVIntegralNumber.setText(ss);
            // Posts an event so that other subscribers to the default EventBus can learn the
            // points changed.
            EventBus.getDefault().post(new IntegralOrBalanceEvent());
        }
        // Moves the row forward one step: 0 becomes 1 after a task is finished and 1 becomes 2
        // after a claim. A row left at 2 ignores further clicks.
        mData.get(position).setStatus(mData.get(position).getStatus() + 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBindResult(UserInfo user,int position) {
        // A successful bind counts as finishing the task (status 0), so the row becomes claimable
        // before the user is saved.
        showGetIntegResult(position);
        // The user given by the bind result is passed back to the presenter only after the row has
        // advanced.
        mPresenter.saveUser(user);
        showToastShort(mContext.getString(R.string.bind_succeed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Umeng share API instance together with the view.
        UMShareAPI.get(mContext).release();
    }

    /**
     * Shares the app name as text to the given platform. Only a successful result leads to a
     * claim; errors and cancels just show a toast.
     */
    private void share(SHARE_MEDIA shareMedia,final int position) {
        new ShareAction(getActivity()).setPlatform(shareMedia).withText(mContext.getString(R.string.app_name))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToastShort(mContext.getString(R.string.share_succeed));
                        // Reads mType and mStatus when the share finishes, so it sends whatever
                        // the last click stored.
                        mPresenter.toGetIntegral(true,mType,mStatus,position);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToastShort(mContext.getString(R.string.share_failure));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToastShort(mContext.getString(R.string.cancel_share));
                    }
                }).share();
    }

    private void authorization(SHARE_MEDIA share_media,final int position) {
        UMShareConfig config = new UMShareConfig();
        // Requires authorization when user info is fetched, so getPlatformInfo goes through WeChat
        // login.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
        UMShareAPI.get(mContext).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d("uid=="+map.get("uid"));
                // The platform's uid is stored as the user's wechat id before binding. Only a
                // WEIXIN result starts the bind; other platforms are ignored.
                String uId = map.get("uid");
                switch (share_media) {

                    case WEIXIN:
                        MyApplication.mUser.setWechat(uId);
                        // Passes the position along so that the bind result can advance the same
                        // row.
                        mPresenter.bindingWeiXin(false, MyApplication.mUser,position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        // Reloads the tasks on every resume, so statuses changed on the binding or real-name
        // screens show when the user returns.
        mPresenter.task(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes on pause, matching the subscribe call in onResume.
        mPresenter.unsubscribe();
    }
}
