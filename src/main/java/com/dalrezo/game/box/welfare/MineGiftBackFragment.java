package com.dalrezo.game.box.welfare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.amlzq.android.ui.SimpleFragmentPagerAdapter;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼包: two tabs, the gift bags already received and the expired ones.
 * Use the {@link MineGiftBackFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineGiftBackFragment extends GameBoxFragment {

    public static final String TAG = "MineGiftBackFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;

    public MineGiftBackFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineGiftBackFragment.
     */
    public static MineGiftBackFragment newInstance(String param1, String param2) {
        MineGiftBackFragment fragment = new MineGiftBackFragment();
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
        return R.layout.fragment_mine_gift_back;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.mine_gift_back);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // The presenters attach themselves to their views in their constructors.
        // Pages restored by the child fragment manager are reused so that they get the presenters.
        AlreadyGetGiftBagFragment alreadyGetGiftBagFragment =
                (AlreadyGetGiftBagFragment) getChildFragmentManager().findFragmentByTag(pageTag(mViewPager, 0));
        if (alreadyGetGiftBagFragment == null) {
            alreadyGetGiftBagFragment = AlreadyGetGiftBagFragment.newInstance("", "");
        }
        new GiftBagPresenter(Injection.provideSimpleRepository(mContext),
                alreadyGetGiftBagFragment, Injection.provideSchedulerProvider());
        OverdueGiftBagFragment overdueGiftBagFragment =
                (OverdueGiftBagFragment) getChildFragmentManager().findFragmentByTag(pageTag(mViewPager, 1));
        if (overdueGiftBagFragment == null) {
            overdueGiftBagFragment = OverdueGiftBagFragment.newInstance("", "");
        }
        new OverdueGiftBagPresenter(Injection.provideUserRepository(mContext),
                Injection.provideSimpleRepository(mContext), overdueGiftBagFragment,
                Injection.provideSchedulerProvider());

        // The order of these adds fixes the pages: received is 0 and expired is 1.
        mTabIndicators = new ArrayList<>();
        mTabFragments = new ArrayList<>();
        mTabIndicators.add(getString(R.string.already_get));
        mTabFragments.add(alreadyGetGiftBagFragment);
        mTabIndicators.add(getString(R.string.overdue));
        mTabFragments.add(overdueGiftBagFragment);

        // The child fragment manager is used because the pages live inside this fragment.
        mViewPager.setAdapter(new SimpleFragmentPagerAdapter(mTabIndicators, mTabFragments,
                getChildFragmentManager()));
        // The tabs take their titles from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
