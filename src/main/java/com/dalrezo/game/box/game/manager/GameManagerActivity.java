/*
 * Hosts two tabbed pages, download and upgrade, each a fragment bound to its presenter, inside a
 * ViewPager driven by a TabLayout with custom tab views. A tab listener moves the pager and
 * restyles the tab text, and a page listener selects the matching tab, so either control keeps the
 * other in step. mTargetFragment follows the current page and gets the first chance to handle the
 * back press. Fragments ask for navigation through onFragmentInteraction, which starts the
 * activity named in the bundle.
 */
package com.dalrezo.game.box.game.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.game.detail.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager + Fragment.
 */
public class GameManagerActivity extends GameBoxActivity {
    public static final String TAG = "GameManagerActivity";

    Toolbar mToolbar;

    TabLayout mTabLayout;
    /**
     * Parallel to mTabFragments: index i holds the title of the fragment at index i, and the pager
     * adapter receives both lists.
     */
    private List<String> mTabIndicators;    // Titles of the tabs
    ViewPager mViewPager;    // ViewPager to switch Fragments via tabs
    private List<Fragment> mTabFragments; // List of corresponding fragments
    private SimpleFragmentPagerAdapter mContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_manager);

        // Set up the toolbar.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);  // Enable the Up button
            ab.setDisplayShowTitleEnabled(false);  // Remove the left caption
        }

        //Set up TabLayout
        mTabLayout = findViewById(R.id.tab_layout);
        mTabIndicators = new ArrayList<>();

        // Set up ViewPager
        mViewPager = findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<>();
        // A selected tab's text becomes 16 white and an unselected one 14 in tabText; selection
        // also switches the pager page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // switch tabs, do not inflate again, reflect TabLayout changes
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(R.id.text_view);
                if (textView == null) {
                    return;
                }
                textView.setTextSize(16);
                textView.setTextColor(getColorCompat(R.color.white));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // switch tabs, do not inflate again, reflect TabLayout changes
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(R.id.text_view);
                if (textView == null) {
                    return;
                }
                textView.setTextSize(14);
                textView.setTextColor(getColorCompat(R.color.tabText));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1); // save more fragments with 1 spare pages on each side
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected fires only onTabReselected, which is
                // empty, so the tab-to-pager-to-tab round trip does not loop. mTargetFragment then
                // follows the visible page for back-press routing.
                mTabLayout.getTabAt(position).select();
                // 当选中的fragment发生切换时, 替换目标fragment
                mTargetFragment = (BaseFragment) mTabFragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // init fragment mvp
        // After a recreation the presenters bind to the restored pages the pager shows.
        DownloadFragment downloadFragment = findRestoredFragment(DownloadFragment.class);
        // After a recreation the fragment manager already holds restored fragments, found here by
        // class; a new one is created only when none exists. A presenter is built in either case.
        if (downloadFragment == null) {
            downloadFragment = DownloadFragment.newInstance();
        }
        // The presenter is not stored; its constructor calls setPresenter on the fragment, which
        // keeps it.
        new DownloadPresenter(Injection.provideSimpleRepository(mContext), downloadFragment, Injection.provideSchedulerProvider());

        UpgradeFragment upgradeFragment = findRestoredFragment(UpgradeFragment.class);
        if (upgradeFragment == null) {
            upgradeFragment = UpgradeFragment.newInstance();
        }
        new UpgradePresenter(Injection.provideSimpleRepository(mContext), upgradeFragment, Injection.provideSchedulerProvider());

        // Init TabLayout
        mTabIndicators.add(getString(R.string.download));
        // The add order fixes the positions, download at 0 and upgrade at 1, and must match the
        // order of the addTab calls below.
        mTabFragments.add(downloadFragment);

        mTabIndicators.add(getString(R.string.upgrade));
        mTabFragments.add(upgradeFragment);

        // 第一次增加tabitem后, tablayout改变, indicator的宽也随着改变, 所以set之前先add
        View view = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(R.string.download);
        textView.setTextSize(16);
        textView.setTextColor(getColorCompat(R.color.white));
        // The initial style mirrors the selected state of the listener for tab 0.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));

        view = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        textView = view.findViewById(R.id.text_view);
        textView.setText(R.string.upgrade);
        // Starts at 13 and becomes 14 once the listener unselects this tab.
        textView.setTextSize(13);
        textView.setTextColor(getColorCompat(R.color.tabText));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));

        // Init ViewPager/Content views
        mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments, getSupportFragmentManager());
        // The adapter shares the same list instances, so the titles and fragments must be complete
        // before it is attached.
        mViewPager.setAdapter(mContentAdapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();
        // Set directly so a back press reaches the download fragment before any page change has
        // happened.
        mTargetFragment = downloadFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button takes the same route as back, so the current fragment can intercept it
            // first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Catch notification that the activity's title has changed.
     * @param title   the new window title
     * @param color   color of the title
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs; the base class still receives the result.
        Log.d(requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Pass the back press to the current fragment first
    @Override
    public void onBackPressed() {
        // A fragment returns true when it consumed the press; without a target fragment, or when
        // it declines, the default back behaviour runs.
        if (mTargetFragment == null || !mTargetFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(Bundle data) {
        // TARGET_VIEW selects the destination, and the whole bundle is forwarded as extras. A
        // missing or unknown name does nothing, because equals is called on the literal and is
        // false for null.
        String className = data.getString("TARGET_VIEW");
        Log.d(className);
        if ("ActionActivity".equals(className)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        } else if ("GameDetailActivity".equals(className)) {
            Intent intent = new Intent(mContext, GameDetailActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        }
    }
}
