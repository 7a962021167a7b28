/*
 * Pairs the game circle screen's view operations with the presenter operations that feed them: the
 * presenter loads game info and toggles following, then reports back through showGameInfo,
 * showFollowResult or showLoadingError.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;

public interface CircleGameCenterContract {
    interface View extends BaseView<CircleGameCenterPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String errorMessage);

        void showGameInfo(Article data);

        void showFollowResult(String group_type_id);

    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getGameInfo(boolean showLoadingUI, String userId, String group_type_id);

        void follow(boolean showLoadingUI, String group_type_id);

    }

}
