package com.dalrezo.game.box.game.detail;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

/**
 * 游戏详情契约接口。
 */
public interface GameDetailContract {
    interface View extends BaseView<GameDetailPresenter> {
        /**
         * Checks if the {@link android.app.Fragment} is active, and the presenter can notify the {@link GameDetailFragment}
         * only if it is.
         *
         * @return {@code true} if active, {@code false} otherwise.
         */
        boolean isActive();

        void setLoadingIndicator(final boolean active);

        void showLoadingError(String msg);

        /**
         * This receives the detail record of the game shown, after the list has been shown.
         */
        void showBanner(GameInfo data);

        /**
         * null means the request failed. An empty list means there is nothing to show.
         */
        void showList(List<GameInfo> data);

        void refreshFollowGame(boolean isRefresh); // 刷新关注的游戏
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getList(boolean showLoadingUI, int numberOfPage, GameInfo data);

        void followGame(boolean showLoadingUI, String id);
    }
}
