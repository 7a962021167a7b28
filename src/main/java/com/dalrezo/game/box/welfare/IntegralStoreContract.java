/*
 * Declares what the points store screen and its presenter exchange: the view shows coupon pages
 * and loading and error feedback, and the presenter loads coupons by page and takes request and
 * result codes.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Coupons;

import java.util.List;

public interface IntegralStoreContract {
    interface View extends BaseView<IntegralStorePresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);


        void showCouponsList(List<Coupons> datas);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * showLoadingUI tells the presenter whether to drive the refresh spinner for this request.
         */
        void getCoupons(boolean showLoadingUI, int page);
    }
}
