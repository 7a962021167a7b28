/*
 * Contract between the recharge-game task screen and its presenter. The presenter loads tasks by
 * type and claims a task's reward. The view reports loading, errors and the task list, and shows
 * which row a claim succeeded for.
 */
package com.dalrezo.game.box.task;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Task;

import java.util.List;

/**
 * Description : 充值游戏任务
 */

public interface RechargeGameContract {
    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);
        void getTask(boolean showLoadingUI, int type);
        /**
         * position is not a server field; it is handed back to showGetIntegResult.
         */
        void toGetIntegral(boolean showLoadingUI, int type, int status, String taskId, int position);

    }

    /**
     * BaseView is typed with the concrete RechargeGamePresenter, not the Presenter interface.
     */
    interface View extends BaseView<RechargeGamePresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showGetIntegResult(int position);

        void showTask(List<Task> taskList);
    }
}
