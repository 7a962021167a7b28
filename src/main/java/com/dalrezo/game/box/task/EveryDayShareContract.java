/*
 * Defines the view and presenter pair for the daily share task screen. The presenter loads the
 * task list for a type, then reports a share or claims a reward for one task. The view shows the
 * list and errors, and updates the row at a given adapter position.
 */
package com.dalrezo.game.box.task;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Task;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface EveryDayShareContract {

    interface View extends BaseView<EveryDaysharePresenter> {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showTask(List<Task> datas);

        void showGetIntegResult(int position);
    }

    interface Presenter extends BasePresenter{
        void result(int requestCode, int resultCode);

        void getTask(boolean showLoadingUI, int type);

        /**
         * The presenter does not send position to the server. It passes the value back to
         * showGetIntegResult so the view can update that one row.
         */
        void toGetIntegral(boolean showLoadingUI, int type, int status, String taskId, int position);
    }
}
