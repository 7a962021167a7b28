/*
 * Shows gift-pack search results as two lists: a four-column grid of games in the base class's
 * recycler view and a vertical list of gift packs below it. afterCreate wires the views and runs
 * the first search at once, and every String posted on EventBus runs it again. Both use type 2 and
 * the query in SearchActivity.mSearchContent. SearchGiftBagPresenter answers by calling
 * showGameSort and then showGiftBagSort, and these switch between the data layout and the no-data
 * layout. Tapping a gift pack, or its action button when logged in, sends a GiftDetailsFragment
 * request with the gift id to mListener.
 */
package com.dalrezo.game.box.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.circle.FollowHeaderAdapter;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.welfare.GiftBagAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchGiftBagFragment extends GameBoxRecycleViewFragment implements SearchGiftBagContract.View {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FollowHeaderAdapter mGameAdapter;
    private GiftBagAdapter mGiftBagAdapter;
    private RecyclerView mGiftRecyclerView;
    private RelativeLayout mRlNoDataRoot;
    private LinearLayout mLlDataRoot;
    private TextView mTVGameSort;
    private TextView mTVGiftSort;
    private View mView;

    /**
     * Set by setPresenter, which the SearchGiftBagPresenter constructor calls. It must be set
     * before afterCreate, which starts a search through it.
     */
    SearchGiftBagPresenter mPresenter;

    public SearchGiftBagFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchGiftBagFragment.
     */
    public static SearchGiftBagFragment newInstance(String param1, String param2) {
        SearchGiftBagFragment fragment = new SearchGiftBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected FollowHeaderAdapter getAdapter() {
        // Adapter for the game grid, built with its click listener on the first call and reused
        // after that.
        if (mGameAdapter == null) {
            mGameAdapter = new FollowHeaderAdapter();
            mGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // A tap on a game only shows the wait_developed toast.
                    showToastShort(mContext.getString(R.string.wait_developed));
                }
            });
        }
        return mGameAdapter;
    }

    @Override protected RecyclerView.LayoutManager getLayoutManager() {
        // GridLayoutManager实现网格布局
        return new GridLayoutManager(mContext, 4);
    }

    /**
     * Returning null here and in getItemDecoration leaves the grid without item animations or
     * decorations.
     */
    @Override protected RecyclerView.ItemAnimator getItemAnimator() {
         return null;
    }

    @Override protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // The query is read again from the static SearchActivity.mSearchContent on every call and
        // is never stored in this fragment.
        mPresenter.search(true, 2, SearchActivity.mSearchContent);
    }

    @Override
    protected void onEmptyClickListener() {
        // Tapping the empty or error view swaps in the loading view and sends the search again.
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected void onThrowableClickListener() {
        getAdapter().setEmptyView(mVLoad);
        onSwipeRefreshListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_gift_bag;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setEmptyView(R.drawable.icon_no_order_tip, R.string.search_gift_no_data_tip);
        // Registered before the first search, so a String event posted from now on reaches
        // onUpdateGameSearch.
        EventBus.getDefault().register(this);
        mLlDataRoot = (LinearLayout)findViewById(R.id.ll_data_root);
        mRlNoDataRoot = (RelativeLayout)findViewById(R.id.rl_no_data_root);
        mView = (View) findViewById(R.id.view);
        mTVGameSort = (TextView) findViewById(R.id.tv_game_sort);
        mTVGiftSort = (TextView) findViewById(R.id.tv_gift_sort);
        // The gift list is a second RecyclerView with its own linear layout manager, separate from
        // the game grid that the base class manages.
        mGiftRecyclerView = (RecyclerView) findViewById(R.id.giftbag_recycler_view);
        mGiftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mGiftBagAdapter = new GiftBagAdapter(GiftBagAdapter.SEARCH_TYPE);
        mGiftBagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Only btn_action is handled. The fast double-tap check runs only after the id
                // matches, and a user who is not logged in gets a login toast instead.
                Giftpack giftpack = mGiftBagAdapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.btn_action) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (MyApplication.isLogin()) {
                        mInteraction.clear();
                        mInteraction.putString("TARGET_VIEW", "ActionActivity");
                        mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                        mInteraction.putString("gift_id", mGiftBagAdapter.getData().get(position).getId());
                        mListener.onFragmentInteraction(mInteraction);
                    } else {
                        showToastShort(R.string.go_login);
                    }
                }
            }
        });
        // A tap on the row itself opens the same gift details with no login check.
        mGiftBagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                mInteraction.putString("gift_id", mGiftBagAdapter.getData().get(position).getId());
                mListener.onFragmentInteraction(mInteraction);
            }
        });
        mGiftRecyclerView.setAdapter(mGiftBagAdapter);
        // 禁用刷新
        mSwipeRefresh.setEnabled(false);
        // Runs the first search directly, since pull-to-refresh was disabled on the line above.
        onSwipeRefreshListener();
    }

    /**
     * Called on the main thread for any String on the default EventBus. The posted text is
     * ignored, and the query is read again from SearchActivity.mSearchContent.
     * SearchArticleListFragment subscribes to the same event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGameSearch(String content) {
        mPresenter.search(true, 2, SearchActivity.mSearchContent);
    }

    @Override
    public boolean isActive() {
        // Always true, so the presenter's isActive checks never stop a result from reaching this
        // view, and only unsubscribe in onPause cuts results off.
        return true;
    }

    @Override
    public void setPresenter(SearchGiftBagPresenter searchGiftBagPresenter) {
        mPresenter = searchGiftBagPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // The presenter turns this on before a request and off when the request ends, but only
        // when it was called with showLoadingUI true.
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String errorMessage) {
        // A toast appears only when StringUtil.notEmpty accepts the message, so errors without
        // text show nothing.
        if (StringUtil.notEmpty(errorMessage)) {
            showToastShort(errorMessage);
        }
    }

    @Override
    public void showGameSort(List<Article> datas) {
        // Null and empty are handled alike: mView and both section headers are hidden and
        // rl_no_data_root replaces ll_data_root. For example, a search that finds no games hides
        // tv_game_sort and tv_gift_sort.
        if (datas == null || datas.size() == 0) {
            mGameAdapter.loadMoreFail();
            mGameAdapter.setEnableLoadMore(true);
            mGameAdapter.setNewData(datas);
            mView.setVisibility(View.GONE);
            mTVGiftSort.setVisibility(View.GONE);
            mTVGameSort.setVisibility(View.GONE);
            mRlNoDataRoot.setVisibility(View.VISIBLE);
            mLlDataRoot.setVisibility(View.GONE);
        }else {
            // With at least one game, the data layout and both headers are shown before the grid
            // gets the new list.
            mRlNoDataRoot.setVisibility(View.GONE);
            mLlDataRoot.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            mTVGiftSort.setVisibility(View.VISIBLE);
            mTVGameSort.setVisibility(View.VISIBLE);
            mGameAdapter.setNewData(datas);
        }
    }

    @Override
    public void showGiftBagSort(List<Giftpack> list) {
        // The presenter passes null when the response has no data. The load-more state is reset,
        // and the layout stays as showGameSort left it.
        if (list == null) {
            mGiftBagAdapter.loadMoreFail();
            mGiftBagAdapter.setEnableLoadMore(true);
            return;
        }
        // An empty list clears the gift list, sets mVEmpty as its empty view and switches to the
        // no-data layout.
        if (list.size() == 0) {
            mGiftBagAdapter.setNewData(list);
            mGiftBagAdapter.setEmptyView(mVEmpty);
            mRlNoDataRoot.setVisibility(View.VISIBLE);
            mLlDataRoot.setVisibility(View.GONE);
            return;
        }
        mRlNoDataRoot.setVisibility(View.GONE);
        mLlDataRoot.setVisibility(View.VISIBLE);
        mGiftBagAdapter.setNewData(list);
    }

    @Override
    public void getGiftBagResult(String giftBagId) {
        // Walks the gift list to the first pack whose id equals giftBagId, sets its status to 1,
        // redraws only that row and shows the received toast. With no match nothing changes. Every
        // pack id must be non-null, because equals is called on it. The presenter's getGiftBag
        // calls this after a successful claim.
        for (int i = 0; i < mGiftBagAdapter.getData().size(); i++) {
            if (mGiftBagAdapter.getData().get(i).getId().equals(giftBagId)) {
                mGiftBagAdapter.getData().get(i).setStatus(1);
                mGiftBagAdapter.updateItemView(i);
                showToastShort(R.string.received);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in afterCreate.
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // 取消注册广播
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's unsubscribe clears its disposables, so a search still running when the
        // fragment pauses is dropped, and its result is never shown.
        mPresenter.unsubscribe();
    }
}
