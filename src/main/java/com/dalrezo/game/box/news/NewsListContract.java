/*
 * Pairs the news list screen's view with its presenter. The view shows a banner article, the
 * article list, loading state and like results, and the presenter loads, searches and likes
 * articles. likeArticle takes a row position, and refreshLike reports back with one.
 */
package com.dalrezo.game.box.news;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.NewsArticle;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface NewsListContract {

    interface View extends BaseView<NewsListPresenter> {

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        boolean isActive();

        @Override
        void showLoadingError(String message);

        void showBanner(NewsArticle item);

        void showList(List<NewsArticle> data);

        void refreshLike(int position, boolean isSuccess);

    }

    interface Presenter extends BasePresenter {

        void getList(boolean showLoadingUI, int page, String id, String keyword);

        void search(boolean showLoadingUI, int page, String keyword);

        void likeArticle(boolean showLoadingUI, String id, int position);

        void result(int requestCode, int resultCode);

    }

}
