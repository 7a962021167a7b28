/*
 * Shows article search results in the news list inherited from NewsListFragment, reusing its
 * presenter, adapter and list views. On creation it registers with EventBus and asks the presenter
 * for search type 1, using the query held in the static SearchActivity.mSearchContent; any later
 * String event on the bus runs that search again from page 1. A tap on a row becomes an
 * interaction bundle sent to mListener, and a tap on the like button reaches the presenter only
 * for a logged-in user. The presenter is subscribed in onResume and unsubscribed in onPause.
 */
package com.dalrezo.game.box.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.news.NewsListAdapter;
import com.dalrezo.game.box.news.NewsListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class SearchArticleListFragment extends NewsListFragment {

    public static final String TAG = "SearchArticleListFragment";

    public static SearchArticleListFragment newInstance() {
        SearchArticleListFragment fragment = new SearchArticleListFragment();
        return fragment;
    }

    /**
     * Filled in afterCreate from the inflated content_news_header layout.
     */
    ImageView mImgIcon;
    TextView mTVLookAll;
    TextView mTVTitle;
    TextView mTVSub;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // 注册广播
        EventBus.getDefault().register(this);
        // The first search starts at once, so the query must already be in
        // SearchActivity.mSearchContent when the fragment is created.
        mPresenter.search(true, 1, SearchActivity.mSearchContent);
        // Passing the list's parent gives the header layout params from that container, and false
        // keeps it from being attached there.
        View header = getLayoutInflater().inflate(R.layout.content_news_header, (ViewGroup) mRecyclerView.getParent(), false);
        mImgIcon = header.findViewById(R.id.iv_icon);
        mTVLookAll = header.findViewById(R.id.tv_look_all);
        mTVTitle = header.findViewById(R.id.tv_title);
        mTVSub = header.findViewById(R.id.tv_sub_title);
        // Pull-to-refresh gestures are turned off, and searches are run again through
        // onUpdateNewsSearch instead.
        mSwipeRefresh.setEnabled(false);
    }

    @Override
    protected NewsListAdapter getAdapter() {
        // The adapter and its three listeners are built on the first call and reused after that.
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    NewsArticle data = getAdapter().getItem(position);
                    mInteraction.clear();
                    // The target activity and fragment are named by string keys, the row position
                    // goes along as KEY_PARAMS and the article itself as a Parcelable.
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "ArticleDetailFragment");
                    mInteraction.putInt("KEY_PARAMS", position);
                    mInteraction.putParcelable("KEY_ARG_PARAMETER", data);
                    mListener.onFragmentInteraction(mInteraction);
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    NewsArticle data = getAdapter().getItem(position);
                    // Only the like button is handled, and any other child view falls through the
                    // switch and does nothing.
                    switch (view.getId()) {
                        case R.id.ib_like:
                            if (MyApplication.isLogin()) {
                                mPresenter.likeArticle(false, data.getId(), position);
                            } else {
                                showToastShort(R.string.go_login);
                            }
                            break;
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // A search has no pages: the whole result comes at once, so a later page is empty.
                    showList(new ArrayList<>());
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override protected void onSwipeRefreshListener() {
        // Load-more is switched off while the new result loads, so reaching the list end cannot
        // start a second request at the same time. Page 1 makes showList replace the results.
        getAdapter().setEnableLoadMore(false);
        mNextRequestPage = 1;
        mPresenter.search(true, 1, SearchActivity.mSearchContent);
    }

    /**
     * Called on the main thread for every String posted on the default EventBus. The posted text
     * is not read, and the query comes again from SearchActivity.mSearchContent.
     * SearchGiftBagFragment subscribes to the same event type, so one post refreshes both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNewsSearch(String content) {
        onSwipeRefreshListener();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in afterCreate, so the bus stops
        // delivering to a fragment whose views are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // 取消注册广播
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with subscribe in onResume, so the presenter is subscribed only while the fragment
        // is in the foreground.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }
}
