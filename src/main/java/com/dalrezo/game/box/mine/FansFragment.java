/*
 * Lists the user's fans in a paged, pull-to-refresh list and lets each row follow that fan or open
 * their personal home page. As FansPresenter's View it requests pages by the inherited
 * mNextRequestPage counter, which a refresh resets to 1 and each non-null showFansList call
 * advances. Follow taps go to the presenter, whose success reply comes back through
 * addFollowResult. mPresenter is set by FansPresenter's constructor and must exist before
 * afterCreate starts the first load.
 */
package com.dalrezo.game.box.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Fans;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

import java.util.List;

/**
 * A simple fragment subclass listing the user's fans.
 * Use the {@link FansFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FansFragment extends GameBoxRecycleViewFragment implements FansContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "FansFragment";

    FansAdapter mAdapter;
    FansPresenter mPresenter;

    private String mParam1;
    private String mParam2;

    public FansFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FansFragment.
     */
    public static FansFragment newInstance(String param1, String param2) {
        // Params travel in the arguments Bundle so they come back when the framework re-creates
        // the fragment.
        FansFragment fragment = new FansFragment();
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
        return R.layout.fragment_fans;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        setActivityTitle(R.string.fans);

        // Pull to refresh.
        onSwipeRefreshListener();

        // Sets the image and text shown when the first page comes back empty.
        setEmptyView(R.drawable.icon_no_fans_tip, R.string.no_fans);
    }

    @Override
    protected FansAdapter getAdapter() {
        // Created once and cached so every listener and every getAdapter call share one instance;
        // FANS gives each row the not-yet-followed button.
        if (mAdapter == null) {
            mAdapter = new FansAdapter(mRecyclerView, FansAdapter.FANS);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }

                }
            });

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the adapter's current data, so the fans id comes from the
                    // tapped row; each case has its own fast double-click guard.
                    switch (view.getId()) {
                        case R.id.tv_follow:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            // No spinner for follow requests; on success the row's button is not
                            // restyled, only the toast in addFollowResult appears.
                            mPresenter.addFollow(false, getAdapter().getData().get(position).getFansId());
                            break;
                        case R.id.iv_avatar:
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }
                            Intent intent = new Intent(mContext, PersonalHomeActivity.class);
                            intent.putExtra("KEY_PARAMS", getAdapter().getData().get(position).getFansId());
                            startActivity(intent);
                            break;
                    }
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more asks for the page the counter points at, without the swipe
                    // spinner.
                    mPresenter.getFansList(false, mNextRequestPage);
                }
            }, mRecyclerView);
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onSwipeRefreshListener() {
        // Load-more is off while page 1 reloads, so the footer cannot ask for a later page against
        // the old counter.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getFansList(true, mNextRequestPage);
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
        // The empty view is swapped for the loading view before reloading from page 1; the error
        // handler below does the same.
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
        // Always true, so the presenter never skips a reply on this check.
        return true;
    }

    @Override
    public void setPresenter(FansPresenter fansPresenter) {
        mPresenter = fansPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Showing the spinner while it already turns, as after a pull, does nothing; hiding it
        // always applies.
        if (active && mSwipeRefresh.isRefreshing()) return;
        mSwipeRefresh.setRefreshing(active);
    }

    @Override
    public void showLoadingError(String message) {
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showFansList(List<Fans> data) {
        // A null list marks a failed load: the footer shows failure and load-more is re-enabled,
        // with the counter unchanged so a retry fetches the same page. FansPresenter calls this
        // only for code 0 replies.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Example: with the counter at 1, 20 fans replace the list, the counter becomes 2 and
        // paging continues; then 5 fans are appended, the counter becomes 3 and paging ends since
        // 5 is under 20.
        boolean isRefresh = mNextRequestPage == 1;
        mNextRequestPage++;
        int size = data != null ? data.size() : 0;
        // An empty first page shows mVEmpty and returns before the footer is touched; load-more
        // stays off from the refresh.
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
        if (size < 20) {
            // The last page.
            getAdapter().loadMoreEnd();
        } else {
            // Not the last page.
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void addFollowResult(String pfId) {
        // Only shows a toast when the followed user is in the list.
        for(int i=0;i<getAdapter().getData().size();i++){
            // The loop stops at the first match, so duplicate rows still give one toast.
            if(getAdapter().getData().get(i).getFansId().equals(pfId)){
                showToastShort(R.string.add_success);
                break;
            }
        }
    }
}
