package com.dalrezo.game.box;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list screens: a RecyclerView (id recycler_view) inside a SwipeRefreshLayout (id
 * swipe_refresh) in the subclass's layout. afterCreate sets the list up from the subclass's
 * adapter, layout manager, animator and decoration, and shows the loading view until the first
 * data arrives. Subclasses swap the adapter's empty view between {@link #mVLoad} and
 * {@link #mVEmpty}.
 *
 * @param <T> the type of the rows in {@link #mDatas}
 * @param <K> the adapter's view holder
 */
public abstract class GameBoxRecycleViewFragment<T, K extends BaseViewHolder> extends GameBoxFragment {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefresh;
    /**
     * Empty view while a request runs.
     */
    protected View mVLoad;
    /**
     * Empty view when there are no rows (layout content_empty_wrap); a tap on it calls
     * {@link #onEmptyClickListener()}.
     */
    protected View mVEmpty;
    /**
     * The next page to ask for; 1 means a refresh.
     */
    protected int mNextRequestPage = 1;
    /**
     * Initial rows for an adapter built on a list.
     */
    protected List<T> mDatas = new ArrayList<>();

    /**
     * Built once and kept; mRecyclerView is already set when it is first called.
     */
    protected abstract BaseQuickAdapter<?, K> getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * @return the animator, or null to keep the RecyclerView's default
     */
    protected abstract RecyclerView.ItemAnimator getItemAnimator();

    /**
     * @return the decoration, or null for none
     */
    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    /**
     * Called when the empty view is tapped.
     */
    protected abstract void onEmptyClickListener();

    /**
     * Retry after a failed request, for a subclass that shows an error view; this base shows none
     * and does not call it.
     */
    protected abstract void onThrowableClickListener();

    /**
     * Called when the list is pulled down; subclasses reload the first page. This base does
     * nothing more.
     */
    protected void onSwipeRefreshListener() {
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSwipeRefresh.setOnRefreshListener(this::onSwipeRefreshListener);

        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator != null) {
            mRecyclerView.setItemAnimator(itemAnimator);
        }
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        mVLoad = createLoadView();
        mVEmpty = getLayoutInflater().inflate(R.layout.content_empty_wrap, parent, false);
        mVEmpty.setOnClickListener(v -> onEmptyClickListener());

        mRecyclerView.setAdapter(getAdapter());
        getAdapter().setEmptyView(mVLoad);
    }

    /**
     * Sets the icon and the message of the empty view.
     */
    protected void setEmptyView(@DrawableRes int iconResId, @StringRes int messageResId) {
        ImageView icon = mVEmpty.findViewById(R.id.iv_content_icon);
        icon.setImageResource(iconResId);
        TextView message = mVEmpty.findViewById(R.id.tv_content_message);
        message.setText(messageResId);
    }

    /**
     * A progress spinner centred in the list area.
     */
    private View createLoadView() {
        FrameLayout loadView = new FrameLayout(mContext);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(mContext);
        loadView.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return loadView;
    }

}
