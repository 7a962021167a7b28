/*
 * Pairs the personal dynamic screen's view with its presenter: the presenter fetches one page of
 * comments for a target user, and the view receives the resulting list.
 */
package com.dalrezo.game.box.personal;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.CommentInfo;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface PersonalDynamicContract {
    interface Presenter extends BasePresenter {
        void getDynamicList(boolean showLoadingUI, String masterId, String userId, int page);

    }

    interface View extends BaseView<PersonalDynamicPresenter> {
        void showDynamicList(List<CommentInfo> datas);
    }
}
