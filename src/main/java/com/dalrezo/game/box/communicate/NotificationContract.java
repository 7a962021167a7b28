/*
 * Declares the view and presenter sides of the notification list: the presenter loads pages and
 * marks single items read, and the view takes the results in showList and readResult, whose
 * position points back to the tapped row.
 */
package com.dalrezo.game.box.communicate;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.NotificationInfo;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface NotificationContract {

  interface View extends BaseView<NotificationPresenter> {

    void showList(List<NotificationInfo> data);

    void readResult(int position, boolean success);
  }

  interface Presenter extends BasePresenter {

    void result(int requestCode, int resultCode);
    void getList(boolean showLoadingUI, int page, String userId);
    void readNotification(boolean showLoadingUI, String id, int position);
  }
}
