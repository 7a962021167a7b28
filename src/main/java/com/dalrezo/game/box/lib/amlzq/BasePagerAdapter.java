/*
 * A generic ViewPager adapter; subclasses create each page view in getView(container, index).
 * Built pages are cached in mPages by data index and reused when that index is shown again. With
 * loop scrolling on, getCount reports Integer.MAX_VALUE and instantiateItem maps pager positions
 * onto data indices by modulo, so the pager can keep scrolling over the same items. Each page is
 * tagged with the pager position it was added at, and getItemPosition compares that tag with the
 * current item.
 */
package com.dalrezo.game.box.lib.amlzq;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected OnItemClickListener mItemClickListener;
    protected OnItemChildClickListener mItemChildClickListener;
    private SparseArray<View> mPages = new SparseArray<>();
    private List<T> mData = new ArrayList<>();
    protected LayoutInflater mInflater;
    protected ViewPager mViewPager;

    public SparseArray<View> getPages() {
        return mPages;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Clears and refills the same list object the constructor received. Cached page views are
     * dropped, so pages are built again from the new data.
     */
    public  void setData(List<T> data) {
        // The copy is taken before clear(), so passing getData() itself does not empty the source
        // before addAll.
        List<T> copy = new ArrayList<>(data);
        mData.clear();
        mData.addAll(copy);
        // Cached views are dropped so stale pages are not reused for new data.
        mPages.clear();
    }

    public void addData(List<T> data) {
        // The cache is kept here, so existing indices go on using their old views.
        mData.addAll(data);
    }

    public boolean isLoopScrolling() {
        return isLoopScrolling;
    }

    public void setLoopScrolling(boolean loopScrolling) {
        isLoopScrolling = loopScrolling;
    }

    private boolean isLoopScrolling = false;

    public  BasePagerAdapter(ViewPager viewPager, List<T> data) {
        mContext = viewPager.getContext();
        mViewPager = viewPager;
        mInflater = LayoutInflater.from(mContext);

        // The caller's list is kept, not copied, so changes made through getData, setData or
        // addData are shared with it.
        this.mData = data;
        mPages = new SparseArray<View>(mData.size());
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        int count = mData == null ? 0 : mData.size();
        if (isLoopScrolling) {
            // In loop mode the count is Integer.MAX_VALUE even for empty data; instantiateItem
            // then returns the container without adding a page.
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View)object;
        Log.d(mViewPager.getCurrentItem() + "");
        int currentPage = mViewPager.getCurrentItem();
        // Only the page tagged with the current item reports POSITION_NONE. After
        // notifyDataSetChanged, ViewPager therefore rebuilds just that page and keeps the others.
        // For example, current item 7 matches the view tagged 7.
        if (Integer.valueOf(currentPage).equals(view.getTag(R.id.view_pager_current_page))) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mData.size() > 0) {
            // Maps a pager position onto a data index. For example, with 3 items, position 7 gives
            // index 1.
            final int index = position % getData().size();

            View view = mPages.get(index);
            if (view == null) {
                view = getView(container, index);
                mPages.put(index, view);
            }
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            // A View can have only one parent. If the cached view is still attached, for example
            // when the same index is on screen twice in loop mode, a fresh view is built, and it
            // is not cached.
            if (parentViewGroup != null) {
                view = getView(container, index);
            }
            view.setTag(R.id.view_pager_current_page, position);

            // The click reports the data index, not the pager position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, index);
                    }
                }
            });

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
        // With no data the container itself is returned; isViewFromObject compares by identity.
        return container;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view only leaves the container; it stays in mPages and is reused by instantiateItem.
        container.removeView((View) object);
    }

    public abstract View getView(ViewGroup container, int index);

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public OnItemChildClickListener getItemChildClickListener() {
        return mItemChildClickListener;
    }

    public void setItemChildClickListener(OnItemChildClickListener clickListener) {
        this.mItemChildClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
