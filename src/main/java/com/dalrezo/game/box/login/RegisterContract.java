/*
 * Defines what the registration presenter may call on its view and what the view may ask of the
 * presenter: a register request with account and password, and a result hook taking request and
 * result codes.
 */
package com.dalrezo.game.box.login;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

public interface RegisterContract {

    interface View extends BaseView<RegisterPresenter> {

        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String result);

        void showResult(UserInfo user);

    }

    interface Presenter extends BasePresenter {

        void registerProcess(boolean showLoadingUI, String account, String password);

        void result(int requestCode, int resultCode);

    }

}
