/*
 * Declares the two sides of the circle piazza screen: the presenter loads the piazza list, runs
 * circle searches and follows groups, and the view, bound to the concrete PiazzaPresenter, shows
 * loading, errors, data and a follow result.
 */
package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Article;

import java.util.List;

public interface PiazzaContract {

     interface Presenter extends BasePresenter {

          void getCiclePiazza(boolean showLoadingUI, String userid);

          void search(boolean showLoadingUI, int type, String content);

          /**
           * 关注
           *
           * @param groupId
           */
          void follow(boolean showLoadingUI, String groupId, int position);

          void result(int requestCode, int resultCode);
     }

     interface View extends BaseView<PiazzaPresenter> {

          boolean isActive();

          void setLoadingIndicator(boolean active);

          void showLoadingError(String message);

          void showData(List<Article> data);

          /**
           * Takes the adapter position that was passed to follow, so the view can update that row.
           */
          void showFollowResult(int position);
     }
}
