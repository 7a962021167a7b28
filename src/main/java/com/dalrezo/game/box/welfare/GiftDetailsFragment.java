/*
 * Shows one gift's details in a header above a four-column grid of related games, and lets the
 * user claim, reserve or copy the gift code. Loading starts in afterCreate and on each refresh and
 * goes through GiftDetailsPresenter. It comes back in showResult, which saves the details in bean,
 * fills the header, sets the button and fills the grid or shows an empty footer. A button tap
 * reads bean to choose between sending a request and copying to the clipboard. A successful
 * request returns through updateGiftState, which edits bean and redraws. Download events from
 * EventBus refresh single grid rows.
 */
package com.dalrezo.game.box.welfare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GiftDetailsBean;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftDetailsFragment extends GameBoxRecycleViewFragment<GiftDetailsBean, GiftDetailsGameListAdapter.ViewHolder> implements GiftDetailsContract.View, View.OnClickListener {

    public static final String TAG = "GiftDetailsFragment";

    public static final String GIFT_ID = "gift_id";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private GiftDetailsPresenter mPresenter;
    private TextView mTvGameName;
    private TextView mTvGiftName;
    private TextView mTvGiftData;
    private TextView mTvProgressCount;
    private TextView mTvGiftExchangeTime;
    private TextView mTvBtnAction;
    private TextView mTvGiftUsage;
    private TextView mTvRecommendGameTitle;
    private ProgressBar progressBar;
    private String giftId;
    private GiftDetailsGameListAdapter gameListAdapter;

    private View mHeadView;
    private ImageView mImgGameIcon;
    private ImageView mImgFootIcon;
    private TextView mTvFootTip;
    private View mFootView;
    /**
     * Last details shown. It is null until the first successful load, is read by onClick and is
     * edited by updateGiftState.
     */
    private GiftDetailsBean bean;

    public GiftDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GiftDetailsFragment.
     */
    public static GiftDetailsFragment newInstance(String param1, String param2) {
        GiftDetailsFragment fragment = new GiftDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so download events keep arriving for the fragment's
        // whole life, including while it is paused.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            giftId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's subscribe does nothing, so no load starts here; loading is triggered
        // from afterCreate and from refreshes.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's disposables, which cancels a details or claim request still
        // running when the screen pauses; that result is then never shown.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.welfare_gift_details_title);
        // Header and footer are inflated against the list's parent to get layout params but are
        // not attached; the adapter attaches them itself.
        mHeadView = getLayoutInflater().inflate(R.layout.item_gift_details_head, (ViewGroup) mRecyclerView.getParent(), Boolean.FALSE);
        mFootView = getLayoutInflater().inflate(R.layout.content_empty_wrap, (ViewGroup) mRecyclerView.getParent(), Boolean.FALSE);
        mImgFootIcon = mFootView.findViewById(R.id.iv_content_icon);
        mTvFootTip = mFootView.findViewById(R.id.tv_content_message);
        mImgGameIcon = mHeadView.findViewById(R.id.mImgGameIcon);
        mTvGameName = mHeadView.findViewById(R.id.mTvGameName);
        mTvGiftName = mHeadView.findViewById(R.id.mTvGiftName);
        progressBar = mHeadView.findViewById(R.id.progress_bar);
        mTvProgressCount = mHeadView.findViewById(R.id.mTvProgressCount);
        mTvGiftData = mHeadView.findViewById(R.id.mTvGiftData);
        mTvGiftExchangeTime = mHeadView.findViewById(R.id.mTvGiftExchangeTime);
        mTvBtnAction = mHeadView.findViewById(R.id.mTvBtnAction);
        mTvGiftUsage = mHeadView.findViewById(R.id.mTvGiftUsage);
        mTvRecommendGameTitle = mHeadView.findViewById(R.id.mTvRecommendGameTitle);
        mTvBtnAction.setOnClickListener(this);
        // Adding the header makes it the adapter's first row, which is why the adapter's
        // updateItem offsets positions by the header count.
        getAdapter().addHeaderView(mHeadView);
        // Starts the first load; mPresenter must already have been set through setPresenter by
        // this point.
        onSwipeRefreshListener();
    }

    @Override
    public void onClick(View view) {
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        GiftDetailsBean bean = this.bean;
        // 详情尚未加载
        if (bean == null) {
            return;
        }

        // With is_order 0 the button claims the gift, or copies the code once isreceive is set.
        // With any other is_order it reserves, and does nothing once isreceive is set. Claiming
        // and reserving both go through getGiftOperation.
        if (bean.getIs_order() == 0) {
            //领取
            if(bean.getIsreceive()==0){
                mPresenter.getGiftOperation(bean.getGift_id());
            }
            //复制
            else{
               // The toast appears only when the clipboard write succeeds.
               if(copy(bean.getNovice())){
                   showToastShort(R.string.welfare_gift_code_copy_tip);
               }
            }
        } else {
            //预订
            if(bean.getIsreceive()==0){
              mPresenter.getGiftOperation(bean.getGift_id());
            }
        }

    }

    @Override
    protected GiftDetailsGameListAdapter getAdapter() {
        // The adapter is built once, on first use, and bound to mRecyclerView before its listeners
        // are set; later calls return the same instance.
        if (gameListAdapter == null) {
            gameListAdapter = new GiftDetailsGameListAdapter();
            gameListAdapter.bindToRecyclerView(mRecyclerView);

            // Child clicks come from the btn_action view that the adapter registers in convert.
            // They pass the game to GameManager.actionByState together with a permissions helper
            // for this fragment.
            gameListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                GameInfo data = gameListAdapter.getItem(position);
                GameManager.actionByState(mContext, new RxPermissions(this), data);
            });
            gameListAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                GameInfo game = gameListAdapter.getItem(position);
                Log.d(GiftDetailsFragment.TAG, game.getCover());
                if (StringUtil.notEmpty(game.getItemTypeName())) {
                    return;
                }
                // The shared interaction bundle is cleared first so keys from an earlier tap do
                // not carry over. Then the host is asked to open the game detail screen with the
                // tapped GameInfo; entries with a non-empty item type name are skipped above.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                mInteraction.putParcelable("KEY_PARAMS", game);
                mListener.onFragmentInteraction(mInteraction);
            });
        }
        return gameListAdapter;
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return null;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void onEmptyClickListener() {
        // Both the empty view and the error view switch back to the loading view and reload the
        // details (the same holds for onThrowableClickListener).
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
        super.onSwipeRefreshListener();
        // Paging is turned off because the details come in a single response. The presenter only
        // hides the indicator and never shows it.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getGameDetails(Boolean.TRUE, giftId);
    }


    @Override
    public void setPresenter(GiftDetailsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // A request to show the indicator while it is already spinning is skipped.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String error) {
        if (StringUtil.notEmpty(error)) {
            showToastShort(error);
        }
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never drop a result for this fragment.
        return Boolean.TRUE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showResult(GiftDetailsBean data) {
        // Null data, which the presenter passes after an error, and details without a game list
        // leave the screen and bean unchanged.
        if (data == null) {
            return;
        }

        if (data.getGame() == null) {
            return;
        }
        bean=data;

        Glide.with(mContext).load(data.getIcon()).into(mImgGameIcon);
        mTvGameName.setText(data.getGame_name());
        mTvGiftName.setText(data.getGiftbag_name());
        mTvGiftData.setText(data.getDesribe());
        mTvGiftExchangeTime.setText(data.getStart_time() + ContextHolder.getString(R.string.gift_time_text) + data.getEnd_time());
        mTvGiftUsage.setText(data.getDigest());
        mTvRecommendGameTitle.setText(data.getGiftbag_name());

        // Share of codes remaining, in whole percent. With novice_total 200 and novice_count 50
        // this is (200 - 50) * 100 / 200 = 75. Integer division drops fractions, and a total of 0
        // gives 0 instead of dividing by zero.
        int progress = data.getNovice_total() > 0
                ? (data.getNovice_total()-data.getNovice_count())*100/data.getNovice_total() : 0;

        progressBar.setProgress(progress);
        mTvProgressCount.setText(progress + ContextHolder.getString(R.string.gift_persent));

        // The same four cases as onClick: claim, copy, reserve and already reserved. The two
        // finished states get the grey style.
        if (data.getIs_order() == 0) {
            if (data.getIsreceive() == 0) {
                mTvBtnAction.setText(R.string.welfare_gift_get);
                setBtnState(true,mTvBtnAction);
            } else {
                mTvBtnAction.setText(R.string.welfare_gift_copy);
                setBtnState(false,mTvBtnAction);

            }
        }else{
            if(data.getIsreceive()==0){
                mTvBtnAction.setText(R.string.welfare_gift_subscribe);
                setBtnState(true,mTvBtnAction);
            }else{
                mTvBtnAction.setText(R.string.welfare_gift_is_subscribe);
                setBtnState(false,mTvBtnAction);

            }
        }


        List<GameInfo> data1 = data.getGame();

        // A non-empty list replaces the grid data and removes the empty footer; an empty list adds
        // the footer with a no-games message.
        if (data1.size() > 0) {
            getAdapter().setNewData(data.getGame());
            getAdapter().removeFooterView(mFootView);
        } else {
            getAdapter().addFooterView(mFootView);

            mImgFootIcon.setImageResource(R.drawable.icon_no_order_tip);
            mTvFootTip.setText(R.string.no_game_info_tip);

        }

    }

    @Override
    public void updateGiftState(GiftOperationBean data) {
            // Applies a successful claim or reservation locally instead of reloading. It stores
            // the returned code, marks the gift as received, adds one to novice_count and redraws
            // through showResult. With a total of 100 and a count of 40 the bar goes from 60 to
            // 59.
            bean.setNovice(data.getNovice());
            bean.setIsreceive(1);
            bean.setNovice_count(bean.getNovice_count()+1);
            showResult(bean);

    }

    public void setBtnState(boolean canClick,TextView btn){
        // Only the look changes; the button stays clickable, and onClick decides what a tap does
        // from bean.
        if(canClick){
            btn.setBackgroundResource(R.drawable.shape_giftpkg_normal);
            btn.setTextColor(mContext.getResources().getColor(R.color.game_normal));
        }else{
            btn.setBackgroundResource(R.drawable.shape_gift_pkg_gray);
            btn.setTextColor(mContext.getResources().getColor(R.color.eeeeee));
        }
    }

    private boolean copy(String copyStr) {
        // Any exception while reaching the clipboard is caught and reported as false, so no toast
        // is shown.
        try {
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the main thread and refreshes only the grid row whose game matches the download, and
     * only if that row is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEvent(DownloadInfo event) {
        getAdapter().updateItem(event);
    }
}
