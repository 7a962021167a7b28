/*
 * Defines how the popular game screen and its presenter talk. The presenter loads pages of games
 * by type id and reports back through the view's list, banner, loading and error methods.
 */
package com.dalrezo.game.box.game.classify;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface PopularGameContract {

    interface View extends BaseView<PopularGamePresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String errorMessage);

        void showList(List<GameInfo> data);

        void showBanner(GameInfo bannerInfo);

    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getList(final boolean showLoadingUI, int numberOfPage, String typeId);

    }

}
