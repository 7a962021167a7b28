/*
 * Defines the view and presenter roles for converting points into platform balance. The presenter
 * sends the request and persists the user, and the view shows the outcome.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.UserInfo;

/**
 * 契约类.
 * <p>
 * 契合关系，定义契约.<br/>
 * View与Presenter的交互行为，即View需要展示的状态，用View接口方法参数表示，而不是直接传入数据.<br/>
 * <br/>
 * 1.对Model-View-Presenter中的View和Presenter定义接口契约，即定义各自所属的行为.<br/>
 * 2.创建BaseView、BasePresenter接口.<br/>
 * 3.创建一个管理Presenter生命周期的方法subscribe()接口, unsubscribe()接口.<br/>
 */
public interface IntegralConversionContract {

    interface View extends BaseView<IntegralConversionPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String error);

        /**
         * @param integral 兑换的积分
         */
        void showConversionResult(int integral);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * money is the balance amount requested from the server. integral is the points cost,
         * which is kept and handed back to the view when the conversion succeeds.
         */
        void integralConversion(boolean showLoadingUI, int money, int integral);

        /**
         * Persists a user object, for example one whose points the view has just lowered.
         */
        void saveUser(UserInfo user);
    }

}
