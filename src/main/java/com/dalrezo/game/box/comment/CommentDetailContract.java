/*
 * Declares the view/presenter pair for the comment detail screen. The view receives the top
 * comment, lists of reply rows and the outcome of sending a reply, which is null on failure. The
 * presenter loads reply pages and sends replies for an object type and comment id.
 */
package com.dalrezo.game.box.comment;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;

import java.util.List;

public interface CommentDetailContract {

    interface View extends BaseView<CommentDetailPresenter> {

        @Override
        void setLoadingIndicator(boolean active);

        @Override
        void showLoadingError(String message);

        @Override
        boolean isActive();

        void showItem(CommentInfo data);

        void showList(List<CommentInfo> data);

        void replyResult(CommentInfo item);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getItem(boolean showLoadingUI, String id);

        void getList(boolean showLoadingUI, int page, int objType, String id);

        void sendReply(boolean showLoadingUI, int objType, String id, String reply_id, String content);
    }
}
