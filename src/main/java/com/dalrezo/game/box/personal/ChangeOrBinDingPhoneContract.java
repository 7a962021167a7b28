/*
 * Declares the two sides of the phone bind-or-change screen. The view shows progress, errors, the
 * code countdown and results. The presenter starts the code, bind and unbind requests.
 */
package com.dalrezo.game.box.personal;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;

public interface ChangeOrBinDingPhoneContract {
    interface View extends BaseView<ChangeOrBinDingPhonePresenter> {
        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void startVerifyCodeCountDown();

        void binDingResult(String phone);

        void unBindResult();

        /**
         * Checked by the presenter before each UI update from a finished request.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getVerifyCode(boolean showLoadingUI, String voucher);

        void binding(boolean showLoadingUI, String phone, String code);

        void unBind(boolean showLoadingUI, String phone, String code);
    }
}
