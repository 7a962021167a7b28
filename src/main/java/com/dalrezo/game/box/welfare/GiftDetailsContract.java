/*
 * Pairs the gift details view, which shows loaded details and applies the result of a claim or
 * reservation, with a presenter that adds nothing to the base contract.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.GiftDetailsBean;
import com.dalrezo.game.box.data.bean.GiftOperationBean;

public interface GiftDetailsContract {

    interface View extends BaseView<GiftDetailsPresenter> {
        void showResult(GiftDetailsBean data);

        void updateGiftState(GiftOperationBean data);
    }

    interface Presenter extends BasePresenter {

    }
}
