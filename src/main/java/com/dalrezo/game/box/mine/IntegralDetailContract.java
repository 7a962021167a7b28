/*
 * Defines the view and presenter roles for the paged points history. The presenter fetches a page
 * and the view shows it, along with loading and error states.
 */
package com.dalrezo.game.box.mine;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.bean.Integral;

import java.util.List;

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
public interface IntegralDetailContract {

    interface View extends BaseView<IntegralDetailPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String error);

        /**
         * Is passed the records for one requested page.
         */
        void showIntegralDetailList(List<Integral> items);
    }

    interface Presenter extends BasePresenter {

        void result(int requestCode, int resultCode);

        /**
         * page selects which page of history to fetch. showLoadingUI chooses whether the view's
         * loading indicator is toggled around the request.
         */
        void getIntegralDetail(boolean showLoadingUI, int page);
    }

}
