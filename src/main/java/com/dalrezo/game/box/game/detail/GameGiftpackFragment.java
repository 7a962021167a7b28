/*
 * Shows the gift packs of one game in a paged list, with a footer grid of recommended games under
 * the last page; the game arrives as a Parcelable argument. A refresh asks the presenter for page
 * 1, and the presenter hands back the games through showGameData and the gifts through
 * showGiftData, which also advances page. A claim tap records the gift id under its position in
 * mPendingGiftIds before calling getGiftOperation, and updateGiftState later uses that id to
 * update the right row. mPresenter is only assigned in setPresenter, so that must happen before
 * afterCreate and onResume use it.
 */
package com.dalrezo.game.box.game.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.welfare.GiftDetailsGameListAdapter;
import com.dalrezo.game.box.welfare.GiftListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: game detail page view part
 */
public class GameGiftpackFragment extends GameBoxRecycleViewFragment implements GameGiftpackContract.View {

    public final static String TAG = "GameGiftpackFragment";

    private static final String KEY_ARG_PARAMETER = "KEY_ARG_PARAMETER";

    private GameInfo mItem;
    private GameGiftpackPresenter mPresenter;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each gift page
     * arrives, so page == 1 in showGiftData marks a refresh.
     */
    private int page = 1;
    private GiftListAdapter mAdapter;
    private GiftDetailsGameListAdapter gameListAdapter;
    /**
     * Footer with the recommended game title and grid; it is shown below the gifts only when the
     * last page is short.
     */
    private View mFootView;
    private TextView mTvGamename;
    private RecyclerView mRlvGameDown;
    /** Gift id of each pending claim, keyed by the position sent with the request. */
    private final SparseArray<String> mPendingGiftIds = new SparseArray<>();

    /**
     * The GameInfo travels in the arguments Bundle so it is restored with the fragment; onCreate
     * reads it back into mItem.
     */
    public static GameGiftpackFragment newInstance(GameInfo param) {
        GameGiftpackFragment fragment = new GameGiftpackFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARG_PARAMETER, param);
        fragment.setArguments(args);
        return fragment;
    }

    public GameGiftpackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so download and game events reach the
        // footer grid for the whole fragment lifetime, including while paused.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mItem = getArguments().getParcelable(KEY_ARG_PARAMETER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter requests follow resume and pause: unsubscribe disposes requests in flight, so
        // replies that have not arrived before a pause are never delivered.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_game_giftpack;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setEmptyView(R.drawable.icon_no_order_tip, R.string.search_gift_no_data_tip);

        // The footer is inflated against the list's parent without being attached, so its layout
        // params resolve but it appears only when showGiftData adds it.
        mFootView = getLayoutInflater().inflate(R.layout.item_game_gift_pack_bottom,
                (ViewGroup) mRecyclerView.getParent(), false);
        mTvGamename = mFootView.findViewById(R.id.mTvRecommendGameTitle);
        mRlvGameDown = mFootView.findViewById(R.id.rlv_game_down);
        mTvGamename.setText(mItem.getAppName());
        // The null check keeps the existing footer adapter and its listeners if afterCreate runs
        // again on the same instance.
        if (gameListAdapter == null) {
            gameListAdapter = new GiftDetailsGameListAdapter();
            gameListAdapter.bindToRecyclerView(mRlvGameDown);

            gameListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    GameInfo item = gameListAdapter.getItem(position);
                    // Passes the tapped game and a permission helper bound to this fragment to
                    // GameManager.actionByState, which acts on the game according to its state.
                    GameManager.actionByState(mContext, new RxPermissions(GameGiftpackFragment.this), item);
                }
            });

            gameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    GameInfo item = gameListAdapter.getItem(position);
                    // Items with a non-empty type name are ignored; only other items open the game
                    // detail screen.
                    if (StringUtil.notEmpty(item.getItemTypeName())) return;
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", item);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
        }

        mRlvGameDown.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRlvGameDown.setAdapter(gameListAdapter);


        mRecyclerView.setNestedScrollingEnabled(true);
        // Starts the first load at once, with the loading indicator, just as a pull to refresh
        // would.
        onSwipeRefreshListener(); // 与列表刷新有些不同，这里是可以预加载
    }

    /**
     * 按下返回键时的处理
     *
     * @return
     */
    @Override
    public boolean onBackPressed() {
        // While a refresh runs, back only hides the indicator and is consumed; the request itself
        // keeps running.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected GiftListAdapter getAdapter() {
        // Created lazily and reused; the listeners read rows through getAdapter, so they always
        // see the current data.
        if (mAdapter == null) {
            mAdapter = new GiftListAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                    // The tapped gift's id is passed under "gift_id" to open its detail screen.
                    mInteraction.putString("gift_id", getAdapter().getData().get(position).getId());
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) return;
                    // Status 0 sends a claim request. For a gift with isOrder 0, any other status
                    // copies its stored code to the clipboard. A gift with a nonzero isOrder
                    // reacts only while its status is 0.
                    if (getAdapter().getData().get(position).getIsOrder() == 0) {
                        if (getAdapter().getData().get(position).getStatus() == 0) {
                            // The id is recorded before the request so the reply can find the row
                            // by id. A second claim from the same position replaces the earlier
                            // entry.
                            mPendingGiftIds.put(position, getAdapter().getData().get(position).getId());
                            mPresenter.getGiftOperation(getAdapter().getData().get(position).getId(), position);
                        } else {
                            if (copy(getAdapter().getData().get(position).getCode())) {
                                showToastShort(R.string.welfare_gift_code_copy_tip);
                            }
                        }
                    } else {
                        // 预约礼包, 游戏未下载
                        if (getAdapter().getData().get(position).getStatus() == 0) {
                            mPendingGiftIds.put(position, getAdapter().getData().get(position).getId());
                            mPresenter.getGiftOperation(getAdapter().getData().get(position).getId(), position);
                        }
                    }
                }
            });

        }
        return mAdapter;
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
        // 1 is DividerItemDecoration.VERTICAL, so dividers are drawn between stacked rows.
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), 1);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        page = 1;
        // Load more stays off during a refresh so the two cannot run at once; showGiftData turns
        // it back on.
        getAdapter().setEnableLoadMore(false); // onCreate后会调用此方法，避免加载更多和下拉刷新同时存在
        mPresenter.getList(true, page, mItem.getId(), mItem);
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the empty or error view before reloading.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    public boolean isActive() {
        // Always active, so every presenter reply that is not disposed reaches this view.
        return true;
    }

    @Override
    public void setPresenter(GameGiftpackPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void updateGiftState(int position, GiftOperationBean data) {
        // The claimed gift is updated locally: it stores the returned code, sets status 1, raises
        // the current offset by one, and redraws only that row. The row is found by the gift id
        // recorded when the claim was sent.
        String giftId = mPendingGiftIds.get(position);
        // Each reply uses up its entry whether or not a row matches; a reply with no recorded id
        // changes nothing.
        mPendingGiftIds.remove(position);
        if (giftId == null) {
            return;
        }
        // Matching by id rather than by position keeps the update on the right gift if a refresh
        // or load more changed the list in between.
        for (int i = 0; i < getAdapter().getData().size(); i++) {
            if (giftId.equals(getAdapter().getData().get(i).getId())) {
                getAdapter().getData().get(i).setCode(data.getNovice());
                getAdapter().getData().get(i).setStatus(1);
                getAdapter().getData().get(i).setCurrentOffset(getAdapter().getData().get(i).getCurrentOffset() + 1);
                getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void showList(List<GameInfo> data) {

    }

    @Override
    public void showGameData(List<GameInfo> data) {
        // A null list marks the grid's load more as failed and keeps the grid's old items.
        if (data == null) {
            gameListAdapter.loadMoreFail();
            return;
        }
        gameListAdapter.setNewData(data);
    }

    @Override
    public void showGiftData(List<Giftpack> data) {
        // A null list marks load more as failed and turns it back on so it can be retried; page is
        // not advanced.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // The refresh test must run before page++. For example, a refresh reply of 7 gifts sees
        // page 1, moves page to 2, replaces the data and adds the footer because 7 < 20.
        final boolean isRefresh = page == 1;
        page++;
        final int size = data == null ? 0 : data.size();
        // An empty first page clears the list and shows the empty view, with no footer.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else {
            if (isRefresh) {
                // The footer is removed before the new data so it does not stay from the earlier
                // load, and load more, turned off by the refresh, is enabled again.
                getAdapter().removeFooterView(mFootView);
                getAdapter().setEnableLoadMore(true);
                getAdapter().setNewData(data);
            } else {
                // Later pages are appended. An empty later page adds nothing, but it still adds
                // the footer below.
                if (size > 0) getAdapter().addData(data);
            }
        }

        // 只显示一页
        if (size < 20) {
            getAdapter().addFooterView(mFootView);
        } else {
            getAdapter().removeFooterView(mFootView);
        }
        // Redraws the footer grid once the footer is placed again.
        gameListAdapter.notifyDataSetChanged();
    }

    /**
     * 复制单个文本
     */
    private boolean copy(String copyStr) {
        // Any failure getting the clipboard or setting the clip returns false, and the caller then
        // shows no toast.
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 下载通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event){
        // Only the footer grid is updated for the event; it redraws the matching game's action
        // state if that row is visible.
        Log.d(TAG, "DownLoadInfo");
        //通知列表更新
        gameListAdapter.updateItem(event);

    }

    /**
     * 游戏状态通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        Log.d(TAG, "GameInfo");
        // Game state changes update the footer grid in the same way as download events.
        gameListAdapter.updateItem(event);
    }
}
