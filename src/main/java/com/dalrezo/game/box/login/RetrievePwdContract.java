/*
 * Declares the password-reset flow. The presenter fetches a verification code for a number and
 * checks it, then resets the password using the number, the new password and the code. The view
 * runs the code countdown and moves on to the reset step.
 */
package com.dalrezo.game.box.login;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface RetrievePwdContract {

    interface View extends BaseView<RetrievePwdPresenter> {

        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String result);

        void startVerifyCodeCountDown();

        void startResetPwdProcess();

        void showResult();

    }

    interface Presenter extends BasePresenter {

        void getVerifyCode(boolean showLoadingUI, String number);

        void checkVerifyCode(boolean showLoadingUI, String number, String code);

        /**
         * The code is passed again here together with the number and the new password.
         */
        void resetPwdProcess(boolean showLoadingUI, String number, String password, String code);

        void result(int requestCode, int resultCode);
    }
}
