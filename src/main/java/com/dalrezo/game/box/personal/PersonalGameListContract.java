/*
 * Pairs the game-list view and presenter: the presenter fetches games for a logged-in user and a
 * viewed user, and the view receives the list or an error.
 */
package com.dalrezo.game.box.personal;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface PersonalGameListContract {

    interface View extends BaseView<PersonalGameListPresenter> {
        void showGameList(List<GameInfo> data);
    }

    interface Presenter extends BasePresenter {
        void getGameList(boolean showLoadingUI, String masterId, String userId);
    }
}
