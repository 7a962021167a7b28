/*
 * Pairs a presenter that adds nothing to BasePresenter with a view that receives MyBagsBean lists
 * through showData.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.MyBagsBean;

import java.util.List;

public interface MyBagsContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<MyBagsPresenter> {
        void showData(List<MyBagsBean> data);
    }
}
