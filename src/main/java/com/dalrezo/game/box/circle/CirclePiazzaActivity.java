/*
 * Hosts two swipeable tabs, the circle piazza and the user's own circles, each a fragment paired
 * with a fresh presenter. Fragments restored by the system are reused, and each presenter binds to
 * its fragment when constructed, so the tabs have working presenters before the pager shows them.
 */
package com.dalrezo.game.box.circle;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;

import java.util.ArrayList;
import java.util.List;

public class CirclePiazzaActivity extends GameBoxActivity {
    public static final String TAG = "CirclePiazzaActivity";
    ImageButton mBack;

    TabLayout mTabLayout;
    ViewPager mViewPager;

    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;
    private SimpleFragmentPagerAdapter mContentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piazza);
        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);

        mTabLayout = findViewById(R.id.tab_layout);
        mTabIndicators = new ArrayList<>();
        mViewPager = findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<>();

        mTabLayout.setupWithViewPager(mViewPager);

        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(1);
        // After a recreation the presenters bind to the restored pages the pager shows.
        UserCircleFragment mineCircleFragment = findRestoredFragment(UserCircleFragment.class);
        if (mineCircleFragment == null) {
            mineCircleFragment = UserCircleFragment.newInstance("", "");
        }
        UserCirclePresenter mineCirclePresenter = new UserCirclePresenter(Injection.provideSimpleRepository(mContext), mineCircleFragment, Injection.provideSchedulerProvider());
        PiazzaFragment piazzaFragment = findRestoredFragment(PiazzaFragment.class);
        if (piazzaFragment == null) {
            piazzaFragment = PiazzaFragment.newInstance("", "");
        }
        PiazzaPresenter piazzaPresenter = new PiazzaPresenter(Injection.provideSimpleRepository(mContext), piazzaFragment, Injection.provideSchedulerProvider());

        // Titles and fragments are added in pairs, so index 0 is the piazza and index 1 the user's
        // circles in both lists.
        mTabIndicators.add(getString(R.string.circle_piazza));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(piazzaFragment);

        mTabIndicators.add(getString(R.string.mine_circle));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabFragments.add(mineCircleFragment);

        mContentAdapter = new SimpleFragmentPagerAdapter( mTabIndicators, mTabFragments,getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);
    }

    @Override
    public void onFragmentInteraction(Bundle interaction) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button behaves like the system Back key.
            case R.id.btn_back:
                onBackPressed();
                break;

        }
    }
}
