package com.dalrezo.game.box.mine;

import android.os.Bundle;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;

/**
 * 订单: the list of all the user's orders, in one page without tabs.
 */
public class OrderFormFragment extends GameBoxFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "OrderFormFragment";

    private String mParam1;
    private String mParam2;

    public OrderFormFragment() {
        // Required empty public constructor
    }

    public static OrderFormFragment newInstance(String param1, String param2) {
        OrderFormFragment fragment = new OrderFormFragment();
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
        return R.layout.fragment_order_form;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.my_order);

        // The list page gets a new presenter each time this view is made; a page restored by the
        // fragment manager would have none, so it is always replaced.
        MyAllOrderFragment allOrderFragment = MyAllOrderFragment.newInstance("", "");
        new MyOrderPresenter(allOrderFragment, Injection.provideSimpleRepository(mContext), Injection.provideSchedulerProvider());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_order_content, allOrderFragment)
                .commit();
    }
}
