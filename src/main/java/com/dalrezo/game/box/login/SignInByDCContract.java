/*
 * Declares the contract between a sign-in screen and SignInByDCPresenter. The view exposes
 * loading, error, countdown and result callbacks plus isActive. The presenter exposes requests for
 * codes, account sign-in and third-party sign-in. View is typed to the concrete presenter class
 * rather than to the Presenter interface.
 */
package com.dalrezo.game.box.login;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

/**
 * 短信登录
 */
public interface SignInByDCContract {

    interface View extends BaseView<SignInByDCPresenter> {

        void setLoadingIndicator(boolean active);

        boolean isActive();

        void showLoadingError(String message);

        void showResult(UserInfo login);

        void startVerifyCodeCountDown();

        void startCheckoutPhoneCodeCountDown();

        void isNewUser();

    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getVerifyCode(boolean showLoadingUI, String voucher);

        void getCheckoutPhoneCode(boolean showLoadingUI, String phone);

        /**
         * The parameter order is account, code, then pwd, so callers must not swap the last two
         * strings.
         */
        void loginProcess(boolean showLoadingUI, String account, String code, String pwd);

        void thirdpartyLogin(final boolean showLoadingUI,String uid,String loginType);

        /**
         * Third-party sign-in that also binds a mobile number; the code sent to it goes along.
         */
        void thirdpartyLoginCheckoutPhone(boolean showLoadingUI, String uid, String loginType, String phone, String code);
    }
}
