/*
 * Gives a ViewPager its fragments and tab titles from two lists the caller owns, both read at the
 * same position; the page count comes only from the fragment list, so the title list must be at
 * least as long.
 */
package com.amlzq.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments, page i titled by tabIndicators[i] (for a TabLayout set up with
 * the ViewPager).
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;

    public SimpleFragmentPagerAdapter(List<String> tabIndicators, List<Fragment> tabFragments, FragmentManager fm) {
        super(fm);
        mTabIndicators = tabIndicators;
        mTabFragments = tabFragments;
    }

    /**
     * Swaps only the list reference; nothing here notifies the pager of the change.
     */
    public void setTabIndicators(List<String> tabIndicators) {
        mTabIndicators = tabIndicators;
    }

    public void setTabFragments(List<Fragment> tabFragments) {
        mTabFragments = tabFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it has no fragment for yet, so
        // editing the list later does not replace a page that was already created.
        return mTabFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when the title list is shorter than the fragment list.
        return mTabIndicators.get(position);
    }

}
