/*
 * Declares the contract between the user profile screen and its presenter. The View receives
 * results: user info, an update outcome with an avatar URL, a binding result and a logout outcome.
 * The Presenter exposes the matching operations, most of which take a showLoadingUI flag.
 */
package com.dalrezo.game.box.personal;

import android.graphics.Bitmap;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

import java.io.File;

public interface UserProfileContract {

    interface View extends BaseView<UserProfilePresenter> {

        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        void showUserInfo(UserInfo userInfo);

        void updateResult(boolean success, String avatarUrl);

        void showBindingResult(UserInfo user);

        void showLogoutResult(boolean success);
    }

    interface Presenter extends BasePresenter {

        void getUserInfo(boolean showLoadingUI);

        void saveUser(UserInfo user);

        /**
         * Both avatar methods return a String directly instead of reporting through the View.
         */
        String saveAvatarFile(File file);

        String saveAvatarBitmap(Bitmap bitmap);

        void updateUser(boolean showLoadingUI, UserInfo user);

        void bindingWeiXin(boolean showLoadingUI, UserInfo user);

        /**
         * logout takes the user id explicitly, along with a forceUpdate flag next to
         * showLoadingUI.
         */
        void logout(boolean showLoadingUI, boolean forceUpdate, String userId);

        void result(int requestCode, int resultCode);
    }

}
