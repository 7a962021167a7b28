/*
 * Declares the contract between a view that shows a UserInfo with loading and error feedback and a
 * presenter that fetches the user, saves the user and receives activity results.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface MineContract {

    /**
     * BaseView is typed to MinePresenter, so this view accepts that concrete presenter.
     */
    interface View extends BaseView<MinePresenter> {

        void showLoadingError(String message);

        void setLoadingIndicator(boolean active);

        boolean isActive();

        void showUser(UserInfo user);
    }

    interface Presenter extends BasePresenter {

        void getUserInfo(boolean showLoadingUI);

        void saveUser(UserInfo user);

        void result(int requestCode, int resultCode);
    }
}
