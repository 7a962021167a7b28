/*
 * Shows the games that have an upgrade available, followed by paged recommended games, and handles
 * taps on the rows and their buttons. A refresh resets the page counter to 1 and asks
 * UpgradePresenter for upgrade info. The presenter's results come back through showList: its first
 * call fills the list and starts recommendation page 1, and later calls append recommendation
 * pages. The presenter must be attached through setPresenter before afterCreate and onResume run,
 * since both call it. Download and game events from EventBus arrive on the main thread between
 * onCreate and onDestroy and update the matching rows in place.
 */
package com.dalrezo.game.box.game.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ToastUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.DownloadManagerService;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeFragment extends GameBoxRecycleViewFragment implements UpgradeContract.View {

    public static final String TAG = "UpgradeFragment";
    /**
     * Created lazily by getAdapter, so its listeners are attached only once; code outside the
     * listeners should reach it through getAdapter so it is never null.
     */
    UpgradeAdapter mAdapter;
    private UpgradePresenter mPresenter;
    /**
     * Game types of the managed games, computed once in afterCreate; it is sent as the id of every
     * recommendation request and passed on to the more-games screen.
     */
    String mKeys;

    public static UpgradeFragment newInstance() {
        UpgradeFragment fragment = new UpgradeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed only in onDestroy, so events keep reaching onEvent while the
        // fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's in-flight requests, so a reply arriving while paused never
        // reaches showList; subscribe in onResume does no work of its own.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_upgrade;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.upgrade);

        mKeys = GameManager.getGameTypes(GameManager.getGameManagerList());
        Log.d(mKeys);
        // Starts the first load right away, so mPresenter must already be set by this point.
        onSwipeRefreshListener();
    }

    @Override
    public boolean onBackPressed() {
        // While the refresh spinner is showing, Back only hides it and is consumed by returning
        // true, instead of leaving the screen.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected UpgradeAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new UpgradeAdapter();

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap that comes too soon after the previous one is dropped.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo gameInfo = mAdapter.getItem(position);
                    // Header and placeholder rows built by the presenter carry an item type name,
                    // so taps on them are ignored.
                    if (StringUtil.notEmpty(gameInfo.getItemTypeName())) {
                        return;
                    }
                    // Games that GameManager reports as coming from the server open the detail
                    // screen; any other game instead toggles its row's delete state in the
                    // adapter.
                    if (GameManager.isFromRemote(gameInfo)) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                        mInteraction.putParcelable("KEY_PARAMS", gameInfo);
                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        mAdapter.updateDeleteState(position);
                    }
                }
            });

            //监听事件
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    final GameInfo gameInfo = mAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action: {
                            // The action button hands the game to GameManager, which picks the
                            // action from the game's state; it gets an RxPermissions bound to this
                            // fragment so it can ask for permissions.
                            GameManager.actionByState(mContext, new RxPermissions(UpgradeFragment.this), gameInfo);
                            break;
                        }
                        case R.id.tv_delete: {
                            final String content = String.format(getString(R.string.confirm_delete_game_), gameInfo.appName);
                            // Asks for confirmation, with a checkbox that starts checked and
                            // decides whether the source file is deleted too; every button fires
                            // onAny, but only the positive one acts.
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.prompt)
                                    .content(content)
                                    .positiveColorRes(R.color.black)
                                    .negativeColorRes(R.color.gray)
                                    .positiveText(R.string.ok)
                                    .negativeText(R.string.cancel)
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @SuppressLint("CheckResult")
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (which == DialogAction.POSITIVE) {
                                                RxPermissions permissions = new RxPermissions(UpgradeFragment.this);
                                                // Storage permissions are requested only after
                                                // confirmation, and the checkbox state is read from
                                                // the dialog when the grant arrives.
                                                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                                                    if (granted) {
                                                        // 已经获取权限
                                                        DownloadManagerService.deleteDownloadInfo(gameInfo, dialog.isPromptCheckBoxChecked());
                                                        // The row is removed by its object rather than by
                                                        // the clicked position, and the whole list is then
                                                        // redrawn.
                                                        mAdapter.getData().remove(gameInfo);
                                                        mAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // 未获取权限
                                                        ToastUtil.showShort(mContext, R.string.request_external_storage_permission);
                                                    }
                                                }, throwable -> Log.w(Log.TAG, throwable));
                                            }
                                        }
                                    })
                                    .checkBoxPrompt("同时删除源文件", true, null)
                                    .show();
                            break;
                        }
                        case R.id.tv_more: {
                            // The more link opens MoreGamesFragment inside ActionActivity, passing
                            // mKeys as its second parameter.
                            mInteraction.clear();
                            mInteraction.putString("TARGET_VIEW", "ActionActivity");
                            mInteraction.putString("KEY_FRAGMENT_TAG", "MoreGamesFragment");
                            mInteraction.putString("KEY_ARG_PARAMETER_2", mKeys);
                            mListener.onFragmentInteraction(mInteraction);
                            break;
                        }
                    }
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Example: after the upgrade list and recommendation page 1 have arrived,
                    // mNextRequestPage is 3, so this asks for recommendation page 2.
                    Log.d(mNextRequestPage);
                    // 推荐列表 (the upgrade list took the first count of mNextRequestPage, so the
                    // recommendation page is one behind it)
                    mPresenter.getRecommendList(false, mNextRequestPage - 1, mKeys);
                }
            }, mRecyclerView);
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
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Resets paging and turns load-more off so that scrolling can't request a recommendation
        // page during the first load; showList turns it back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        // UpgradePresenter.getList doesn't use the page argument; the upgrade request is keyed
        // only by the package names from GameManager.
        mPresenter.getList(true, mNextRequestPage, GameManager.getWanZhuanGames());
    }

    @Override
    protected void onEmptyClickListener() {
        // Replaces the empty view with the loading view before retrying; the error retry below
        // does the same.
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
        // Always reports active, so the presenter's isActive checks never drop a reply.
        return true;
    }

    @Override
    public void setPresenter(UpgradePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String error) {
        if (StringUtil.notEmpty(error)) {
            showToastShort(error);
        }
    }

    @Override
    public void showList(List<GameInfo> list) {
        // A null list is the presenter's failure signal: the load-more footer shows a failure and
        // load-more stays enabled so the user can retry.
        if (null == list) { // 网络错误或服务器错误
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // The counter is read before it is incremented: the upgrade list arrives at 1 and moves it
        // to 2, so the recommendation reply that follows is treated as a later page.
        boolean initialRequest = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = list == null ? 0 : list.size();
        // An empty first load clears the list and shows the empty view instead of a footer.
        if (initialRequest && size == 0) {
            getAdapter().setNewData(list);
            getAdapter().setEmptyView(mVEmpty);
            return;
        }
        // Only after the upgrade list is shown is recommendation page 1 requested, which turns the
        // spinner on again.
        if (initialRequest) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(list);
            // 推荐列表
            mPresenter.getRecommendList(true, 1, mKeys);
        } else {
            if (size > 0) {
                getAdapter().addData(list);
            }
        }
        // Fewer than 20 items counts as the last page: 12 items ends load-more, while 20 lets the
        // user scroll for another page.
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        // The adapter finds the row that matches this download and refreshes it.
        getAdapter().updateItem(downloadInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo gameInfo) {
        getAdapter().updateItem(gameInfo);
    }
}
