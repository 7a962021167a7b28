/*
 * Contract between the download-game task screen and its presenter. The presenter loads tasks by
 * type and claims a task's reward.
 */
package com.dalrezo.game.box.task;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Task;

import java.util.List;

/**
 * Description : 下载游戏任务
 */

public interface TaskDownloadGameContract {
    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);
        void getTask(boolean showLoadingUI, int type);
        /**
         * position is not a server field; it is handed back to showGetIntegResult.
         */
        void toGetIntegral(boolean showLoadingUI, int type, int status, String taskId, int position);

    }

    /**
     * BaseView is typed with the concrete TaskDownloadGamePresenter, not the Presenter interface.
     */
    interface View extends BaseView<TaskDownloadGamePresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showGetIntegResult(int position);

        void showTask(List<Task> taskList);
    }
}
