/*
 * Declares the paired view and presenter interfaces for the likes notification list: the presenter
 * fetches one numbered page for a user, and the view shows the list, a loading indicator or an
 * error.
 */
package com.dalrezo.game.box.communicate.notification;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.LikesInfo;

import java.util.List;

public interface LikesMessageContract {
    interface View extends BaseView<LikesMessagePresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String error);

        void showList(List<LikesInfo> result);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getList(boolean showLoadingUI, int numberOfPage, String userId);
    }
}
