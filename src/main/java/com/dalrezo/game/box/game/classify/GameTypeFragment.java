/*
 * Shows a catalogue of game types next to a six-column grid of the games for the selected type,
 * fetched page by page through GameTypePresenter. afterCreate asks for the type list and the first
 * grid page at the same time. When the types arrive, showTypyList makes the first one current.
 * Picking another type cancels pending requests, resets the page counter to 1 and reloads the
 * grid. Load-more and refresh reuse mNextRequestPage, which showList advances after each page that
 * arrives. DownloadInfo and GameInfo events from EventBus refresh the matching grid cell.
 */
package com.dalrezo.game.box.game.classify;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.dalrezo.game.box.data.entity.GameSection;
import com.dalrezo.game.box.data.entity.GameType;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * create an instance of this fragment.
 */
public class GameTypeFragment extends GameBoxRecycleViewFragment<GameInfo, GameListAdapter.ViewHolder> implements GameTypeContract.View {

    public static final String TAG = "GameTypeFragment";

    private GameTypePresenter mPresenter;

    /**
     * Page number sent with the next grid request. It starts at 1 and is reset to 1 on refresh or
     * type change. showList increments it only when a non-null page arrives, so a failed page is
     * retried with the same number.
     */
    private int mNextRequestPage = 1;
    /**
     * Type selector list (R.id.rv_category), separate from the inherited mRecyclerView that the
     * grid's load-more is bound to.
     */
    private RecyclerView mTypeList;
    private GameListAdapter mAdapter;
    private GameTypeAdapter mGameTypeAdapter;
    /**
     * Type whose games the grid shows; null until showTypyList runs, and until then requests fall
     * back to id "0".
     */
    private GameType mCurrentGameType;

    public GameTypeFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment GameTypeFragment.
     */
    public static GameTypeFragment newInstance() {
        return new GameTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pairs with the register call in afterCreate, so EventBus stops calling the onEvent handlers
     * once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_game_type;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.game_category);

        // Needed for the two onEvent handlers below, which EventBus calls on the main thread.
        EventBus.getDefault().register(this);

        // Pull-to-refresh gestures are off, but setLoadingIndicator can still show the spinner
        // when the presenter asks.
        mSwipeRefresh.setEnabled(false);

        mTypeList = (RecyclerView) findViewById(R.id.rv_category);
        // The type list reuses getItemAnimator and getItemDecoration, so it gets the same animator
        // and empty-line divider as the grid.
        mTypeList.setHasFixedSize(true);
        // 设置更新动画
        mTypeList.setItemAnimator(getItemAnimator());
        // 分割线
        mTypeList.addItemDecoration(getItemDecoration());

        mTypeList.setLayoutManager(new LinearLayoutManager(mTypeList.getContext()));
        mTypeList.setAdapter(getTypeAdapter());

        // 获取游戏类型
        mPresenter.getTypeList(false, 0);

        // mPresenter must already be set through setPresenter before this runs. Both requests go
        // out together, and mCurrentGameType is only set by showTypyList, so on a fresh fragment
        // this first page is requested with id "0".
        mNextRequestPage = 1;
        // Load-more stays off until showList receives a first page with items.
        getAdapter().setEnableLoadMore(false);
        String id = "0";
        if (mCurrentGameType != null) {
            id = mCurrentGameType.getId();
        }
        mPresenter.getList(false, mNextRequestPage, id);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so only the game menu's actions
        // remain.
        menu.clear();
        inflater.inflate(R.menu.game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Navigation goes through mListener with the shared mInteraction bundle. clear() drops
        // keys left from an earlier interaction before TARGET_VIEW is set.
        if (id == R.id.action_download) {
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "GameManagerActivity");
            // 跳转下载界面
            mListener.onFragmentInteraction(mInteraction);
            return true;
        }
        else if (id == R.id.action_search) {
            // The search screen is opened with KEY_ARG_PARAMETER set to 0.
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "SearchActivity");
            // 跳转搜索游戏界面
            mInteraction.putInt("KEY_ARG_PARAMETER", 0);
            mListener.onFragmentInteraction(mInteraction);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the type adapter once, on first call. A tap on a type other than the current one
     * reloads the grid for that type from page 1.
     */
    protected GameTypeAdapter getTypeAdapter() {
        if (mGameTypeAdapter == null) {
            mGameTypeAdapter = new GameTypeAdapter();
            // item 监听
            mGameTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Ignores a tap that ViewUtil.isFastDoubleClick reports as following too soon
                    // after the previous one.
                    if (ViewUtil.isFastDoubleClick()) return;

                    GameType gameType = getTypeAdapter().getItem(position);
                    // Re-tapping the current type does nothing. Type rows only exist after
                    // showTypyList has set mCurrentGameType, so it is set by the time a row can be
                    // tapped.
                    if (gameType.getId().equals(mCurrentGameType.getId())) {
                        return;
                    }
                    getTypeAdapter().updateItem(position);
                    mCurrentGameType = gameType;
                    // A page still pending for the previous type must not reach the grid.
                    mPresenter.unsubscribe();
                    // Restarting at page 1 makes showList treat the response as a first page and
                    // replace the grid with setNewData instead of appending.
                    mNextRequestPage = 1;
                    mPresenter.getList(false, mNextRequestPage, mCurrentGameType.getId());
                }
            });
        }
        return mGameTypeAdapter;
    }

    /**
     * Builds the grid adapter once, with span sizes, cell taps, action-button taps and load-more
     * wired in.
     */
    @Override
    protected GameListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GameListAdapter();
            mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                    // Each item carries its own span in the six-column grid. The presenter sets 3
                    // for section cells (two per row), 6 for headers and games of a
                    // non-recommended type (one per row), and 2 for recommended games (three per
                    // row).
                    return mAdapter.getItem(i).getSpanSize();
                }
            });
            // item 监听
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    if (ViewUtil.isFastDoubleClick()) return;

                    // App id "1" or "2" marks a section cell, which opens ActionActivity with
                    // PopularGameFragment. Any other cell with a non-empty item type name, such as
                    // the header the presenter adds, ignores taps. Everything else opens the
                    // game's detail screen.
                    GameInfo item = mAdapter.getItem(position);
                    // "1" 和 "2" 是栏目入口
                    if ("1".equals(item.getAppId())
                            || "2".equals(item.getAppId())) {
                        mInteraction.clear();
                        // A GameSection is rebuilt from the id, name and icon that the presenter
                        // copied into this GameInfo.
                        GameSection section = new GameSection();
                        section.setId(item.getAppId());
                        section.setName(item.getAppName());
                        section.setIcon(item.getAppIcon());
                        mInteraction.putParcelable("KEY_ARG_PARAMETER", section);
                        mInteraction.putString("KEY_FRAGMENT_TAG", "PopularGameFragment");
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mListener.onFragmentInteraction(mInteraction);
                    }
                    else if (StringUtil.notEmpty(item.getItemTypeName())) {
                        return;
                    }
                    else {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                        mInteraction.putParcelable("KEY_PARAMS", item);
                        // 跳转详情界面
                        mListener.onFragmentInteraction(mInteraction);
                    }
                }
            });
            // child监听
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    if (ViewUtil.isFastDoubleClick()) return;

                    GameInfo gameInfo = mAdapter.getItem(position);
                    // Only the action button reacts. It hands the game to
                    // GameManager.actionByState with an RxPermissions bound to this fragment.
                    if (view.getId() == R.id.btn_action) {
                        view.getTag();
                        GameManager.actionByState(mContext, new RxPermissions(GameTypeFragment.this), gameInfo);
                    }
                }
            });

            // request more event
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Requests the page held in mNextRequestPage for the current type, or "0" if
                    // none is set. Passing mRecyclerView binds this listener to the grid's
                    // scrolling.
                    Log.d(mNextRequestPage);
                    String id = "0";
                    if (mCurrentGameType != null) {
                        id = mCurrentGameType.getId();
                    }
                    mPresenter.getList(false, mNextRequestPage, id);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Six spans let items of span 2, 3 and 6 fit three, two and one per row.
        return new GridLayoutManager(mRecyclerView.getContext(), 6);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        // Vertical divider drawn with the empty-line shape.
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return itemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Refresh restarts from page 1 with load-more off, and passes true so the presenter shows
        // the swipe spinner and later hides it.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        String id = "0";
        if (mCurrentGameType != null) {
            id = mCurrentGameType.getId();
        }
        mPresenter.getList(true, mNextRequestPage, id);
    }

    @Override
    protected void onEmptyClickListener() {
        // The empty and error views retry the same way: they show the loading view, then run a
        // refresh.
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
        // Always returns true, so the presenter's isActive checks never skip a callback.
        return true;
    }

    @Override
    public void setPresenter(GameTypePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String errorMessage) {
        // Null or empty messages are not shown.
        if (StringUtil.notEmpty(errorMessage)) {
            showToastShort(errorMessage);
        }
    }

    @Override
    public void showList(List<GameInfo> data) {
        // A null list means the request failed. The footer shows the failure and load-more is
        // re-enabled for a retry. mNextRequestPage is not advanced, so the retry asks for the same
        // page.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // first is read before the counter is incremented. Example: on the first call the counter
        // is 1, so first is true and the counter becomes 2.
        boolean first = (mNextRequestPage == 1);
        int size = data == null ? 0 : data.size();
        mNextRequestPage++;

        // A page with fewer than 20 items is taken as the last one. Example: 20 items call
        // loadMoreComplete, 7 call loadMoreEnd.
        int pageSize = 20;

        // An empty first page clears the grid and shows mVEmpty. Load-more stays off because the
        // setEnableLoadMore(true) below is never reached.
        if (first && size == 0) {
            getAdapter().setNewData(data);
            // 空页面
            getAdapter().setEmptyView(mVEmpty);
            return;
        }
        // A first page replaces the grid's data and turns load-more on. Later pages are appended.
        // An empty later page adds nothing but still ends loading below.
        if (first) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        }
        else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // pageSize > data.size(),那说明已经没有更多数据了
        if (size < pageSize) {
            // 数据全部加载完毕
            getAdapter().loadMoreEnd();
        }
        else {
            // 成功获取更多数据
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void showTypyList(List<GameType> data) {
        // On failure the type adapter's footer reports it, and the current type is left unchanged.
        if (data == null) {
            getTypeAdapter().loadMoreFail();
            getTypeAdapter().setEnableLoadMore(true);
            return;
        }
        // The presenter always inserts the recommended entry with id "0" at index 0, so the list
        // is non-empty and the current type matches the id used by the initial grid request.
        mCurrentGameType = data.get(0);
        getTypeAdapter().setNewData(data);
        // 数据全部加载完毕
        getTypeAdapter().loadMoreEnd();
    }

    /**
     * Download and game events are passed to the grid adapter's updateItem on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event){
        getAdapter().updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event){
        getAdapter().updateItem(event);
    }

}
