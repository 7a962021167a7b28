/*
 * Shows two swipeable tabs of game lists, "featured" and "latest release", and sends navigation
 * requests from those pages on to other screens. Each page fragment is bound to a presenter built
 * from the shared repository and scheduler provider. Selecting a tab moves the ViewPager, and
 * swiping the ViewPager selects the matching tab, so the two always show the same index.
 * mTargetFragment follows the visible page and gets the first chance to handle Back. Fragments ask
 * for navigation through onFragmentInteraction with a Bundle whose TARGET_VIEW string names the
 * destination.
 */
package com.dalrezo.game.box.game.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.game.detail.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NewGameActivity extends GameBoxActivity {
    public static final String TAG = "NewGameActivity";

    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * Passed to SimpleFragmentPagerAdapter in onCreate, which takes its page titles and page
     * fragments from these two lists.
     */
    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;
    private SimpleFragmentPagerAdapter mContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_game);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mTabLayout = findViewById(R.id.tab_layout);
        mTabIndicators = new ArrayList<>();
        mViewPager = findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<>();

        // Restyles the tab labels: the selected tab gets 16sp white text and the others 14sp
        // tabText color, matching the styles the tab views are built with below.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs that have the custom label view are restyled or synced; both tabs
                // added in onCreate have one.
                if (tab.getCustomView() == null) {
                    return;
                }

                TextView textView = tab.getCustomView().findViewById(R.id.text_view);
                if (textView == null) {
                    return;
                }

                textView.setTextSize(16);
                textView.setTextColor(getColorCompat(R.color.white));

                // Tab to pager direction of the sync; the page listener below handles the reverse.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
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
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild the other page's view.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab direction; when the tab is already selected, TabLayout only calls
                // onTabReselected, which is empty, so the two listeners do not call each other in
                // a loop.
                mTabLayout.getTabAt(position).select();

                // Keeps the Back target in step with the visible page; the cast requires every
                // page fragment to be a BaseFragment.
                mTargetFragment = (BaseFragment) mTabFragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Index i in mTabIndicators, mTabFragments and the tabs added below must name the same
        // page, so all three are filled in the same order.
        // After a recreation the pager shows the fragments the FragmentManager restored, so the
        // presenters are bound to those rather than to new instances.
        FeaturedFragment fragment = findRestoredFragment(FeaturedFragment.class);
        if (fragment == null) {
            fragment = FeaturedFragment.newInstance();
        }
        // The presenter is not kept in a field; it receives the fragment, a repository bound to
        // this context and the scheduler provider.
        new FeaturedPresenter(Injection.provideSimpleRepository(mContext),
                fragment, Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.featured));
        mTabFragments.add(fragment);

        LatestFragment fragment2 = findRestoredFragment(LatestFragment.class);
        if (fragment2 == null) {
            fragment2 = LatestFragment.newInstance();
        }
        new LatestPresenter(Injection.provideSimpleRepository(mContext),
                fragment2, Injection.provideSchedulerProvider());
        mTabIndicators.add(getString(R.string.latest_release));
        mTabFragments.add(fragment2);

        // Inflated with no parent because TabLayout attaches the view; the first tab is styled as
        // selected to match tab 0 being selected below.
        View view = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(R.string.featured);
        textView.setTextSize(16);
        textView.setTextColor(getColorCompat(R.color.white));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));

        View view2 = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        TextView textView2 = view2.findViewById(R.id.text_view);
        textView2.setText(R.string.latest_release);
        textView2.setTextSize(14);
        textView2.setTextColor(getColorCompat(R.color.tabText));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view2));

        // The adapter gets the same two lists filled above, so the page order matches the tab
        // order.
        mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments,
                getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();

        // Set directly so Back handling already reaches the first page before any page change is
        // reported.
        mTargetFragment = (BaseFragment) mTabFragments.get(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search and download items are handled here; Up is sent through onBackPressed so the
        // current fragment can consume it just like the hardware Back key.
        if (id == R.id.action_search) {
            goSearch();
            return true;
        } else if (id == R.id.action_download) {
            goGameManager();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs the codes; super still dispatches the result on to the fragments.
        Log.d(requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has consumed Back, for example by closing its own state,
        // and the activity stays open.
        if (mTargetFragment != null) {
            if (mTargetFragment.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onFragmentInteraction(Bundle interaction) {
        final String target = interaction.getString("TARGET_VIEW");
        Log.d(target);

        // The whole interaction bundle is passed as intent extras, so keys such as the game parcel
        // reach the detail screen unchanged; any other target is only logged.
        if ("GameDetailActivity".equals(target)) {
            Intent intent = new Intent(mContext, GameDetailActivity.class);
            intent.putExtras(interaction);
            startActivity(intent);
        } else {
            Log.w("not found " + target);
        }
    }

}
