/*
 * Defines the contract between the settings screen and its presenter. The presenter starts logout
 * and version checks, and the view shows progress, errors, the logout outcome and upgrade details.
 */
package com.dalrezo.game.box.setting;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.UpgradeInfo;

public interface SettingContract {

    interface View extends BaseView<SettingPresenter> {

        @Override
        boolean isActive();

        /**
         * Manages the progress dialog display state
         * @param active true shows dialog, false hides it
         */
        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        /**
         * Receives the logout outcome; the fragment acts only on true.
         */
        void showLogoutResult(boolean isSuccess);

        void showUpgradeInfo(UpgradeInfo data);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int result);

        void logout(boolean showLoadingUI, boolean forceUpdate, String userId);

        void checkVersion(boolean showLoadingUI, boolean forceUpdate);
    }
}
