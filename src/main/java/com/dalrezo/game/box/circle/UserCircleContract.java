/*
 * Pairs the followed-circles screen with its presenter: the presenter loads pages of Article items
 * and sends unfollow requests, and the view shows each page and each finished unfollow.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;

import java.util.List;

public interface UserCircleContract {
    interface View extends BaseView<UserCirclePresenter> {
        void showResult(List<Article> data);

        void showUnFollowResult(int position);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getMineCircle(boolean showLoadingUI, String userId, int page);

        void unFollow(boolean showLoadingUI, String group_type_id, int position);
    }
}
