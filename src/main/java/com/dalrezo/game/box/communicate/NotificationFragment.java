/*
 * Shows the system notification list and pages through it with load-more, using
 * NotificationPresenter for every request. mNextRequestPage is the shared cursor: a refresh resets
 * it to 1, each non-null showList result moves it on by one, and load-more asks for whatever page
 * it holds. Tapping an unread item asks the presenter to mark it read, and readResult then redraws
 * that row. A page-1 load that is cut off by onPause is marked pending and run again in onResume.
 */
package com.dalrezo.game.box.communicate;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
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
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.NotificationInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.List;

/**
 * 通知
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends GameBoxRecycleViewFragment implements NotificationContract.View {
  public static final String TAG = "NotificationFragment";
  NotificationAdapter mAdapter;
  NotificationPresenter mPresenter;
  /**
   * The next page to ask for; 1 means the first page has not arrived since the last refresh.
   */
  private int mNextRequestPage = 1;
  private String mUserId;
  private GlideRequests mGlide;
  /**
   * Set in onPause when a page-1 load was running, and consumed once by onResume.
   */
  private boolean mRefreshPending;

  public NotificationFragment() {
  }

  public static NotificationFragment newInstance() {
    NotificationFragment fragment = new NotificationFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    mPresenter.subscribe();
    if (mRefreshPending) {
      mRefreshPending = false;
      onSwipeRefreshListener();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // A page-1 load cut off here is started again on resume.
    if (mNextRequestPage == 1) {
      mSwipeRefresh.setRefreshing(false);
      mRefreshPending = true;
    }
    // Clearing the presenter's disposables drops any request still in flight, so no result reaches
    // this view while it is paused.
    mPresenter.unsubscribe();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_notification;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    // The adapter is built once with mGlide and then cached by getAdapter, so mGlide has to be set
    // before anything asks for the adapter.
    mGlide = GlideApp.with(this);
    super.afterCreate(savedInstanceState);
    setActivityTitle("通知");
    mUserId = MyApplication.getLoginUserId();
    // First load: the same path as a pull-to-refresh, starting from page 1 for the logged-in user.
    onSwipeRefreshListener();
  }

  @Override
  public boolean onBackPressed() {
    // While a refresh spinner is showing, back only hides the spinner and is consumed.
    if (mSwipeRefresh.isRefreshing()) {
      mSwipeRefresh.setRefreshing(false);
      return true;
    }
    return super.onBackPressed();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_all_read:
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  protected NotificationAdapter getAdapter() {
    if (mAdapter == null) {
      mAdapter = new NotificationAdapter(mGlide);
      mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          if (ViewUtil.isFastDoubleClick()) {
            return;
          }
          NotificationInfo notificationInfo = mAdapter.getItem(position);
          // Only unread items send a request; tapping an item that is already read does nothing.
          if (!notificationInfo.haveRead()) {
            mPresenter.readNotification(false, notificationInfo.getId(), position);
          }
        }
      });
      mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          if (ViewUtil.isFastDoubleClick()) {
            return;
          }
          mAdapter.getItem(position);
        }
      });
      mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          Log.d(mNextRequestPage);
          // Requests the page held in the cursor; showList moves the cursor forward once the
          // result comes back.
          mPresenter.getList(false, mNextRequestPage, mUserId);
        }
      }, mRecyclerView);
    }
    return mAdapter;
  }

  @Override
  protected void onSwipeRefreshListener() {
    mNextRequestPage = 1;
    // Load-more stays off during a refresh so no later page is requested before page 1 lands;
    // showList turns it back on.
    getAdapter().setEnableLoadMore(false);
    mPresenter.getList(true, mNextRequestPage, mUserId);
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
    DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
    return itemDecoration;
  }

  @Override
  protected void onEmptyClickListener() {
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
    return true;
  }

  @Override
  public void setPresenter(NotificationPresenter presenter) {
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
  public void showList(List<NotificationInfo> data) {
    // Null is the presenter's failure signal. Load-more is marked failed and re-enabled so the
    // user can retry, and the cursor stays where it was.
    if (data == null) {
      getAdapter().loadMoreFail();
      getAdapter().setEnableLoadMore(true);
      return;
    }
    boolean isRefresh = (mNextRequestPage == 1);
    // The cursor moves on even for an empty page. An empty first result leaves it at 2, so a later
    // onPause does not mark a reload as pending.
    mNextRequestPage++;
    int size = (data == null ? 0 : data.size());

    // An empty first page shows the empty view and returns early, so load-more stays off from the
    // refresh that started it.
    if (isRefresh && size == 0) {
      getAdapter().setNewData(data);
      getAdapter().setEmptyView(mVEmpty);
      return;
    } else if (isRefresh) {
      getAdapter().setEnableLoadMore(true);
      getAdapter().setNewData(data);
    } else {
      if (size > 0) {
        getAdapter().addData(data);
      }
    }
    // A short page ends paging. For example, 20 items call loadMoreComplete and allow another
    // request, while 7 items call loadMoreEnd. A non-first page that arrives empty also ends here.
    if (size < 20) {
      getAdapter().loadMoreEnd();
    } else {
      getAdapter().loadMoreComplete();
    }
  }

  @Override
  public void readResult(int position, boolean success) {
    NotificationInfo notificationInfo = getAdapter().getItem(position);
    if (success) {
      // Only a successful call changes the item: the flag is set to 1 and only that row is
      // redrawn. On failure the row is left as it was.
      notificationInfo.setUnread(1);
      getAdapter().updateItemView(position);
    }
  }
}
