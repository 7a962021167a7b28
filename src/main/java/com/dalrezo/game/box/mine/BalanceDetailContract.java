/*
 * Declares the two sides of the balance detail screen: the presenter loads one page of recharge
 * records at a time, and the view shows loading state, errors and each page's list.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Rechargeable;

import java.util.List;

public interface BalanceDetailContract {

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getBalanceDetail(boolean showLoadingUI, int page);
    }

    interface View extends BaseView<BalanceDetailPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showBalanceDetailList(List<Rechargeable> datas);
    }
}
