/*
 * Pairs MomentListFragment with MomentListPresenter: the presenter loads pages of articles and
 * sends likes, and the view shows the list, the loading state, errors and like outcomes.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;

import java.util.List;

public interface MomentListContract {

    interface View extends BaseView<MomentListPresenter> {

        void showDynamicList(List<Article> articles);

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        /**
         * position is the adapter row the like started from, handed back so that row can be
         * updated.
         */
        void likeResult(int position, boolean isSuccess);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getDynamic(boolean showLoadingUI, String userId, String groupTypeId, int page);

        void likeArticle(boolean showLoadingUI, String aid, int position);
    }
}
