/*
 * Ties the expired-voucher list view, which receives pages of Coupons plus loading and error
 * signals, to a presenter that fetches vouchers by type and page number.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Coupons;

import java.util.List;

public interface OverTimeVoucherContract {

    interface View extends BaseView<OverTimeVoucherPresenter> {

        void showVoucher(List<Coupons> datas);

        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * next_page counts from 1; showLoadingUI decides whether the refresh spinner is driven.
         */
        void getVoucher(boolean showLoadingUI, int type, int next_page);
    }
}
