/*
 * Game tab of the search screen: a four-column hot-search grid above a list of games matching the
 * shared search text, with each row's action button kept in step with downloads. A refresh asks
 * the presenter for both lists, and the results come back through the GameContract.View methods.
 * EventBus delivers three events: a String event reruns the search with
 * SearchActivity.mSearchContent, and DownloadInfo and GameInfo events update a single row.
 * setPresenter must run before onResume, afterCreate or any refresh, since they call the presenter
 * directly. Pending requests are cleared on pause.
 */
package com.dalrezo.game.box.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.circle.CircleGameCenterActivity;
import com.dalrezo.game.box.circle.FollowHeaderAdapter;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends GameBoxRecycleViewFragment implements GameContract.View {

    public static final String TAG = GameFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    GamePresenter mPresenter;
    GameAdapter mGameAdapter;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.recycler_view_like)
    RecyclerView recyclerViewLike;
    private String mParam1;
    private String mParam2;
    /**
     * Adapter for the hot-search grid; its items are Article objects that carry a group type id.
     */
    private FollowHeaderAdapter mHostSearchAdapter;

    public GameFragment() {
    }

    /**
     * The two strings go into the fragment arguments, so onCreate can read them back after the
     * fragment is recreated.
     */
    public static GameFragment newInstance(String param1, String param2) {
        GameFragment fragment = new GameFragment();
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
        // afterCreate checks isRegistered before registering again, because EventBus throws if a
        // subscriber that is already registered registers a second time.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here ties event delivery to the view's lifetime, so row updates never
        // reach a destroyed list.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // isActive returns true in every case, so clearing the presenter's requests is what keeps
        // callbacks from reaching a paused screen.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 绑定presenter
        mPresenter.subscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        ButterKnife.bind(this, mContentView);
        initView();
        // Registration is dropped with each view, so a recreated view registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the pull gesture is turned off; setLoadingIndicator still shows and hides the
        // spinner.
        mSwipeRefresh.setEnabled(false);

        // 刷新
        onSwipeRefreshListener();
    }

    @Override
    protected GameAdapter getAdapter() {
        // Created on first use and bound to mRecyclerView, so mRecyclerView must exist by then.
        // The binding is what lets GameAdapter.updateItem call getRecyclerView.
        if (mGameAdapter == null) {
            mGameAdapter = new GameAdapter();
            mGameAdapter.bindToRecyclerView(mRecyclerView);
            mGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo item = mGameAdapter.getItem(position);
                    // Rows with a non-empty item type name do not open the detail page.
                    if (StringUtil.notEmpty(item.getItemTypeName())) {
                        return;
                    }
                    // mInteraction is a shared bundle, so it is cleared first to keep keys from an
                    // earlier request out of this one.
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
                    mInteraction.putParcelable("KEY_PARAMS", item);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mGameAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    GameInfo item = mGameAdapter.getItem(position);
                    // Only the action button runs GameManager.actionByState, which gets an
                    // RxPermissions tied to this fragment for any permission requests.
                    if (view.getId() == R.id.btn_action) {
                        GameManager.actionByState(mContext, new RxPermissions(GameFragment.this), item);
                    }
                }
            });
        }
        return mGameAdapter;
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
        // Load-more is turned off, and the search asks only for 0 as its type argument.
        getAdapter().setEnableLoadMore(false);
        mPresenter.getHostSearch(true);
        // The shared search text is read at call time, so the latest query from the activity is
        // used.
        mPresenter.search(true, 0, SearchActivity.mSearchContent);

    }

    private void initView() {
        mHostSearchAdapter = new FollowHeaderAdapter();
        recyclerViewLike.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerViewLike.setAdapter(mHostSearchAdapter);
        mHostSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                // The chosen article's group type id is passed to CircleGameCenterActivity under
                // the group_type_id key.
                intent.putExtra("group_type_id",mHostSearchAdapter.getData().get(position).getGroupTypeId());
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.tv_change)
    public void onClick() {
        // Reloads hot searches without showing the refresh spinner.
        mPresenter.getHostSearch(false);
    }

    @Override
    protected void onEmptyClickListener() {
        // The empty view is replaced by the loading view before the reload, so the user sees
        // progress instead of the empty or error state.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    // ---------------- MVP ----------------
    @Override
    public boolean isActive() {
        // Returns true in every case, so the presenter's isActive checks never skip a callback.
        return true;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        // An empty or null message shows no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void setPresenter(GamePresenter gamePresenter) {
        mPresenter = gamePresenter;
    }

    @Override
    public void showHostSearch(List<Article> datas) {

        // A null list marks a load-more failure and turns load-more back on, and the current grid
        // stays as it is.
        if (datas == null) {
            mHostSearchAdapter.loadMoreFail();
            mHostSearchAdapter.setEnableLoadMore(true);
            return;
        }
        // 显示热门搜索.
        mHostSearchAdapter.setNewData(datas);
    }

    @Override
    public void showSearchResult(List<GameInfo> datas) {
        // Same null handling as the hot-search grid, applied to the game list.
        if (datas == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // 显示游戏搜索结果.
        getAdapter().setNewData(datas);
    }

    // ---------------- EventBus ----------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGameSearch(String content) {
        // The event's string is ignored; the search uses the shared text held by SearchActivity.
        mPresenter.search(true, 0, SearchActivity.mSearchContent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo event) {
        // The adapter looks up the matching row and restyles only that row's action state, if it
        // is on screen.
        getAdapter().updateItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameInfo event) {
        getAdapter().updateItem(event);
    }

}
