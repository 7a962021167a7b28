/*
 * Screen that lists recommended games in pages, titled and filtered by the title and keys passed
 * in its arguments. afterCreate needs the presenter already set, because it triggers the first
 * page load through onSwipeRefreshListener. The presenter calls back into showList, which uses
 * mNextRequestPage to tell a refresh from an appended page and to decide whether more pages
 * remain. Row clicks open the game detail, and the action button runs the game action.
 * DownloadInfo and GameInfo events from EventBus refresh the matching row.
 */
package com.dalrezo.game.box.game.more;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * fragment 的生命周期方法
 * {@link Fragment#onAttach(Context)}
 * {@link Fragment#onCreate(Bundle)}
 * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
 * {@link Fragment#onViewCreated(View, Bundle)}
 * {@link Fragment#onViewStateRestored(Bundle)}
 * {@link Fragment#onActivityCreated(Bundle)}
 * {@link Fragment#onStart()}
 */
public class MoreGamesFragment extends GameBoxRecycleViewFragment<GameInfo, MoreGamesAdapter.ViewHolder> implements MoreGamesContract.View {
    public static final String TAG = "MoreGamesFragment";

    private String mTitle;
    private String mKeys;

    /**
     * Page to request next; 1 means the next result replaces the list, and each non-null result
     * moves it forward by one.
     */
    private int mNextRequestPage = 1;

    MoreGamesAdapter mAdapter;
    MoreGamesPresenter mPresenter;// 这里用依赖注入

    public static MoreGamesFragment newInstance(String title, String keys) {
        MoreGamesFragment fragment = new MoreGamesFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_PARAMETER", title);
        args.putString("KEY_ARG_PARAMETER_2", keys);
        fragment.setArguments(args);
        return fragment;
    }

    public static MoreGamesFragment newInstance(Bundle args) {
        MoreGamesFragment fragment = new MoreGamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_ARG_PARAMETER");
            // An empty or missing title falls back to the recommend_game string.
            if (TextUtils.isEmpty(mTitle)) mTitle = getString(R.string.recommend_game);
            mKeys = getArguments().getString("KEY_ARG_PARAMETER_2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate, so the destroyed fragment no longer
        // receives row updates.
        EventBus.getDefault().unregister(this);
    }

    // Fragment 是 View 层，Presenter 持有 View 引用。View 需要在 onResume 和 onPause 时与 Presenter 绑定和解绑。
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's subscriptions drops any response that arrives while paused.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(mTitle);
        // Registered before the first load, so download and state events during loading already
        // reach the adapter.
        EventBus.getDefault().register(this);
        onSwipeRefreshListener();
    }

    @Override
    protected MoreGamesAdapter getAdapter() {
        // Built only once, so the listeners below are attached a single time however often
        // getAdapter is called.
        if (mAdapter == null) {
            mAdapter = new MoreGamesAdapter();
            // 第1种方法 实现 OnItemClickListener
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) { // 防止重复点击
                        return;
                    }
                    final GameInfo gameInfo = mAdapter.getItem(position);
                    // Rows with a non-empty item type name do not open the detail screen; only
                    // plain game rows do.
                    if (StringUtil.notEmpty(gameInfo.getItemTypeName())) {
                        return;
                    }

                    // mInteraction is reused, so it is cleared first to keep keys from an earlier
                    // interaction out of this request.
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", gameInfo);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            // 第2种方法 实现 OnItemChildClickListener
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) { // 防止重复点击
                        return;
                    }
                    final GameInfo gameInfo = mAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_action:
                            final Object tag = view.getTag();
                            // RxPermissions is bound to this fragment, so any runtime permission
                            // the action needs is requested from this screen.
                            GameManager.actionByState(mContext, new RxPermissions(MoreGamesFragment.this), gameInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Log.d(mNextRequestPage);
                    // Load-more passes false so the swipe indicator stays hidden while the next
                    // page loads.
                    mPresenter.getList(false, mNextRequestPage, mKeys);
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
        final DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return decoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        mNextRequestPage = 1;
        // Load-more is turned off during a refresh so a page-2 request cannot race the page-1
        // reload; showList turns it back on.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getList(true, mNextRequestPage, mKeys);
    }

    @Override
    protected void onEmptyClickListener() {
        // The loading view replaces the empty or error view while the retry runs.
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
        // Always reports active, so the presenter's callbacks always reach this view.
        return true;
    }

    @Override
    public void setPresenter(MoreGamesPresenter presenter) {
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
    public void showList(List<GameInfo> data) {

        // Null means the request failed: the load-more footer shows failure and stays enabled for
        // a retry, and mNextRequestPage is not advanced, so the same page is requested again.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        // Example: refresh at page 1 with 20 games replaces the list, sets the next page to 2 and
        // completes load-more. A following load-more returning 7 games appends them, sets the next
        // page to 3 and ends load-more.
        boolean isRefresh = mNextRequestPage == 1;
        ++mNextRequestPage;
        int size = data == null ? 0 : data.size();
        // An empty first page clears the list and shows the empty view, and load-more stays
        // disabled as set by the refresh.
        if (isRefresh && size == 0) {
            getAdapter().setNewData(data);
            getAdapter().setEmptyView(mVEmpty);
            return;
        } else if (isRefresh) {
            //分页加载的时候，如果是第一页需要设置setEnableLoadMore
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else if (size > 0) {
            getAdapter().addData(data);
        }

        // 不足一页（20条）说明已无更多数据
        if (size < 20) {
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }

    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        // Events arrive on the main thread, so the adapter can touch views directly.
        getAdapter().updateItem(downloadInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo gameInfo) {
        getAdapter().updateItem(gameInfo);
    }

}
