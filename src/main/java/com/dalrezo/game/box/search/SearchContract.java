/*
 * Pairs the search screen's view and presenter interfaces. The presenter searches by type, fetches
 * the getHostSearch list and follows by id, and it reports back through the View methods for
 * loading state, errors, results and the follow result. Both nested interfaces have no access
 * modifier, so only classes in this package can use them.
 */
package com.dalrezo.game.box.search;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.SearchResult;

import java.util.List;

public class SearchContract {

    interface View extends BaseView<SearchPresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String errorMessage);

        void showSearchResult(List<SearchResult> result);

        void showHostSearch(List<Article> list);

        void showFollowResult(int result);
    }

    interface Presenter extends BasePresenter {

        void follow(boolean showLoadingUI, String id, int index);

        void search(boolean showLoadingUI, int type, String content);

        void getHostSearch(boolean showLoadingUI);

        void result(int requestCode, int resultCode);
    }

}
