/*
 * Defines the contract between the article list screen and its presenter. The presenter fetches
 * pages of news articles and sends like requests. The view receives list data, loading-state
 * changes, error text and like outcomes through the callbacks declared here.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.NewsArticle;

import java.util.List;

public interface InformationContract {

  /**
   * View interface.
   */
  interface View extends BaseView<InformationPresenter> {

    /**
     * If the fragment is active.
     *
     * @return True if the fragment is active. False otherwise.
     */
    boolean isActive();

    void setLoadingIndicator(boolean active);

    void showLoadingError(String error);

    void showInformation(List<NewsArticle> list);

    /**
     * Position is the adapter row that was liked, so the view can update that row in place;
     * isSuccess reports whether the request was accepted.
     */
    void likeResult(int position, boolean isSuccess);
  }

  /**
   * Presenter interface.
   */
  interface Presenter extends BasePresenter {

    void result(int requestCode, int resultCode);

    /**
     * The page number is 1-based, and a request for page 1 replaces the shown list rather than
     * appending to it.
     */
    void getInformation(boolean showLoadingUI, String userId, String group_type_id, int numberOfPage);

    void likeArticle(boolean showLoadingUI, String articleId, int position);
  }
}
