/*
 * Loads pages of coupons from SimpleRepository on the io scheduler and delivers each reply to the
 * view on the ui scheduler. Requests are kept in one CompositeDisposable, which unsubscribe
 * clears. The constructor registers this presenter with the view, and subscribe and result do
 * nothing.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class IntegralStorePresenter implements IntegralStoreContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final IntegralStoreContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public IntegralStorePresenter(@NonNull SimpleRepository simpleRepository, @NonNull IntegralStoreContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getCoupons(boolean showLoadingUI, int page) {
        // This method switches the spinner on itself when showLoadingUI is true, and both
        // callbacks switch it off again.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getCoupons(page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Code 0 passes the page to showCouponsList, where null counts as a failed
                    // load; any other code only shows the server message.
                    if (response.code == 0) {
                        mView.showCouponsList(response.data);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // The error is logged before the isActive check, so it is recorded even when
                    // the view is inactive.
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }
}
