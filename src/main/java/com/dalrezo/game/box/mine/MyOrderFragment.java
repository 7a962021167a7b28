/*
 * Shows the user's orders as three swipeable pages, all, unpaid and paid, under three tabs.
 * afterCreate calls initView, which gets or makes each page fragment, gives each a
 * MyOrderPresenter and puts them in mTabFragments for the ViewPager adapter; it then calls
 * setSelect(ALL). Tab clicks and page swipes both lead to setSelect, which recolours the tabs and
 * moves the pager only when it shows another page, so neither path sets off the other in a loop.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.lib.tablayout.MyTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: three tabs over the order list, all orders, unpaid and paid.
 */
public class MyOrderFragment extends GameBoxFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "MyOrderFragment";

    private String mParam1;
    private String mParam2;

    private MyTab mTabAll;
    private MyTab mTabUnpaid;
    private MyTab mTabPaid;
    private ViewPager mViewPager;
    private List<Fragment> mTabFragments;

    /**
     * These are also ViewPager page indices, in the order the pages are added to mTabFragments.
     */
    private static final int ALL = 0;
    private static final int UNPAID = 1;
    private static final int PAID = 2;

    public MyOrderFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings stored in the arguments are read back into mParam1 and mParam2 in onCreate.
     */
    public static MyOrderFragment newInstance(String param1, String param2) {
        MyOrderFragment fragment = new MyOrderFragment();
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
        return R.layout.fragment_my_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.my_order);

        // initView must run first: setSelect reads the tab fields and mViewPager, which stay null
        // until initView finds them.
        initView();
        // The screen opens on all orders.
        setSelect(ALL);
    }

    private void initView() {
        mTabAll = findViewById(R.id.tab_all_order);
        mTabUnpaid = findViewById(R.id.tab_unpaid_order);
        mTabPaid = findViewById(R.id.tab_paid_order);
        mViewPager = findViewById(R.id.view_pager);

        // Each page asks the server for its own order type (0 all, 1 unpaid, 2 paid). The
        // presenters attach themselves to their pages in their constructors.
        // Pages restored by the child fragment manager are reused so that they get the presenters.
        FragmentManager fm = getChildFragmentManager();
        // A page found under its pager tag is cast to its own page class; when none is there, as
        // on first creation, a new one is made.
        MyAllOrderFragment allOrderFragment = (MyAllOrderFragment) fm.findFragmentByTag(pageTag(mViewPager, ALL));
        if (allOrderFragment == null) {
            allOrderFragment = MyAllOrderFragment.newInstance("", "");
        }
        // The presenter is not kept in a field here; only the page it attaches to holds on to it.
        new MyOrderPresenter(allOrderFragment, Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
        MyUnPaidOrderFragment unPaidOrderFragment = (MyUnPaidOrderFragment) fm.findFragmentByTag(pageTag(mViewPager, UNPAID));
        if (unPaidOrderFragment == null) {
            unPaidOrderFragment = MyUnPaidOrderFragment.newInstance("", "");
        }
        new MyOrderPresenter(unPaidOrderFragment, Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
        MyPaidOrderFragment paidOrderFragment = (MyPaidOrderFragment) fm.findFragmentByTag(pageTag(mViewPager, PAID));
        if (paidOrderFragment == null) {
            paidOrderFragment = MyPaidOrderFragment.newInstance("", "");
        }
        new MyOrderPresenter(paidOrderFragment, Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());

        mTabFragments = new ArrayList<>();
        mTabFragments.add(allOrderFragment);
        mTabFragments.add(unPaidOrderFragment);
        mTabFragments.add(paidOrderFragment);

        // Example: a swipe to page 2 calls onPageSelected(2), then setSelect(2), which recolours
        // the tabs; the pager already shows item 2, so setCurrentItem is not called again.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes.
                setSelect(position);
            }
        });
        // The adapter uses the same child fragment manager searched above, so the pages it
        // restores are the ones found there.
        mViewPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));

        initTab(mTabAll, R.string.my_order_all);
        initTab(mTabUnpaid, R.string.order_state_unpaid);
        initTab(mTabPaid, R.string.order_state_paid);
    }

    private void initTab(MyTab tab, int textResId) {
        tab.setTabText(getString(textResId));
        tab.setLineWidth(4);
        tab.setTabTextSize(16);
        // All three tabs share this fragment's onClick, which tells them apart by comparing the
        // view with each tab field.
        tab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTabAll) {
            setSelect(ALL);
        } else if (v == mTabUnpaid) {
            setSelect(UNPAID);
        } else if (v == mTabPaid) {
            setSelect(PAID);
        }
    }

    /**
     * Highlights tab i and shows its page; the other tabs are drawn unselected.
     */
    private void setSelect(int i) {
        // Array position equals the page index, so tabs[i] gets colorPrimary for text and line
        // while the others get subTitleColor text and a transparent line.
        MyTab[] tabs = {mTabAll, mTabUnpaid, mTabPaid};
        for (int index = 0; index < tabs.length; index++) {
            boolean selected = index == i;
            tabs[index].setTabTextColor(getColor(selected ? R.color.colorPrimary : R.color.subTitleColor));
            tabs[index].setLineColor(getColor(selected ? R.color.colorPrimary : R.color.transparent));
        }
        // Example: tapping the unpaid tab while on page 0 recolours the tabs and calls
        // setCurrentItem(1); onPageSelected(1) then calls setSelect(1), which recolours again but
        // finds item 1 current and stops.
        if (mViewPager.getCurrentItem() != i) {
            mViewPager.setCurrentItem(i);
        }
    }

    /**
     * Returns the prebuilt pages from mTabFragments.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks getItem only for a position with no fragment under its tag
            // yet, and here it always gets the instance built in initView.
            return mTabFragments.get(position);
        }

        @Override
        public int getCount() {
            // Three pages, one per tab, as filled in initView.
            return mTabFragments.size();
        }
    }
}
