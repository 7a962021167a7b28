/*
 * Declares the gift bag presenter calls (listing gifts by group type and page, and claiming a gift
 * by id) and the view callbacks that report loading state, list pages, claim results and per-row
 * gift updates.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface GiftBagContract {

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        /**
         * 获取游戏礼包列表
         *
         * @param showLoadingUI
         * @param group_type_id
         * @param page
         */
        void getGameGiftBagList(final boolean showLoadingUI, String group_type_id, int page, String id);

        /**
         * 领取礼包
         *
         * @param showLoadingUI
         * @param giftBagId
         */
        void getGiftBag(final boolean showLoadingUI, String giftBagId);

    }

    /**
     * The view is typed with the concrete GiftBagPresenter, so setPresenter hands over that class,
     * including methods this contract does not declare.
     */
    interface View extends BaseView<GiftBagPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showResult(List<Giftpack> data);

        /**
         * Receives the id of a gift whose claim request returned code 0.
         */
        void getGiftBagResult(String giftBagId);

        /**
         * Receives the row position sent with the request, together with the server's operation
         * data for that gift.
         */
        void updateGiftState(int position,GiftOperationBean data);
    }
}
