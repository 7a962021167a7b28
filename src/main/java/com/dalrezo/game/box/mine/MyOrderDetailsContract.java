/*
 * Pairs the order details view, which receives one bean through updateData, with a presenter
 * adding nothing to the base presenter.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.MyOrderDetailsBean;

public interface MyOrderDetailsContract {

    interface View extends BaseView<MyOrderDetailsPresenter> {

        void updateData(MyOrderDetailsBean her);

    }

    interface Presenter extends BasePresenter {

    }
}
