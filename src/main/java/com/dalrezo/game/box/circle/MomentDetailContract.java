/*
 * Defines the contract for a moment detail screen. The presenter loads the moment and pages of its
 * comments, shares or likes the moment, sends comments, replies to comments and likes them. Each
 * request reports back through the matching view callback, along with loading-state and error
 * updates.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.bean.Moment;

import java.util.List;

public interface MomentDetailContract {
  /**
   * The view is typed to the concrete MomentDetailPresenter, so setPresenter accepts only that
   * class.
   */
  interface View extends BaseView<MomentDetailPresenter> {
    boolean isActive();

    void setLoadingIndicator(boolean active);

    void showLoadingError(String error);

    void showShareResult();

    void showList(List<CommentInfo> comments);

    void commentResult(CommentInfo comment);

    void likeArticleResult(boolean isSuccess);

    void showMoment(Moment moment);

    void replyResult(CommentInfo comment);

    void likeCommentResult(boolean isSuccess);
  }

  interface Presenter extends BasePresenter {
    void result(int requestCode, int resultCode);

    void share(boolean showLoadingUI, String momentId);

    void likeArticle(boolean showLoadingUI, String momentId);

    void getMoment(boolean showLoadingUI, String momentId, String userId);

    /**
     * Unlike the other requests, this one takes the page number before the moment id.
     */
    void getList(boolean showLoadingUI, int page, String momentId);

    void sendComment(boolean showLoadingUI, String momentId, String content);

    void replyComment(boolean showLoadingUI, String commentId, String content);

    void likeComment(boolean showLoadingUI, String commentId);
  }
}
