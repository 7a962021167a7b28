/*
 * Declares the two sides of the received-voucher list screen: the presenter fetches voucher pages
 * by type and page number, and the view shows loading state, errors and each page's vouchers.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Coupons;

import java.util.List;

public interface AlreadyReceivedVoucherContract {

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getVoucher(boolean showLoadingUI, int type, int page);
    }

    interface View extends BaseView<AlreadyReceivedVoucherPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showVoucher(List<Coupons> datas);
    }
}
