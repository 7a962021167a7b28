/*
 * MVP contract for the paged recommended-games screen: the presenter fetches pages by number and
 * keys, and the view shows loading, results and errors.
 */
package com.dalrezo.game.box.game.more;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public interface MoreGamesContract {

    interface Presenter extends BasePresenter {
        void getList(boolean showLoadingUI, int numberOfPage, String keys);
        void result(int requestCode, int resultCode);
    }

    interface View extends BaseView<MoreGamesPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        /**
         * Gets null when the request threw, and an empty list when the server returned an error
         * code.
         */
        void showList(final List<GameInfo> data);

        void showLoadingError(String message);

    }
}
