/*
 * Defines the View and Presenter pair for the article detail screen. The presenter loads the
 * article and pages of its comments and posts comments, replies and likes. The view gets each
 * result back through showItem, showList or one of the refresh callbacks, and the fragment that
 * implements it treats null or false as a failure.
 */
package com.dalrezo.game.box.news;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.entity.NewsArticle;

import java.util.List;

public interface ArticleDetailContract {

  /**
   * View
   */
  interface View extends BaseView<ArticleDetailPresenter> {

    /**
     * 判断View是否可用
     *
     * @return true 可用 false 不可用
     */
    boolean isActive();

    /**
     * 显示圆形的加载框
     */
    void setLoadingIndicator(boolean active);

    void showLoadingError(String message);

    void showItem(NewsArticle data);

    void showList(List<CommentInfo> data);

    void refreshLikeArticle(boolean isSuccess);

    void refreshComment(CommentInfo item);

    void refreshReply(CommentInfo item);

    void refreshLikeComment(boolean isSuccess);
  }

  /**
   * Presenter
   */
  interface Presenter extends BasePresenter {

    void result(int requestCode, int resultCode);

    void getItem(boolean showLoading, String id);

    /**
     * In the fragment, page numbering starts at 1, and page 1 stands for a refresh.
     */
    void getList(boolean showLoading, int page, String articleId);

    void sendComment(boolean showLoading, String articleId, String content);

    void likeArticle(boolean showLoading, String id);

    void replyComment(boolean showLoading, String commentId, String content);

    void likeComment(boolean showLoading, String id);
  }
}
