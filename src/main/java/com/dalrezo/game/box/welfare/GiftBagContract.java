/*
 * Pairs a presenter that loads one page of the user's gift packs of a given type with a view that
 * shows the resulting list, the loading state and errors.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface GiftBagContract {

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getMyGiftBag(boolean showLoadingUI, int type, int page);
    }

    /**
     * The view is typed to the concrete GiftBagPresenter, not to this contract's Presenter
     * interface.
     */
    interface View extends BaseView<GiftBagPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        void showResult(List<Giftpack> giftpacks);
    }
}
