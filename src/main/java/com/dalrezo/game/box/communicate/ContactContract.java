/*
 * Defines the MVP pair for the contact list. The view shows the loading state, error messages and
 * one page of UserInfo, and the presenter fetches a page by number for a user.
 */
package com.dalrezo.game.box.communicate;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

import java.util.List;

/**
 * MVP.
 */
public interface ContactContract {

    interface View extends BaseView<ContactPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        /**
         * Show fans list.
         *
         * @param data
         */
        void showList(List<UserInfo> data);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * numberOfPage starts at 1, and the fragment uses page 1 to mean a refresh.
         */
        void getList(boolean showLoadingUI, int numberOfPage, String userId);
    }
}
