/*
 * Pairs the order list view, which receives orders through showResult, with a presenter adding
 * nothing to the base presenter.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.MyOrderBean;

import java.util.List;

public interface MyOrderContract {

    interface View extends BaseView<MyOrderPresenter> {

        void showResult(List<MyOrderBean> data);

    }

    interface Presenter extends BasePresenter {

    }
}
