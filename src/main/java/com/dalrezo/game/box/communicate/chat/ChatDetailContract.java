/*
 * Declares the chat-detail view and presenter pair: the presenter looks up a user, given the
 * logged-in id and the chat partner's id, and the view shows the result in showUser.
 */
package com.dalrezo.game.box.communicate.chat;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ChatDetailContract {

  interface View extends BaseView<ChatDetailPresenter> {

    void showUser(UserInfo user);
  }

  interface Presenter extends BasePresenter {

    void result(int requestCode, int resultCode);

    void getUser(boolean showLoadingUI, String userId, String objUserId);
  }
}
