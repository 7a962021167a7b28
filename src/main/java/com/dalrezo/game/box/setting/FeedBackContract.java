/*
 * Pairs the feedback screen's view and presenter. publishFeedBack() takes the picked image paths
 * and the text, and reports back through the view's loading, error and publish-result callbacks.
 */
package com.dalrezo.game.box.setting;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;

import java.util.List;

public interface FeedBackContract {

    interface View extends BaseView<FeedBackPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        void showPicList();

        void showPublishResult();

        void showPicturePicker();
    }


    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void publishFeedBack(boolean showLoadingUI, List<String> picPaths, String content, String info);

    }
}
