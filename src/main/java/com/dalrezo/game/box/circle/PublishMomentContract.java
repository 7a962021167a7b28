package com.dalrezo.game.box.circle;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;

import java.io.File;
import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface PublishMomentContract {

    interface View extends BaseView<PublishMomentPresenter> {

        /**
         * show picture list
         */
        void showPicList();

        /**
         * show picture picker
         */
        void showPicturePicker();

        /**
         * show publish result
         */
        void showPublishResult();

    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * An empty fileList publishes text only. This is how the fragment publishes when nothing
         * is selected.
         */
        void publish(boolean showLoadingUI, List<File> fileList, String content, String groupTypeId);
    }

}
