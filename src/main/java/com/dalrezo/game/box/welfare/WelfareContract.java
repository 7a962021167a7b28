/*
 * Declares the two sides of the welfare screen. The presenter side takes requests for pages of
 * gifts, gift claims and activity results, and the view side gets callbacks that show loading
 * state, errors, banners, gift lists and claim outcomes.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public interface WelfareContract {

    interface Presenter extends BasePresenter {

        void getData(boolean refresh, int requestPage);

        void getGiftBag(boolean showLoadingUI, String id);

        void result(int requestCode, int resultCode);

    }

    interface View extends BaseView<WelfarePresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean show);

        void showLoadingError(String msg);

        void showBanner(List<GameInfo> banners);

        void showData(List<Giftpack> data);

        void getGiftBagResult(String id);

        /**
         * position is the one passed when the claim started, so the view can match the reply to
         * the gift that was tapped.
         */
        public void updateGiftState(int position, GiftOperationBean data);

    }
}
