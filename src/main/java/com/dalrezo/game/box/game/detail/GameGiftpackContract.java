/*
 * Defines the calls between the game gift pack page and its presenter. The presenter loads a page
 * of gift packs for a game id. The view receives the recommended games, the gift list, claim
 * results by position, loading state and error messages.
 */
package com.dalrezo.game.box.game.detail;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

/**
 * @describe 契约 view 与 presenter 通用接口
 */
public interface GameGiftpackContract {
    // 视图接口
    interface View extends BaseView<GameGiftpackPresenter> {
        boolean isActive();
        void setLoadingIndicator(boolean active);
        void showLoadingError(String message);
        void updateGiftState(int position, GiftOperationBean data);
        void showList(List<GameInfo> data);
        void showGameData(List<GameInfo> data);
        void showGiftData(List<Giftpack> data);

    }

    // 业务接口
    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);
        /**
         * numberOfPage starts at 1, and only the page 1 reply also carries the recommended game
         * list.
         */
        void getList(boolean showLoadingUI, int numberOfPage, String id, GameInfo data);
    }
}
