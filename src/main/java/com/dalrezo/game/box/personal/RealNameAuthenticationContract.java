package com.dalrezo.game.box.personal;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;

/**
 * Contract between the real-name authentication screen and its presenter. The view receives its
 * presenter through BaseView's setPresenter.
 */
public interface RealNameAuthenticationContract {
    interface View extends BaseView<RealNameAuthenticationPresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        /**
         * The server accepted the name and ID card number, and the cached user has them.
         */
        void bindResult();
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getVerifyCode(boolean showLoadingUI, String voucher);

        void binding(boolean showLoadingUI, String realName, String card);
    }
}
