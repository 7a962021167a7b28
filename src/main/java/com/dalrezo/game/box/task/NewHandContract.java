package com.dalrezo.game.box.task;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.data.entity.UserInfo;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface NewHandContract {

    /**
     * View for the new-hand task screen. showBindResult receives the same position passed to
     * bindingWeiXin.
     */
    interface View extends BaseView<NewHandPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showTask(Task task);

        void showBindResult(UserInfo info,int position);

        void showGetIntegResult(int position);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void task(boolean showLoadingUI);

        void saveUser(UserInfo info);

        void bindingWeiXin(boolean showLoadingUI, UserInfo userInfo,int position);

        /**
         * Unlike the daily share contract, there is no taskId. position only comes back through
         * showGetIntegResult.
         */
        void toGetIntegral(final boolean showLoadingUI, int type, int status, int position);
    }
}
