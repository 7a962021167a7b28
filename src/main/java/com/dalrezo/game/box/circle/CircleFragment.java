/*
 * Hosts two swipeable pages, hot and follow, in a ViewPager with two custom tabs above it.
 * afterCreate sets up the tabs, then the pager, then selects the hot page. setSelect is the single
 * place that moves the pager and restyles the tabs, and both tab taps and page swipes go through
 * it. Page fragments are taken from the child fragment manager when it has restored them and
 * created otherwise, and each gets a presenter built from the repository and the scheduler
 * provider. The order of mTabFragments must match the HOT and FOLLOW constants, which serve as
 * list positions, tag keys and pager items.
 */
package com.dalrezo.game.box.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.lib.tablayout.MyTab;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends GameBoxFragment {

    public static final String TAG = "CircleFragment";

    private FollowFragment mFollowFragment;

    private CircleHotFragment mHOTFragment;
    private ViewPager mViewPager;
    private ContentPagerAdapter mAdapter;
    private List<Fragment> mTabFragments;
    private MyTab mTabHot;
    private MyTab mTabFollow;
    /**
     * Page indexes; each equals its page's position in mTabFragments and its ViewPager item.
     */
    private static final int HOT = 0;
    private static final int FOLLOW = 1;

    public CircleFragment() {
    }

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_circle;
    }

    /**
     * initTab and initViewPager must both run before setSelect, which touches the tabs and the
     * pager.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        initTab();
        initViewPager();
        setSelect(HOT);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Pages restored by the child fragment manager are reused so that they get the presenters.
        FragmentManager fm = getChildFragmentManager();
        //初始化关注页fragment
        mFollowFragment = (FollowFragment) fm.findFragmentByTag(pageTag(mViewPager, FOLLOW));
        // When nothing was restored under that tag, a new page is created.
        if (mFollowFragment == null) {
            mFollowFragment = FollowFragment.newInstance("", "");
        }
        // Built for whichever follow fragment was chosen above, so a restored page and a new page
        // both get a fresh presenter.
        FollowPresenter followPresenter = new FollowPresenter(Injection.provideSimpleRepository(mContext), mFollowFragment, Injection.provideSchedulerProvider());
        //初始化热门页fragment
        mHOTFragment = (CircleHotFragment) fm.findFragmentByTag(pageTag(mViewPager, HOT));
        if (mHOTFragment == null) {
            mHOTFragment = CircleHotFragment.newInstance();
        }
        CircleHotPresenter circleHotPresenter = new CircleHotPresenter(Injection.provideSimpleRepository(mContext), mHOTFragment, Injection.provideSchedulerProvider());
        // Hot goes first and follow second, to match HOT and FOLLOW.
        mTabFragments = new ArrayList<>();
        mTabFragments.add(mHOTFragment);
        mTabFragments.add(mFollowFragment);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int currentItem = mViewPager.getCurrentItem();
                setSelect(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Uses the same child fragment manager that was searched above, so the pager finds the
        // pages that manager already holds.
        mAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initTab() {
        mTabHot = (MyTab) findViewById(R.id.hot);
        mTabHot.setTabText(getString(R.string.hot));
        mTabHot.setLineWidth(2);
        mTabHot.setTabTextSize(14);
        mTabHot.setTabTextColor(getColor(R.color.white));
        mTabHot.setLineColor(getResources().getColor(R.color.white));
        mTabHot.setOnClickListener(this);

        mTabFollow = (MyTab) findViewById(R.id.follow);
        mTabFollow.setTabText(getString(R.string.follow));
        mTabFollow.setLineWidth(2);
        mTabFollow.setTabTextSize(14);
        mTabFollow.setTabTextColor(getColor(R.color.white));
        mTabFollow.setLineColor(getResources().getColor(R.color.white));
        mTabFollow.setOnClickListener(this);
    }

    /**
     * Puts both tabs in the unselected style, with text size 14 and a transparent underline.
     */
    private void resetImg() {
        mTabHot.setTabTextColor(Integer.MAX_VALUE);
        mTabHot.setTabTextSize(14);
        mTabHot.setLineColor(getResources().getColor(R.color.transparent));

        mTabFollow.setTabTextColor(Integer.MAX_VALUE);
        mTabFollow.setTabTextSize(14);
        mTabFollow.setLineColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Resets both tabs, then moves the pager and gives the chosen tab size-16 white text and a
     * white underline; any value other than HOT or FOLLOW only resets.
     */
    private void setSelect(int i) {
        resetImg();
        switch (i) {
            case HOT:
                mViewPager.setCurrentItem(0);
                mTabHot.setTabTextColor(getColor(R.color.white));
                mTabHot.setTabTextSize(16);
                mTabHot.setLineColor(getResources().getColor(R.color.white));
                break;
            case FOLLOW:
                mViewPager.setCurrentItem(1);
                mTabFollow.setTabTextColor(getColor(R.color.white));
                mTabFollow.setTabTextSize(16);
                mTabFollow.setLineColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Tab taps are matched by identity against the two tab views.
     */
    @Override
    public void onClick(View view) {
        if (view == mTabHot) {
            setSelect(HOT);
        } else if (view == mTabFollow) {
            setSelect(FOLLOW);
        }
    }

    /**
     * Serves pages straight from mTabFragments, so the count is 2 and position 0 is the hot page.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabFragments.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }
    }
}
