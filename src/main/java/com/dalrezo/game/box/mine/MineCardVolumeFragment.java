/*
 * Shows a two-page ViewPager of voucher lists, one for received vouchers and one for expired ones,
 * with a tab above each page. initView reuses page fragments that the child fragment manager
 * restored, or creates new ones. It gives each page a presenter and hands the list to
 * ContentPagerAdapter. Tab clicks and page swipes both go through setSelect. setSelect clears both
 * tab styles, then highlights one tab and moves the pager to its page.
 */
package com.dalrezo.game.box.mine;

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

/**
 * 我的卡券.
 */
public class MineCardVolumeFragment extends GameBoxFragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "MineCardVolumeFragment";
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private MyTab mTabAlreadyReceived;
    private MyTab mTabOverTime;
    private ViewPager mViewPager;
    private List<Fragment> mTabFragments;
    private ContentPagerAdapter mAdapter;

    /**
     * These constants are both pager positions and indexes into mTabFragments, so the order in
     * which initView adds the fragments must match them.
     */
    private static final int ALREADY_RECEIVED = 0;
    private static final int OVER_TIME = 1;

    public MineCardVolumeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineCardVolumeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static MineCardVolumeFragment newInstance(String param1, String param2) {
        MineCardVolumeFragment fragment = new MineCardVolumeFragment();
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
        return R.layout.fragment_mine_card_volume;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.mine_card_volume);

        // initView must run before setSelect, which uses the tabs and the pager it looks up.
        initView();
        setSelect(ALREADY_RECEIVED);
    }

    private void initView() {
        mTabAlreadyReceived = (MyTab) findViewById(R.id.tab_already_received);
        mTabOverTime = (MyTab) findViewById(R.id.tab_over_time);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // The presenters attach themselves to their views in their constructors.
        // Pages restored by the child fragment manager are reused so that they get the presenters.
        FragmentManager fm = getChildFragmentManager();
        AlreadyReceivedVoucherFragment alreadyReceivedVoucherFragment = (AlreadyReceivedVoucherFragment) fm.findFragmentByTag(pageTag(mViewPager, ALREADY_RECEIVED));
        if (alreadyReceivedVoucherFragment == null) {
            alreadyReceivedVoucherFragment = AlreadyReceivedVoucherFragment.newInstance("", "");
        }
        // A new presenter is built on every initView call, even for a restored page.
        new AlreadyReceivedVoucherPresenter(Injection.provideSimpleRepository(mContext), alreadyReceivedVoucherFragment, Injection.provideSchedulerProvider());
        OverTimeVoucherFragment overTimeVoucherFragment = (OverTimeVoucherFragment) fm.findFragmentByTag(pageTag(mViewPager, OVER_TIME));
        if (overTimeVoucherFragment == null) {
            overTimeVoucherFragment = OverTimeVoucherFragment.newInstance("", "");
        }
        new OverTimeVoucherPresenter(Injection.provideSimpleRepository(mContext), overTimeVoucherFragment, Injection.provideSchedulerProvider());


        mTabFragments = new ArrayList<>();
        mTabFragments.add(alreadyReceivedVoucherFragment);
        mTabFragments.add(overTimeVoucherFragment);

        // Swiping fires onPageSelected, which routes through setSelect so the tab styling follows
        // the visible page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int currentItem = mViewPager.getCurrentItem();
                setSelect(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager nests the pages in this fragment. It is also where
        // findFragmentByTag above looks for restored pages.
        mAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        initTab();
    }

    private void initTab() {
        mTabAlreadyReceived.setTabText(getString(R.string.already_get));
        // Both tabs start out highlighted here. afterCreate calls setSelect right after, which
        // resets them to a single selected tab.
        mTabAlreadyReceived.setLineWidth(4);
        mTabAlreadyReceived.setTabTextSize(16);
        mTabAlreadyReceived.setTabTextColor(getColor(R.color.colorPrimary));
        mTabAlreadyReceived.setLineColor(getResources().getColor(R.color.colorPrimary));
        // This fragment is the click listener for both tabs, and onClick tells them apart by view
        // identity.
        mTabAlreadyReceived.setOnClickListener(this);

        mTabOverTime.setTabText(getString(R.string.overdue));
        mTabOverTime.setLineWidth(4);
        mTabOverTime.setTabTextSize(16);
        mTabOverTime.setTabTextColor(getColor(R.color.colorPrimary));
        mTabOverTime.setLineColor(getResources().getColor(R.color.colorPrimary));
        mTabOverTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTabAlreadyReceived) {
            setSelect(ALREADY_RECEIVED);
        } else if (v == mTabOverTime) {
            setSelect(OVER_TIME);
        }
    }

    private void resetImg() {
        // Reset all tabs to the unselected state
        mTabAlreadyReceived.setTabTextColor(getColor(R.color.subTitleColor));
        mTabAlreadyReceived.setLineColor(getResources().getColor(R.color.transparent));

        mTabOverTime.setTabTextColor(getColor(R.color.subTitleColor));
        mTabOverTime.setLineColor(getResources().getColor(R.color.transparent));
    }

    private void setSelect(int i) {
        // Resetting first leaves exactly one tab highlighted. An index other than the two
        // constants leaves both tabs unselected and the pager where it was.
        resetImg();
        switch (i) {
            case ALREADY_RECEIVED:
                // setCurrentItem can fire onPageSelected, which calls setSelect again with the
                // same index. That second call only reapplies the same styling.
                mViewPager.setCurrentItem(ALREADY_RECEIVED);
                mTabAlreadyReceived.setTabTextColor(getColor(R.color.colorPrimary));
                mTabAlreadyReceived.setLineColor(getResources().getColor(R.color.colorPrimary));
                break;
            case OVER_TIME:
                mViewPager.setCurrentItem(OVER_TIME);
                mTabOverTime.setTabTextColor(getColor(R.color.colorPrimary));
                mTabOverTime.setLineColor(getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    /**
     * Serves the two prebuilt fragments from mTabFragments by position.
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
            // Returns the existing fragment instance rather than creating one, so each page keeps
            // the presenter that initView attached.
            return mTabFragments.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getCount() {
            // The page count follows the list, which holds the two fragments.
            return mTabFragments.size();
        }
    }
}
