/*
 * Loads one gift bag's details from the repository and delivers them to its view. The constructor
 * registers itself with the view. getBagsDetailsData then fetches on the IO scheduler and handles
 * the answer on the UI scheduler, routing a zero code to updateData and any other code to
 * showLoadingError. Each request's Disposable goes into one CompositeDisposable, which unsubscribe
 * clears to stop pending callbacks.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.BagsDetailsBean;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MyBagsDetailsPresenter implements MyBagsContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private MyBagsDetailsContract.View mView;

    /**
     * Collects every in-flight request; clear keeps it reusable, so new requests can still be
     * added after unsubscribe.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MyBagsDetailsPresenter(@NonNull MyBagsDetailsContract.View view,
                                  @NonNull SimpleRepository simpleRepository,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = schedulerProvider;
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
        // Runs after all fields are assigned, so the view receives a presenter that is fully set
        // up.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    public void getBagsDetailsData(String giftId, int type) {
        Disposable disposable = mSimpleRepository.getBagsDetails(giftId, type)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ObjectBean<BagsDetailsBean>>() {
                               @Override
                               public void accept(@NonNull ObjectBean<BagsDetailsBean> bean) throws Exception {
                                   if (!mView.isActive()) {
                                       // The view is not active: it has been detached.
                                       return;
                                   }
                                   // Code 0 means success; any other code hands the server's
                                   // message to the view instead of data.
                                   if (bean.code == 0) {
                                       mView.updateData(bean.data);
                                   } else {
                                       mView.showLoadingError(bean.message);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   // Logged before the active check, so failures are recorded even
                                   // when the view is gone.
                                   Log.e(Log.TAG, throwable);
                                   if (!mView.isActive()) {
                                       // The view is not active: it has been detached.
                                       return;
                                   }
                                   mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                                   // Follows the error message with null data; the details
                                   // fragment ignores null and keeps its current text.
                                   mView.updateData(null);
                               }
                           }

                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void unsubscribe() {
        // Disposes every pending request without disposing the container itself.
        mCompositeDisposable.clear();
    }
}
