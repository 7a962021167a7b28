/*
 * Declares the view and presenter methods the upgrade screen's two halves call on each other, in
 * the same view/presenter pattern as the download screen.
 */
package com.dalrezo.game.box.game.manager;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface UpgradeContract {
    /**
     * Typed on the concrete UpgradePresenter rather than the Presenter interface below.
     */
    interface View extends BaseView<UpgradePresenter> {

        void showList(List<GameInfo> gameInfos);

        void showLoadingError(String message);

        void setLoadingIndicator(boolean active);

        /**
         * Presenters check this before touching the view after asynchronous work.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getRecommendList(boolean showLoadingUI, int numberOfPage, String id);

        /**
         * Takes the same paging and loading-indicator arguments as getRecommendList.
         */
        void getList(boolean showLoadingUI, int numberOfPage, String id);
    }
}
