/*
 * Sets out the contract between the game search screen and its presenter. The view shows the
 * loading indicator, hot searches, game results and error messages. The presenter loads hot
 * searches and runs searches.
 */
package com.dalrezo.game.box.search;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

/**
 * 游戏搜索契约.
 */

public interface GameContract {

    /**
     * Typed to GamePresenter through BaseView, so setPresenter receives the concrete presenter
     * class.
     */
    interface View extends BaseView<GamePresenter> {

        /**
         * 控制View是否活动.
         */
        boolean isActive();

        /**
         * 显示或影藏菊花.
         */
        void setLoadingIndicator(boolean active);

        /**
         * 显示热门搜索.
         */
        void showHostSearch(List<Article> datas);

        /**
         * 显示游戏搜索结果.
         */
        void showSearchResult(List<GameInfo> data);

        /**
         * 显示操作错误.
         */
        void showLoadingError(String message);

    }


    /**
     * GamePresenter forwards the int passed to search to the repository as its type argument.
     */
    interface Presenter extends BasePresenter {

        /**
         * 返回处理结果.
         */
        void result(int requestCode, int resultCode);

        /**
         * 加载热门搜索.
         *
         * @param showLoadingUI 是否显示加载UI.
         */
        void getHostSearch(boolean showLoadingUI);

        /**
         * 搜索.
         *
         * @param showLoadingUI 是否显示加载UI.
         */
        void search(boolean showLoadingUI, int page, String searchContent);
    }

}
