/*
 * Defines the two sides of the featured-games screen: the view shows one banner game and pages of
 * games, and the presenter loads a page by number and receives activity results.
 */
package com.dalrezo.game.box.game.fresh;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface FeaturedContract {
    interface View extends BaseView<FeaturedPresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        void showBanner(GameInfo data);

        void showList(List<GameInfo> data);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getList(boolean showLoadingUI, int numberOfPage, String mUserId);
    }
}
