/*
 * Defines the view and presenter methods the download manager screen and its presenter use to talk
 * to each other.
 */
package com.dalrezo.game.box.game.manager;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface DownloadContract {
    interface View extends BaseView<DownloadPresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showList(List<GameInfo> list);
    }

    interface Presenter extends BasePresenter {
        void getList();

        /**
         * isRefresh marks a pull-to-refresh load, next is the page number and keys the game-type
         * string the fragment sends.
         */
        void getRecommendList(boolean isRefresh, int next, String keys);

        void result(int requestCode, int resultCode);
    }
}
