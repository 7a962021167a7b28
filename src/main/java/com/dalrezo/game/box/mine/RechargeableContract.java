package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Order;

/**
 * 契约类.
 * <p>
 * View与Presenter的交互行为: the recharge screen asks the server for an order. The app makes no
 * payment itself, so an order it gets back is unpaid until the server reports otherwise.
 */
public interface RechargeableContract {

    interface View extends BaseView<RechargeablePresenter> {

        /**
         * The presenter checks this before touching the view in any result callback.
         */
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String error);

        /**
         * @param order the order the server made; it is not paid
         */
        void showOrderResult(Order order);
    }

    interface Presenter extends BasePresenter {

        /**
         * @param gameId    the game the money goes to, or null to top up the platform balance
         * @param payway    "0" platform coin, "1" Alipay, "2" WeChat
         * @param payAmount the amount in yuan
         */
        void recharge(boolean showLoadingUI, String gameId, String payway, String payAmount);
    }

}
