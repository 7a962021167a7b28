/*
 * Defines the home screen's MVP pair. The View shows the loading state, errors, the banner, news
 * types and the game list, and it refreshes a single gift pack at a list position. The Presenter
 * loads list pages, requests a gift code for a list position, and handles a request and result
 * code pair.
 */
package com.dalrezo.game.box.home;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.entity.NewsType;

import java.util.List;

/**
 * 首页 MVP 契约类
 */
public interface HomeContract {

    interface View extends BaseView<HomePresenter> {

        boolean isActive();

        void setLoadingIndicator(final boolean active);

        void showLoadingError(String error);

        void showBanner(List<GameInfo> games);

        void showNewsTypeList(List<NewsType> newsTypes);

        void refreshGiftPackage(int position, Giftpack giftpack);

        void showList(List<GameInfo> games);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取激活码
         *
         * @param showLoading 是否显示 Loading
         * @param position    礼包列表 item 位置
         * @param appAlias    礼包分组 id
         */
        void receiveGifts(boolean showLoading, int position, String id);

        void result(int requestCode, int resultCode);

        void getList(boolean showLoading, int page);
    }
}
