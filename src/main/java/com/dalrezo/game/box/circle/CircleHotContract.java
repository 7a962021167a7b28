/*
 * Declares the operations between the hot circle list screen and its presenter: the presenter
 * pages hot articles by page number and user id, follows groups and likes articles, and passes a
 * list position so results such as likeResult can be matched to the row that asked.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface CircleHotContract {

    interface View extends BaseView<CircleHotPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String errorMessage);

        void showBanner(List<GameInfo> gameInfos);

        void showHostList(List<Article> articleList);

        void showFollowResult(String group_type_id);

        void likeResult(int position, boolean result);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getHostList(final boolean showLoadingUI, int pageNumber, final String userId);

        void follow(final boolean showLoadingUI, final String groupId, int position);

        void circleLike(final boolean showLoadingUI, final String articleId, int position);

    }
}
