/*
 * Declares the view/presenter pair for posting a new comment. The view shows progress, errors and
 * the posted comment, and the presenter sends the comment text for an object type and id.
 */
package com.dalrezo.game.box.comment;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface PublishCommentContract {

    interface View extends BaseView<PublishCommentPresenter> {

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        @Override
        boolean isActive();

        void commentResult(CommentInfo item);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void sendComment(boolean showLoadingUI, int objType, String objId, String content);
    }
}
