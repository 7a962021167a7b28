/*
 * Shows the circle piazza list, or circle search results when created with a non-empty first
 * argument, in a swipe-refresh RecyclerView fed by PiazzaPresenter. Each refresh turns load-more
 * off and asks the presenter for data, and showData turns it back on and decides whether more
 * pages may follow. Tapping a follow button calls the presenter, and showFollowResult flips that
 * row's follow state and fan count locally, repaints it and posts an ArticleEvent over EventBus.
 * The fragment is registered on EventBus from afterCreate to onDestroyView and reloads on events
 * from elsewhere, while onPause and onResume cancel and restart a refresh.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.ArticleEvent;
import com.dalrezo.game.box.search.SearchActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PiazzaFragment extends GameBoxRecycleViewFragment implements PiazzaContract.View {

     public static final String TAG = "PiazzaFragment";

     /**
      * Type code passed to the presenter's search for circle results.
      */
     public static final int CIRCLE = 4;

     private static final String ARG_PARAM1 = "param1";

     private static final String ARG_PARAM2 = "param2";

     PiazzaAdapter mAdapter;

     private String mParam1;

     private String mParam2;

     PiazzaPresenter mPresenter;

     /**
      * Set just before this fragment posts its own ArticleEvent, so its own subscriber skips the
      * reload once.
      */
     private boolean mIsThisEvent;

     /**
      * True only between an onPause that stopped a visible refresh and the next onResume.
      */
     private boolean mReloadOnResume;

     public PiazzaFragment() {
     }

     public static PiazzaFragment newInstance(String param1, String param2) {
          PiazzaFragment fragment = new PiazzaFragment();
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
     }

     @Override
     protected int getLayoutResId() {
          return R.layout.fragment_piazza;
     }

     @Override
     protected void afterCreate(Bundle savedInstanceState) {
          super.afterCreate(savedInstanceState);
          EventBus.getDefault().register(this);

          // A first argument marks search mode, where pull-to-refresh is turned off and reloads
          // come only from code and events.
          if (!TextUtils.isEmpty(mParam1)) {
               mSwipeRefresh.setEnabled(false);
          }

          // Loads the first data right away through the same path as a pull to refresh.
          onSwipeRefreshListener();
     }

     @Override
     protected PiazzaAdapter getAdapter() {
          if (mAdapter == null) {
               mAdapter = new PiazzaAdapter(mRecyclerView);
               //设置Item点击事件
               mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                         Article article = getAdapter().getData()
                                                       .get(position);
                         if (ViewUtil.isFastDoubleClick()) {
                              return;
                         }

                         // Only rows of item type 0 or 1 open the circle game centre for their
                         // group type id; header rows of type 2 do nothing.
                         if (article.getItemType() == 0 || article.getItemType() == 1) {
                              Intent intent = new Intent(mContext, CircleGameCenterActivity.class);
                              intent.putExtra("group_type_id", article.getGroupTypeId());
                              startActivity(intent);
                         }
                    }
               });

               mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                         Article article = getAdapter().getData()
                                                       .get(position);
                         switch (view.getId()) {
                              case R.id.tv_action:
                                   if (ViewUtil.isFastDoubleClick()) {
                                        return;
                                   }

                                   // Logged-out users get a login toast instead of a request, and
                                   // the request runs without the loading indicator.
                                   if (MyApplication.isLogin()) {
                                        mPresenter.follow(false, article.getGroupTypeId(), position);
                                   } else {
                                        showToastShort(R.string.go_login);
                                   }
                                   break;
                         }
                    }
               });
          }
          return mAdapter;
     }

     @Override
     protected RecyclerView.LayoutManager getLayoutManager() {
          return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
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
          // Load-more stays off while a refresh is in flight and is switched on again in showData.
          getAdapter().setEnableLoadMore(false);
          // Logged-out users are sent with user id "-1".
          String userId = "-1";
          if (MyApplication.isLogin()) {
               userId = MyApplication.mUser.getUserId();
          }

          if (TextUtils.isEmpty(mParam1)) {
               mPresenter.getCiclePiazza(true, userId);
          } else {
               // Search mode reuses the text held in SearchActivity.mSearchContent with the CIRCLE
               // type rather than anything in this fragment's arguments.
               mPresenter.search(true, CIRCLE, SearchActivity.mSearchContent);
          }
     }

     @Override
     protected void onEmptyClickListener() {
          // Both retry paths swap the empty or error view for the loading view before reloading.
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
          // Reports active unconditionally, so presenter callbacks that check it always reach this
          // view.
          return true;
     }

     @Override
     public void setPresenter(PiazzaPresenter piazzaPresenter) {
          mPresenter = piazzaPresenter;
     }

     @Override
     public void setLoadingIndicator(boolean active) {
          // A spinner already shown by a pull gesture is left alone; turning it off always goes
          // through.
          if (active && mSwipeRefresh.isRefreshing()) {
               return;
          }
          mSwipeRefresh.setRefreshing(active);
     }

     @Override
     public void showLoadingError(String message) {
          if (StringUtil.notEmpty(message)) {
               showToastShort(message);
          }
     }

     @Override
     public void showData(List<Article> data) {
          // A null list marks the load-more attempt as failed and turns load-more back on without
          // replacing the rows.
          if (data == null) {
               getAdapter().loadMoreFail();
               getAdapter().setEnableLoadMore(true);
               return;
          }

          // Every call is treated as a refresh, so the data replaces the list and an empty result
          // shows the empty view.
          boolean isRefresh = true;
          int size = data.size();
          if (isRefresh) {
               getAdapter().setEnableLoadMore(true);
               getAdapter().setNewData(data);
               if (size == 0) {
                    getAdapter().setEmptyView(mVEmpty);
               }
          } else {
               if (size > 0) {
                    getAdapter().addData(data);
               }
          }

          // Fewer than 20 rows means no further page: 12 rows ends load-more, while exactly 20
          // only completes this round.
          if (size < 20) {
               getAdapter().loadMoreEnd();
          } else {
               getAdapter().loadMoreComplete();
          }
     }

     @Override
     public void showFollowResult(int position) {
          // Toggles the local follow flag and moves the fan count by one, e.g. a followed row with
          // 8 fans becomes unfollowed with 7, without reloading from the server.
          if (getAdapter().getData()
                          .get(position)
                          .getIsFollow()) {
               getAdapter().getData()
                           .get(position)
                           .setIsFollow(false);
               showToastShort(R.string.canceled);

               getAdapter().getData()
                           .get(position)
                           .setFansNumber(getAdapter().getData()
                                                      .get(position)
                                                      .getFansNumber() - 1);

          } else {
               getAdapter().getData()
                           .get(position)
                           .setIsFollow(true);
               showToastShort(R.string.add_succeed);

               getAdapter().getData()
                           .get(position)
                           .setFansNumber(getAdapter().getData()
                                                      .get(position)
                                                      .getFansNumber() + 1);

          }

          // Repaints the follow button on the visible row right away, then asks the adapter to
          // rebind the whole row.
          mAdapter.updateItemView(position);
          mAdapter.notifyItemChanged(position);

          ArticleEvent articleEvent = new ArticleEvent();
          // The event is marked as an add for both follow and unfollow, and carries the row's
          // group type id.
          articleEvent.setAdd(true);
          articleEvent.setGroupTypeId(getAdapter().getItem(position)
                                                  .getGroupTypeId());
          // When posted on the main thread, EventBus calls this fragment's MAIN subscriber during
          // post, which clears the flag instead of reloading, while other registered
          // PiazzaFragment instances see their flag unset and reload.
          mIsThisEvent = true;
          EventBus.getDefault()
                  .post(articleEvent);
     }

     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onUpdateCircleSearch(ArticleEvent articleEvent) {
          if (!mIsThisEvent) {
               onSwipeRefreshListener();
          } else {
               mIsThisEvent = false;
          }
     }

     /**
      * Any String posted on EventBus triggers a reload, whatever its content.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onUpdateCircleSearch(String content) {
          onSwipeRefreshListener();
     }

     @Override
     public boolean onBackPressed() {
          // Back first cancels a showing refresh spinner and is consumed; otherwise the base class
          // decides.
          if (mSwipeRefresh.isRefreshing()) {
               mSwipeRefresh.setRefreshing(false);
               return true;
          } else {
               return super.onBackPressed();
          }
     }

     @Override
     public void onResume() {
          super.onResume();
          // The presenter is subscribed before a pending reload is started.
          mPresenter.subscribe();
          if (mReloadOnResume) {
               mReloadOnResume = false;
               onSwipeRefreshListener();
          }
     }

     @Override
     public void onPause() {
          super.onPause();
          // A refresh cut off here is started again on resume.
          if (mSwipeRefresh.isRefreshing()) {
               mSwipeRefresh.setRefreshing(false);
               mReloadOnResume = true;
          }
          mPresenter.unsubscribe();
     }

     @Override
     public void onDestroyView() {
          super.onDestroyView();
          // Matches the register call in afterCreate, so no events reach this fragment once its
          // view is gone.
          EventBus.getDefault()
                  .unregister(this);
     }
}
