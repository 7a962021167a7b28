/*
 * Pairs the check-in screen's view and presenter; the view gets the full sign data or null on
 * failure, plus the changed grid position and whether a normal check-in (0) or a make-up (1)
 * caused it.
 */
package com.dalrezo.game.box.welfare;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.SignDataBean;

/**
 * 签到功能契约类
 */
public interface CheckInContract {


    interface View extends BaseView<CheckInPresenter> {

        void showList(SignDataBean data);

        void updateSignState(int position, int signType);
    }

    interface Presenter extends BasePresenter {
    }
}
