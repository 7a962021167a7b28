/*
 * Declares the view and presenter interfaces for the reply notification list: the presenter loads
 * a numbered page of replies for a user, and the view shows a CommentInfo list, loading state or
 * an error.
 */
package com.dalrezo.game.box.communicate.notification;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;

import java.util.List;

public interface ReplyMessageContract {

    interface View extends BaseView<ReplyMessagePresenter> {
        @Override
        boolean isActive();

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String error);

        void showList(List<CommentInfo> result);
    }

    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void getList(boolean showLoadingUI, int numberOfPage, String userId);
    }
}
