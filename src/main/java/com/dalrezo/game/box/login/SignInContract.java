/*
 * Declares the two sides of the sign-in screen. The presenter takes password, third-party and
 * phone-binding login requests and verify-code requests, each with a flag for showing a progress
 * dialog. The view receives loading, error, result, new-user and countdown calls back.
 */
package com.dalrezo.game.box.login;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

public interface SignInContract {
    interface View extends BaseView<SignInPresenter> {
        public boolean isActive();
        public void setLoadingIndicator(final boolean active);
        public void showLoadingError(String message);

        public void showResult(UserInfo user);

        public void isNewUser();

        public void startVerifyCodeCountDown();
    }

    interface Presenter extends BasePresenter {
        public void loginProcess(boolean showDialog, String phone, String pwd);

        public void result(int requestCode, int resultCode);

        public void thirdpartyLogin(boolean showDialog, String uid, String loginType);
        /**
         * The fragment passes the uid and login type from the last completed authorization,
         * together with the phone, code and password typed into its binding dialog.
         */
        public void thirdpartyLoginCheckoutPhone(boolean showDialog, String uid, String loginType, String phone, String code, String pwd);

        public void getVerifyCode(boolean showDialog, String mobile);
    }
}
