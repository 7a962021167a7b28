/*
 * A screen with two tabs, messages and notifications, each backed by a fragment in a ViewPager
 * that stays in step with a TabLayout of custom tab views. Each fragment is reused when
 * findRestoredFragment returns one and created otherwise, then given a new presenter.
 * mTargetFragment follows the current page so that Back goes to that fragment first. Fragment
 * requests whose TARGET_VIEW is "ActionActivity" start ActionActivity with the whole bundle as
 * extras.
 */
package com.dalrezo.game.box.communicate;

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

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends GameBoxActivity {

    public static final String TAG = "MessageActivity";

    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    private SimpleFragmentPagerAdapter mContentAdapter;
    /**
     * Kept in step with mTabIndicators by index: index 0 is the conversation page and index 1 the
     * notification page.
     */
    private List<Fragment> mTabFragments;
    private List<String> mTabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabIndicators = new ArrayList<String>();

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabFragments = new ArrayList<Fragment>();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view, or without the text view, are left unstyled and do
                // not move the pager.
                if (tab.getCustomView() == null) return;
                TextView textView = (TextView) (tab.getCustomView().findViewById(R.id.text_view));
                if (textView == null) return;
                // A selected tab uses 16 white text, and an unselected one uses 13 with the
                // tabText color, matching the styles set when the tabs are created.
                textView.setTextSize(16);
                textView.setTextColor(getColorCompat(R.color.white));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                TextView textView = (TextView) (tab.getCustomView().findViewById(R.id.text_view));
                if (textView == null) return;
                textView.setTextSize(13);
                textView.setTextColor(getColorCompat(R.color.tabText));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected goes to onTabReselected, which does
                // nothing, so this listener and the tab listener stop calling each other.
                mTabLayout.getTabAt(position).select();
                // Back handling follows the page that is now shown.
                mTargetFragment = (BaseFragment)mTabFragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 会话
        ConversationFragment fragment = findRestoredFragment(ConversationFragment.class);
        if (fragment == null) {
            fragment = ConversationFragment.newInstance();
        }
        // The presenter's constructor hands itself to the fragment through setPresenter, so the
        // new object doesn't need to be kept here.
        new ConversationPresenter(
                Injection.provideSimpleRepository(mContext),
                fragment,
                Injection.provideSchedulerProvider()
        );
        mTabIndicators.add(getString(R.string.message));
        mTabFragments.add(fragment);

        // 系统通知
        NotificationFragment notificationFragment = findRestoredFragment(NotificationFragment.class);
        if (notificationFragment == null) {
            notificationFragment = NotificationFragment.newInstance();
        }
        new NotificationPresenter(
                Injection.provideSimpleRepository(mContext),
                notificationFragment,
                Injection.provideSchedulerProvider()
        );
        mTabIndicators.add(getString(R.string.notification));
        mTabFragments.add(notificationFragment);

        // Each tab is styled directly when created, the first as selected and the second as
        // unselected, so they look right before any selection event.
        View viewMessage = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        TextView textView = (TextView) viewMessage.findViewById(R.id.text_view);
        textView.setText(R.string.message);
        textView.setTextSize(16);
        textView.setTextColor(getColorCompat(R.color.white));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(viewMessage));
        View viewNotification = getLayoutInflater().inflate(R.layout.tab_item_custom, null);
        textView = (TextView) viewNotification.findViewById(R.id.text_view);
        textView.setText(R.string.notification);
        textView.setTextSize(13);
        textView.setTextColor(getColorCompat(R.color.tabText));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(viewNotification));

        mContentAdapter = new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments, getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();
        // Setting the pager to the page it is already on fires no page-change event, so the first
        // fragment is set as the Back target here.
        mTargetFragment = (BaseFragment) mTabFragments.get(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow goes through the same Back path, so the current fragment can
            // consume it first.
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
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        Log.d(requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the current fragment handles Back, for example by hiding the conversation refresh
        // spinner, the activity stays open.
        if (mTargetFragment != null && mTargetFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        String targetView = bundle.getString("TARGET_VIEW");
        Log.d(targetView);
        // Any other TARGET_VIEW is only logged.
        if ("ActionActivity".equals(targetView)) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Log.w("not found " + targetView);
        }
    }

}
