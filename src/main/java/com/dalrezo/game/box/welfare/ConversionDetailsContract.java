/*
 * Pairs a presenter that loads one coupon's details and redeems it for points with a view that
 * shows those details, the loading state, errors and the redemption outcome.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Coupons;

public interface ConversionDetailsContract {

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void conversionDetails(boolean showLoadingUI, String couponId);

        /**
         * point is the coupon's point cost, sent with the redemption request.
         */
        void conversion(boolean showLoadingUI,String couponId, int point);

    }

    /**
     * The view is typed to the concrete ConversionDetailsPresenter rather than this contract's
     * Presenter interface.
     */
    interface View extends BaseView<ConversionDetailsPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        void showDetails(Coupons coupons);

        void showConversionResult();


    }
}
