/*
 * Pairs the gift-pack search view with its presenter. The presenter runs a typed search and claims
 * a pack by id, and the view gets loading state, errors, games, gift packs and the id of a claimed
 * pack. As interface members, both nested interfaces are implicitly public and static.
 */
package com.dalrezo.game.box.search;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface SearchGiftBagContract {

    interface View extends BaseView<SearchGiftBagPresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String errorMessage);

        void showGameSort(List<Article> datas);

        void showGiftBagSort(List<Giftpack> list);

        void getGiftBagResult(String id);
    }

    interface Presenter extends BasePresenter {
        void search(boolean showLoadingUI, int type, String content);

        void getGiftBag(boolean showLoadingUI, String id);

        void result(int requestCode, int resultCode);
    }

}
