/*
 * Defines the two sides of the follow feed. The view shows the followed-article list, the header
 * list from showMineCircle and the result of a like. The presenter loads pages, runs searches,
 * sends likes and handles activity results.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;

import java.util.List;

public interface FollowContract {

    interface View extends BaseView<FollowPresenter> {

        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        void showFollowList(List<Article> data);

        void showMineCircle(List<Article> data);

        /**
         * position is the list index passed to circleLike, so the view can update that row.
         */
        void likeResult(int position, boolean isSuccess);
    }

    interface Presenter extends BasePresenter {

        /**
         * numberOfPage counts from 1, and the fragment sends "-1" as userId when no one is logged
         * in.
         */
        void getFollowList(boolean showLoading, int numberOfPage, String userId);

        void result(int requestCode, int resultCode);

        void circleLike(boolean showLoading, String articleId, int position);

        void search(boolean showLoading, int type, String content);
    }

}
