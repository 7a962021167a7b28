/*
 * Defines the latest-games screen's view and presenter: the view shows a list of banner games and
 * pages of games, and the presenter loads a page by number and receives activity results.
 */
package com.dalrezo.game.box.game.fresh;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface LatestContract {
    interface View extends BaseView<LatestPresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        void showBanner(List<GameInfo> data);

        void showList(List<GameInfo> data);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getList(boolean showLoadingUI, int numberOfPage);
    }
}
