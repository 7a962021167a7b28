/*
 * Shows a paged list of game gift packs for one group type and lets a logged-in user claim a pack
 * or copy its code. Page loads go through the presenter's getGameGiftBagList and come back in
 * showResult, which uses mNextRequestPage to tell a refresh from a load-more. A claim tap records
 * the gift id under the row position and calls getGiftOperation; updateGiftState later marks that
 * gift claimed and stores its code. onPause stops the presenter's requests, and onResume reissues
 * a refresh that was cut off.
 */
package com.dalrezo.game.box.circle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.welfare.GiftBagAdapter;

import java.util.List;

public class GiftBagFragment extends GameBoxRecycleViewFragment implements GiftBagContract.View{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    GiftBagPresenter mPresenter;
    private GiftBagAdapter mAdapter;
    /**
     * Page number for the next list request. A value of 1 means the next result replaces the list
     * instead of extending it.
     */
    private int mNextRequestPage = 1;
    /**
     * Group type sent with every list request; it comes from the first fragment argument.
     */
    private String mGroupTypeId;
    /**
     * Gift id of each pending claim, keyed by the position sent with the request.
     */
    private final SparseArray<String> mPendingGiftIds = new SparseArray<>();
    /**
     * Set in onPause when a refresh was showing, so onResume knows to restart it.
     */
    private boolean mReloadOnResume;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GiftBagFragment.
     */
    public static GiftBagFragment newInstance(String param1, String param2) {
        GiftBagFragment fragment = new GiftBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftBagFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without arguments, mParam1 stays null and the requests carry a null group type.
        mGroupTypeId = mParam1;


    }

    @Override
    protected GiftBagAdapter getAdapter() {
        // The adapter and its listeners are created once and reused on every later call.
        if (mAdapter == null) {
            mAdapter = new GiftBagAdapter(GiftBagAdapter.GAME_GIFT);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Giftpack giftpack = getAdapter().getData().get(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            // A rapid second tap is ignored so the same claim is not sent twice.
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            if (MyApplication.isLogin()) {
                                // With isOrder 0, an unclaimed gift (status 0) is requested and a
                                // claimed one has its code copied. With any other isOrder, only
                                // unclaimed gifts are requested and claimed ones do nothing.
                                if(mAdapter.getData().get(position).getIsOrder() == 0){
                                    if(mAdapter.getData().get(position).getStatus() == 0){
                                        mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                                        mPresenter.getGiftOperation(mAdapter.getData().get(position).getId(),position);
                                    }else{
                                        // The toast appears only when copy reports success.
                                        if(copy(mAdapter.getData().get(position).getCode())){
                                            showToastShort(R.string.welfare_gift_code_copy_tip);
                                        }
                                    }
                                }else{
                                    if(mAdapter.getData().get(position).getStatus() == 0){
                                        mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                                        mPresenter.getGiftOperation(mAdapter.getData().get(position).getId(),position);
                                    }
                                }
                            }else {
                                showToastShort(R.string.go_login);
                            }

                            break;
                    }
                }
            });
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The shared interaction bundle is cleared first so no keys from an earlier
                    // interaction are sent with the gift details request.
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                    mInteraction.putString("gift_id", mAdapter.getData().get(position).getId());
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Logged-out users are sent as "-1". Passing false leaves the swipe indicator
                    // alone during paging.
                    if(MyApplication.isLogin()){
                        mPresenter.getGameGiftBagList(false, mGroupTypeId, mNextRequestPage, MyApplication.mUser.getUserId());
                    }else{
                        mPresenter.getGameGiftBagList(false, mGroupTypeId, mNextRequestPage, "-1");
                    }
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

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
        // 设置 item 分割线
        DividerItemDecoration decoration = new DividerItemDecoration(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_small));
        return decoration;
    }


    @Override
    protected void onSwipeRefreshListener() {
        // Resetting to 1 makes showResult treat the reply as a refresh. Load-more stays disabled
        // until showResult re-enables it, so paging cannot run during a refresh.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        if(MyApplication.isLogin()){
            mPresenter.getGameGiftBagList(true, mGroupTypeId, mNextRequestPage, MyApplication.mUser.getUserId());
        }else {
            mPresenter.getGameGiftBagList(true, mGroupTypeId, mNextRequestPage, "-1");
        }

    }

    @Override
    protected void onEmptyClickListener() {
        // The empty view is swapped for the loading view while the reload runs.
        getAdapter().setEmptyView(mVLoad);
        this.onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        this.onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift_bag;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        mRecyclerView.setNestedScrollingEnabled(true);
        // The first page is requested as soon as the view has been created.
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        // This always returns true, so the presenter's isActive checks never skip a callback for
        // this fragment.
        return true;
    }

    @Override
    public void setPresenter(GiftBagPresenter giftBagPresenter) {
        mPresenter = giftBagPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // A second request to show the indicator while it is already refreshing is ignored.
        if (active && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // Empty or missing messages produce no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showResult(List<Giftpack> data) {
        // A null list counts as a failed page. mNextRequestPage is not advanced, so a retry asks
        // for the same page, and load-more is re-enabled to allow that retry.
        if ( data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // For example, a refresh with page 1 returning 20 items replaces the list, sets the next
        // page to 2 and keeps paging open. A following page with 7 items is appended and ends
        // paging.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        // An empty first page clears the list and shows the empty view, leaving the page counter
        // at 2.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }

        if (isRefresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }

        // A page with fewer than 20 items is taken as the last one, so the adapter stops asking
        // for more.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void getGiftBagResult(String giftBagId) {
        // Only the first item with a matching id is marked claimed (status 1), redrawn and
        // toasted. If no id matches, nothing changes.
        for (int i = 0; i < getAdapter().getData().size(); i++) {
            if (getAdapter().getData().get(i).getId().equals(giftBagId)) {
                getAdapter().getData().get(i).setStatus(1);
                getAdapter().updateItemView(i);
                showToastShort(R.string.received);
                break;
            }
        }
    }

    @Override
    public void updateGiftState(int position,GiftOperationBean data) {
        // The item is found by the gift id recorded when it was tapped. Storing the
        // returned code with status 1 makes the next tap copy that code.
        String giftId = mPendingGiftIds.get(position);
        mPendingGiftIds.remove(position);
        if (giftId == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (giftId.equals(mAdapter.getData().get(i).getId())) {
                // The code comes from the operation data's novice field, and the whole list is
                // redrawn afterwards.
                mAdapter.getData().get(i).setCode(data.getNovice());
                mAdapter.getData().get(i).setStatus(1);
                getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    private boolean copy(String copyStr) {
        // Any failure while reaching the clipboard returns false, so no toast is shown.
        try {
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // The presenter's requests are cleared below, so a refresh in progress would never deliver
        // its result. The spinner is stopped and the refresh is marked for repeating.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            mReloadOnResume = true;
        }
        mPresenter.unsubscribe();

    }

    @Override
    public void onResume() {
        super.onResume();
        // After subscribe, an interrupted refresh restarts from page 1.
        mPresenter.subscribe();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onSwipeRefreshListener();
        }
    }

}
