package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Fans;

import java.util.List;

/**
 * Contract between the followed-users screen and its presenter. Its rows reuse the Fans bean.
 */
public interface FollowContract {


    interface View extends BaseView<FollowPresenter> {

        void setLoadingIndicator(boolean active);

        void showLoadingError(String message);

        void showFollow(List<Fans> data);

        /**
         * Takes the id of the user concerned, matching the fansId given to unFollow.
         */
        void unFollowResult(String fansId);

        /**
         * To judge whether the {@link FollowFragment} is foreground.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        void getFollow(boolean showLoadingUI, int page);

        void unFollow(boolean showLoadingUI, String fansId);
    }
}
