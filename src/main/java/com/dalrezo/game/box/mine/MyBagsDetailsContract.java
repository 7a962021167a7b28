/*
 * Pairs a presenter that adds nothing to BasePresenter with a view that receives one
 * BagsDetailsBean through updateData.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.BagsDetailsBean;

public interface MyBagsDetailsContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<MyBagsDetailsPresenter> {
        void updateData(BagsDetailsBean details);
    }
}
