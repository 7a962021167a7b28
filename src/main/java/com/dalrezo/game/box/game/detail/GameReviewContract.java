/*
 * Defines the calls between a game review page and its presenter. The presenter loads pages of
 * comments for an id and sends likes for a comment. The view shows the comment list, the loading
 * state, errors and whether a like succeeded.
 */
package com.dalrezo.game.box.game.detail;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;

import java.util.List;

/**
 * @describe 契约 view 与 presenter 通用接口
 */
public interface GameReviewContract {
    // 视图接口
    interface View extends BaseView<GameReviewPresenter> {
        boolean isActive();
        void setLoadingIndicator(boolean active);
        void showLoadingError(String message);
        void showList(List<CommentInfo> data);
        /**
         * isSuccess reports the outcome of the presenter's likeComment call.
         */
        void refreshLikeComment(boolean isSuccess);
    }

    // 业务接口
    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);
        void getList(boolean showLoadingUI, int numberOfPage, String id);
        void likeComment(boolean showLoadingUI, String commentId);
    }
}
