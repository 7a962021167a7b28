/*
 * Shows a paged list of news articles for one group type, taken from the first fragment argument,
 * and requests pages through InformationPresenter. Swipe refresh and taps on the empty or error
 * view reset the page counter to 1 and reload. Load-more requests the next page. The presenter
 * reports back through showInformation and likeResult, which replace, append or update rows in the
 * adapter. The presenter must register itself through setPresenter before afterCreate runs,
 * because the first load and onResume both call it. Pausing cancels requests that are still
 * running; a refresh that was interrupted is restarted on resume.
 */
package com.dalrezo.game.box.circle;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.news.NewsListAdapter;

import java.util.List;

/**
 * A simple Fragment subclass.
 * Use the {@link InformationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InformationFragment extends GameBoxRecycleViewFragment implements InformationContract.View {
  /**
   * Argument keys; the value stored under the first key becomes the group type id sent with every
   * list request.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String mParam1;
  private String mParam2;

  /**
   * Assigned only through setPresenter, which the presenter's constructor calls; until then every
   * call to it throws a NullPointerException.
   */
  private InformationPresenter mPresenter;
  private NewsListAdapter mAdapter;

  private String mGroupTypeId;
  /**
   * The page to request next. A value of 1 means the next response replaces the list; it is
   * incremented on each non-null response.
   */
  private int mNextRequestPage = 1;
  /**
   * Set when onPause interrupts a refresh that is still spinning, so that onResume reloads from
   * page 1.
   */
  private boolean mReloadOnResume;

  public InformationFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   */
  public static InformationFragment newInstance(String param1, String param2) {
    InformationFragment fragment = new InformationFragment();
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
    mGroupTypeId = mParam1;
  }

  /**
   * Creates the adapter on the first call and registers its click and load-more listeners there;
   * every later call returns the same instance, so the listeners are attached only once.
   */
  @Override
  protected NewsListAdapter getAdapter() {
    if (mAdapter == null) {
      mAdapter = new NewsListAdapter();
      mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          if (ViewUtil.isFastDoubleClick()) {
            return;
          }
          NewsArticle item = getAdapter().getItem(position);
          // Clears the shared interaction holder so that keys left from an earlier interaction are
          // not forwarded with the article.
          mInteraction.clear();
          mInteraction.putString("TARGET_VIEW", "ActionActivity");
          mInteraction.putString("KEY_FRAGMENT_TAG", "ArticleDetailFragment");
          mInteraction.putParcelable("KEY_ARG_PARAMETER", item);
          mListener.onFragmentInteraction(mInteraction);
        }
      });

      mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          if (ViewUtil.isFastDoubleClick()) {
            return;
          }
          NewsArticle item = getAdapter().getItem(position);
          // Only the like button is handled, and guests get a login prompt instead of a request.
          // Passing false keeps the swipe spinner hidden, and the position comes back in
          // likeResult.
          if (view.getId() == R.id.ib_like) {
            if (MyApplication.isLogin()) {
              mPresenter.likeArticle(false, item.getId(), position);
            } else {
              showToastShort(R.string.go_login);
            }
          }
        }
      });

      mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          Log.d(mNextRequestPage);
          // Guests send "-1" as the user id, and the same convention is used in
          // onSwipeRefreshListener.
          if (MyApplication.isLogin()) {
            mPresenter.getInformation(false, MyApplication.mUser.getUserId(), mGroupTypeId, mNextRequestPage);
          } else {
            mPresenter.getInformation(false, "-1", mGroupTypeId, mNextRequestPage);
          }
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
    // Resetting to 1 makes the next showInformation treat the response as a refresh. Load-more is
    // disabled so that a page request cannot run alongside the refresh; it is turned back on in
    // showInformation.
    mNextRequestPage = 1;
    getAdapter().setEnableLoadMore(false);
    if (MyApplication.isLogin()) {
      mPresenter.getInformation(true, MyApplication.mUser.getUserId(), mGroupTypeId, mNextRequestPage);
    } else {
      mPresenter.getInformation(true, "-1", mGroupTypeId, mNextRequestPage);
    }
  }

  @Override
  protected void onEmptyClickListener() {
    // Replaces the empty view with the loading view before reloading, so the user sees progress
    // instead of the stale message.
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
    return R.layout.fragment_information;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    super.afterCreate(savedInstanceState);
    mRecyclerView.setNestedScrollingEnabled(true);
    // Starts the first load with the spinner showing.
    onSwipeRefreshListener();
  }

  @Override
  public boolean isActive() {
    // Always true, so the presenter never skips a callback to this fragment.
    return true;
  }

  @Override
  public void setPresenter(InformationPresenter informationPresenter) {
    mPresenter = informationPresenter;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    // Leaves the spinner alone if the swipe gesture is already showing it.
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
  public void onResume() {
    super.onResume();
    // Pairs with unsubscribe in onPause, which disposes requests that are still pending.
    mPresenter.subscribe();
    if (mReloadOnResume) {
      mReloadOnResume = false;
      onSwipeRefreshListener();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pending results are dropped by unsubscribe below, so an interrupted refresh is flagged here
    // to be repeated in onResume.
    if (mSwipeRefresh.isRefreshing()) {
      mSwipeRefresh.setRefreshing(false);
      mReloadOnResume = true;
    }
    mPresenter.unsubscribe();
  }

  @Override
  public void showInformation(List<NewsArticle> data) {
    // A null list is the presenter's signal for failure. Load-more is marked failed and re-enabled
    // so the user can retry, and the page counter is not advanced.
    if (data == null) {
      getAdapter().loadMoreFail();
      getAdapter().setEnableLoadMore(true);
      return;
    }

    // Example: a refresh that returns 20 items sets mNextRequestPage to 2, so the next load-more
    // requests page 2 and appends it.
    boolean isRefresh = mNextRequestPage == 1;
    mNextRequestPage++;
    int count = data != null ? data.size() : 0;
    // An empty first page clears the list and shows the empty view; the load-more state is left
    // unchanged.
    if (isRefresh && count == 0) {
      getAdapter().setNewData(data);
      getAdapter().setEmptyView(mVEmpty);
      return;
    }
    if (isRefresh) {
      getAdapter().setEnableLoadMore(true);
      getAdapter().setNewData(data);
    } else {
      if (count > 0) {
        getAdapter().addData(data);
      }
    }

    // Twenty is treated as the page size. A page of 12 items calls loadMoreEnd and stops further
    // requests, while a full page of 20 calls loadMoreComplete and allows the next load.
    if (count < 20) {
      getAdapter().loadMoreEnd();
    } else {
      getAdapter().loadMoreComplete();
    }
  }

  @Override
  public void likeResult(int position, boolean isSuccess) {
    // On success, the liked state and count are toggled locally: a liked item with count 5 becomes
    // unliked with 4, and an unliked one becomes liked with 6. On failure the row is left
    // untouched.
    int count = getAdapter().getItem(position).getLikeCountInteger();
    if (isSuccess) {
      if (getAdapter().getItem(position).isLiked()) {
        getAdapter().getItem(position).setLiked(0);
        getAdapter().getItem(position).setLikeCount(String.valueOf(count - 1));
      } else {
        getAdapter().getItem(position).setLiked(1);
        getAdapter().getItem(position).setLikeCount(String.valueOf(count + 1));
      }
      getAdapter().updateItemView(position);
    }
  }
}
