/*
 * Loads one order's details for the details view. The constructor registers itself with the view.
 * getOrderDetailData fetches by order id and recharge type on the IO scheduler, handles the answer
 * on the UI scheduler, and routes a zero code to updateData and other codes to showLoadingError. A
 * thrown error is logged and reported with a wrapped message, then followed by updateData with
 * null. Requests are held in one CompositeDisposable that unsubscribe clears.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.MyOrderDetailsBean;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MyOrderDetailsPresenter implements MyOrderDetailsContract.Presenter{

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private MyOrderDetailsContract.View mView;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MyOrderDetailsPresenter(@NonNull MyOrderDetailsContract.View view,
                                   @NonNull SimpleRepository simpleRepository,
                                   @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = schedulerProvider;
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
        // Called after the fields are assigned, so the view receives a presenter that is fully set
        // up.
        mView.setPresenter(this);
    }

    public void getOrderDetailData( String order_id,int recharge_type){
        Disposable disposable = mSimpleRepository.getOrderDetailsData( order_id,recharge_type)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ObjectBean<MyOrderDetailsBean>>() {
                               @Override
                               public void accept(@NonNull ObjectBean<MyOrderDetailsBean> her) throws Exception {

                                   if(!mView.isActive()){
                                       return;
                                   }
                                   // Code 0 is success; for any other code the server's message is
                                   // shown and no data is passed.
                                   if (her.code == 0){

                                       mView.updateData(her.data);
                                   }else {
                                       mView.showLoadingError(her.message);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   // Logged before the view check, so every failure reaches the
                                   // log.
                                   Log.e(Log.TAG,throwable);
                                   if(!mView.isActive()){
                                       return;
                                   }

                                   mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                                   mView.updateData(null);
                               }
                           }

                );
        // Kept so unsubscribe can dispose the request before it completes.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Disposes pending requests but leaves the container open for later ones.
        mCompositeDisposable.clear();
    }
}
