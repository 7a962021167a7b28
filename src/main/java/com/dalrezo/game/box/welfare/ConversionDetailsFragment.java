/*
 * Shows one coupon's redemption page. It reads a coupon id and the user's point balance from its
 * arguments, then asks the presenter for the coupon's details. When the details arrive, it fills
 * the views and chooses one of three states: sold out, redeem button, or an insufficient-points
 * panel. A redeem tap goes to the presenter. On success the fragment deducts the cost locally,
 * raises the claimed count, runs the same three-way choice again, and posts the updated coupon and
 * a balance event on the default EventBus. The presenter must be handed in through setPresenter
 * before afterCreate runs.
 */
package com.dalrezo.game.box.welfare;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Coupons;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ConversionDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConversionDetailsFragment extends GameBoxFragment implements ConversionDetailsContract.View  {
    public static final String TAG = "ConversionDetailsFragment";
    /**
     * param1 carries the coupon id and param2 the point balance as text; see onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ConversionDetailsPresenter mPresenter;

    @BindView(R.id.tv_integral)
    TextView mTVIntegral;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar mNumberProgressBar;
    @BindView(R.id.tv_money)
    TextView mTVMoney;
    @BindView(R.id.tv_apply)
    TextView mTVApply;
    @BindView(R.id.tv_time)
    TextView mTVTime;
    @BindView(R.id.tv_introduce)
    TextView mTVIntroduce;
    @BindView(R.id.tv_integral_explain)
    TextView mTVIntegralExplain;
    @BindView(R.id.tv_action)
    TextView mTVAction;
    @BindView(R.id.rl_integral_content)
    RelativeLayout mRLIntegralContent;
    @BindView(R.id.tv_conversion)
    TextView mTVConversion;

    /**
     * Stays empty when no arguments were given, and is then sent as the coupon id.
     */
    private String mCouponId = "";
    /**
     * Point balance parsed from the arguments; stays zero when there are no arguments.
     */
    private int mMyIntegral;

    /**
     * Set only by showDetails, so it is null until the details request succeeds; onClick checks
     * this.
     */
    private Coupons mCoupons;

    public static final String COUPON_ID_KEY = "coupon_id";
    public static final String INTEGRAL_KEY = "integral";

    public ConversionDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ConversionDetailsFragment.
     */
    public static ConversionDetailsFragment newInstance(String param1, String param2) {
        ConversionDetailsFragment fragment = new ConversionDetailsFragment();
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
            mCouponId = getArguments().getString(ARG_PARAM1);
            // Integer.parseInt throws NumberFormatException for a null or non-numeric param2; for
            // example "120" gives 120, but "" throws.
            mMyIntegral = Integer.parseInt(getArguments().getString(ARG_PARAM2));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_conversion_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be bound before the listeners below are attached; this fragment's onClick
        // handles the taps.
        ButterKnife.bind(this, mContentView);
        mTVAction.setOnClickListener(this);
        mTVConversion.setOnClickListener(this);

        // mPresenter must already be set by the presenter's constructor, or this throws
        // NullPointerException.
        mPresenter.conversionDetails(false,mCouponId);
    }

    @Override
    public boolean isActive() {
        // Always returns true, so the presenter's callbacks never take their early return for this
        // view.
        return true;
    }

    @Override
    public void setPresenter(ConversionDetailsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String msg) {
        // Empty messages are dropped instead of showing a blank toast.
        if(StringUtil.notEmpty(msg)){
            showToastShort(msg);
        }

    }

    @Override
    public void showDetails(Coupons coupons) {
        mCoupons = coupons;
        // The point cost shown here is the same value the redeem check below compares with the
        // balance.
        mTVIntegral.setText(mCoupons.getPoint() + ContextHolder.getString(R.string.integral));
        mTVMoney.setText("¥ " + mCoupons.getAmount());
        mTVApply.setText(mCoupons.getApplyGame());
        mTVTime.setText(mCoupons.getStartTime() + ContextHolder.getString(R.string.gift_time_text) + mCoupons.getEndTime());
        mTVIntroduce.setText(mCoupons.getContent());
        mNumberProgressBar.setProgress(mCoupons.getProgress());

        // Sold out when the claimed count equals the total, e.g. 50 of 50 disables the button.
        // Otherwise a balance of 100 against a cost of 80 shows the button, while a balance of 60
        // hides it and shows the insufficient-points panel.
        if(mCoupons.getCouponCount() == mCoupons.getTotalNum()){
            //已领取完成
            mTVConversion.setText(R.string.get_finished);
            mTVConversion.setVisibility(View.VISIBLE);
            mTVConversion.setEnabled(false);

        }else{
            if(mMyIntegral >= mCoupons.getPoint()){
                mRLIntegralContent.setVisibility(View.GONE);
                mTVConversion.setVisibility(View.VISIBLE);
            }else{
                mTVIntegralExplain.setText(R.string.insufficient_integral);
                mTVAction.setText(R.string.may_integral);
                mRLIntegralContent.setVisibility(View.VISIBLE);
                mTVConversion.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void showConversionResult() {
        showToastShort(R.string.conversion_succeed);
        // The balance is updated locally, not fetched again; e.g. 100 minus a cost of 80 leaves
        // 20, which fails the next check against the same 80-point cost.
        mMyIntegral = mMyIntegral - mCoupons.getPoint();
        // The count is raised locally before the progress is read and the sold-out test runs.
        mCoupons.setCouponCount(mCoupons.getCouponCount()+1);
        mNumberProgressBar.setProgress(mCoupons.getProgress());
        // Same three-way choice as showDetails, applied to the updated balance and count.
        if(mCoupons.getCouponCount() == mCoupons.getTotalNum()){
            //已领取完成
            mTVConversion.setText(R.string.get_finished);
            mTVConversion.setVisibility(View.VISIBLE);
            mTVConversion.setEnabled(false);
        }else{
            if(mMyIntegral >= mCoupons.getPoint()){
                mRLIntegralContent.setVisibility(View.GONE);
                mTVConversion.setVisibility(View.VISIBLE);
            }else{
                mTVIntegralExplain.setText(R.string.insufficient_integral);
                mTVAction.setText(R.string.may_integral);
                mRLIntegralContent.setVisibility(View.VISIBLE);
                mTVConversion.setVisibility(View.GONE);
            }

        }

        // Posts the updated coupon and a balance event to the default bus for any registered
        // subscribers.
        EventBus.getDefault().post(mCoupons);
        EventBus.getDefault().post(new IntegralOrBalanceEvent());

    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears pending requests, so a response that arrives after pause is dropped.
        mPresenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_conversion:
                // Returns early on a fast repeat tap, so one press sends one redemption request.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // mCoupons is null until the details load, so a tap before then shows a failure
                // toast instead of sending a request.
                if(null != mCoupons){
                    mPresenter.conversion(true,mCoupons.getId(),mCoupons.getPoint());
                }else{
                    showToastShort(R.string.conversion_failed);
                }

                break;
        }

    }
}
