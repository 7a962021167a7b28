/*
 * Shows the user's downloads followed by recommended games, with pull-to-refresh, load-more
 * paging, delete and more-games actions. The presenter must be set before afterCreate runs,
 * because afterCreate starts the first load. Loads are started through the presenter, and results
 * come back through showList, which uses mNextRequestPage to tell a fresh list from an appended
 * page. EventBus events about downloads and games are received on the main thread and redraw the
 * matching rows through DownloadAdapter. Navigation requests are sent to the host through
 * mListener as bundles with a TARGET_VIEW key.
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

public class DownloadFragment extends GameBoxRecycleViewFragment implements
        DownloadContract.View {
    public static final String TAG = "DownloadFragment";

    private DownloadPresenter mPresenter;
    DownloadAdapter mAdapter;
    /**
     * Game-type string built from the download manager list; it is sent with every recommendation
     * request and with the more-games request.
     */
    String mKeys;

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }

    public DownloadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in afterCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is only subscribed while the fragment is resumed, and is unsubscribed
        // again in onPause.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.download);

        mKeys = GameManager.getGameTypes(GameManager.getGameManagerList());
        Log.d(mKeys);

        // Starts the first load right away; this calls into mPresenter, so it fails if
        // setPresenter has not run.
        onSwipeRefreshListener();

        // 注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onBackPressed() {
        // While a refresh is showing, Back only stops the spinner and is reported as consumed.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected DownloadAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new DownloadAdapter();

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps that come too soon after the previous one are dropped.
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    GameInfo item = mAdapter.getItem(position);
                    // Rows with an item type name, such as the empty/error row whose message comes
                    // from it, are not clickable.
                    if (StringUtil.notEmpty(item.getItemTypeName())) {
                        return;
                    }

                    // Remote games open the detail screen using the bundle format
                    // NewGameActivity.onFragmentInteraction reads; local download rows toggle
                    // their delete panel instead.
                    if (GameManager.isFromRemote(item)) {
                        mInteraction.clear();

                        mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                        mInteraction.putParcelable("KEY_PARAMS", item);

                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        // 更新其它删除底板状态
                        mAdapter.updateDeleteState(position);
                    }
                }
            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                    final GameInfo item = mAdapter.getItem(position);

                    int id = view.getId();
                    if (id == R.id.btn_action) {
                        view.getTag();
                        // The download, pause or install action is chosen by GameManager from the
                        // item's current state.
                        GameManager.actionByState(mContext, new RxPermissions(DownloadFragment.this), item);
                    } else if (id == R.id.tv_delete) {
                        // The checkbox, checked by default, decides whether deleteDownloadInfo
                        // also removes the downloaded file.
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.prompt)
                                .content("确认删除" + item.appName + "?")
                                .positiveColorRes(R.color.black)
                                .negativeColorRes(R.color.gray)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @SuppressLint("CheckResult")
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            // Storage permissions are requested before deleting; a
                                            // refusal only shows a toast and keeps the row.
                                            RxPermissions rxPermissions = new RxPermissions(DownloadFragment.this);
                                            rxPermissions
                                                    .request(
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    .subscribe(granted -> {
                                                        if (granted) {
                                                            // 删除
                                                            DownloadManagerService.deleteDownloadInfo(item,
                                                                    dialog.isPromptCheckBoxChecked());
                                                            // 从列表移除
                                                            getAdapter().getData().remove(item);
                                                            // A full refresh is used after removing the item
                                                            // directly from the adapter's data list.
                                                            getAdapter().notifyDataSetChanged();
                                                        } else {
                                                            ToastUtil.showShort(mContext, "请授予权限，否则进行操作!");
                                                        }
                                                    }, throwable -> {
                                                        Log.w(Log.TAG, throwable);
                                                    });
                                        }
                                    }
                                })
                                .checkBoxPrompt("同时删除源文件", true, null)
                                .show();
                    } else if (id == R.id.tv_more) {
                        // Asks the host to open the more-games screen, passing the same game types
                        // the recommendations use.
                        mInteraction.clear();

                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "MoreGamesFragment");
                        mInteraction.putString("KEY_ARG_PARAMETER_2", mKeys);

                        mListener.onFragmentInteraction(mInteraction);
                    }
                }
            });

            //加载更多的事件监听
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Example: after a refresh both result lists have arrived, so mNextRequestPage
                    // is 3 and recommendation page 2 is requested.
                    Log.d(mNextRequestPage);
                    // The download list took the first count of mNextRequestPage, so the
                    // recommendation page is one behind it.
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
        // Divider
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // Dividers are drawn with the empty-line shape between rows.
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));

        return decoration;
    }

    /**
     * 请求下拉刷新的数据
     */
    @Override
    protected void onSwipeRefreshListener() {
        // Page 1 marks the next result as a refresh; load-more is off until that result re-enables
        // it, so a scroll load cannot overlap the refresh.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);

        // Both requests report back through showList; whichever arrives first while the page is 1
        // replaces the list, and the other is appended.
        mPresenter.getList();

        mPresenter.getRecommendList(true, 1, mKeys);
    }

    @Override
    protected void onEmptyClickListener() {
        // Shows the loading view in place of the empty or error view, then reloads from the start.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    /**
     * ===============接口回调实现-START==================
     **/
    @Override
    public boolean isActive() {
        // Always reports active, so results are shown even when the fragment is not resumed.
        return true;
    }

    @Override
    public void setPresenter(DownloadPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String msg) {
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showList(List<GameInfo> list) {
        // A null list means the request failed: the load-more footer shows failure and can be
        // retried.
        if (list == null) {
            //失败
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        //成功
        boolean isRefresh = mNextRequestPage == 1;
        //下一页
        mNextRequestPage++;

        // Example: a refresh with 0 rows shows the empty view and returns, so load-more stays off
        // as set in onSwipeRefreshListener.
        int size = list == null ? 0 : list.size();
        if (isRefresh && size == 0) {
            getAdapter().setNewData(list);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else if (isRefresh) {
            // Load-more is only turned back on after a refresh that returned rows.
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(list);
        } else {
            // Later pages are appended only when they contain rows.
            if (size > 0) {
                getAdapter().addData(list);
            }
        }

        // Pages are taken to hold 20 rows; a shorter page, for example 12 rows, ends load-more,
        // while a full page keeps it open.
        if (size < 20) {
            // 不足一页，没有更多数据
            getAdapter().loadMoreEnd();
        } else {
            //成功且有数据的处理
            getAdapter().loadMoreComplete();
        }
    }
    /**
     * ===============接口回调实现-END====================
     **/

    /**
     * EventBus
     **/

    /**
     * 主线程运行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        // Download progress events redraw only the matching visible row, and are ignored when the
        // download has no row.
        getAdapter().updateItem(downloadInfo);
    }

    /**
     * 主线程运行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo item) {
        // Game state events are mapped to their row position and redrawn the same way.
        getAdapter().updateItem(item);
    }

}
