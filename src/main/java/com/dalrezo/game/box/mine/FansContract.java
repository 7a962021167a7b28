/*
 * Pairs the fans list screen with its presenter: the presenter loads pages and sends follow
 * requests, and the view shows the results.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Fans;

import java.util.List;

public interface FansContract {

    interface View extends BaseView<FansPresenter> {

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showFansList(List<Fans> data);

        /**
         * Receives the id given to addFollow, once the server replies with code 0.
         */
        void addFollowResult(String pfId);

        /**
         * To judge whether the {@link FansFragment} is foreground.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getFansList(boolean showLoadingUI, int page);

        void addFollow(boolean showLoadingUI, String pfId);

    }
}
