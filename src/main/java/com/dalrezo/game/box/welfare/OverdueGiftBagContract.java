/*
 * Pairs a view that displays a list of gift packs with a presenter that loads the user's gift
 * packs by type and page and accepts request and result codes.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface OverdueGiftBagContract {

    interface View extends BaseView<OverdueGiftBagPresenter> {

        void showResult(List<Giftpack> result);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getMyGiftBag(boolean showLoadingUI, int type, int page);
    }
}
