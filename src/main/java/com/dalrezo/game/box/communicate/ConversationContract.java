/*
 * Defines the MVP pair for the conversation list. The view shows the loading state, error messages
 * and a list of ConversationInfo, and the presenter fetches a page by number for a user.
 */
package com.dalrezo.game.box.communicate;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.ConversationInfo;

import java.util.List;

/**
 * MVP.
 */
public interface ConversationContract {

    interface View extends BaseView<ConversationPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        /**
         * Show conversation list.
         *
         * @param data
         */
        void showList(List<ConversationInfo> data);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * showLoadingUI controls whether the view's loading indicator is switched during the
         * request.
         */
        void getList(boolean showLoadingUI, int numberOfPage, String userId);
    }
}
