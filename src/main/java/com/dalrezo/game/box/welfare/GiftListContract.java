/*
 * Declares what the gift list screen and its presenter exchange: the view gets each loaded page of
 * gift packs, and the result of claiming one gift tied to a list position.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface GiftListContract {
    interface View extends BaseView<GiftListPresenter> {
        void showResult(List<Giftpack> giftpacks);

        void updateGiftState(int position, GiftOperationBean giftOperationBean);
    }

    interface Presenter extends BasePresenter {
    }
}
