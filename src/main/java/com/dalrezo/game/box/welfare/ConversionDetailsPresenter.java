/*
 * Runs the coupon detail and redemption requests for the view. Each call subscribes to a
 * repository observable on the io scheduler and delivers the result on the ui scheduler. A
 * response code of zero goes to the view's success method; any other code, or a thrown error, goes
 * to showLoadingError. Every subscription goes into one CompositeDisposable, which unsubscribe
 * clears. The constructor registers this presenter with the view, so building the presenter is
 * what connects the two.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.Coupons;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConversionDetailsPresenter implements ConversionDetailsContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final ConversionDetailsContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Shared by both request types; clear() disposes their subscriptions but leaves the container
     * usable for later calls.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public ConversionDetailsPresenter(@NonNull SimpleRepository simpleRepository, @NonNull ConversionDetailsContract.View gameInfoView, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = gameInfoView;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // The view has its presenter as soon as this constructor finishes.
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void conversionDetails(boolean showLoadingUI, String couponId) {
        // The spinner toggles only when asked; the fragment passes false for details and true for
        // redemption.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.conversionDetails(couponId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // Checked first, so an inactive view is left untouched and its loading
                    // indicator is not turned off either.
                    if (!mView.isActive()) {
                        // fast return
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // e.g. code 0 passes response.data to showDetails; any other code shows
                    // response.message.
                    if (response.code == 0) {
                        mView.showDetails(response.data);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // Logging comes before the active check, so errors are logged even when the
                    // view is inactive.
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        // fast return
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        // Tracked so unsubscribe can cancel it; calls made after a clear are still tracked.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void conversion(boolean showLoadingUI,String couponId, int point) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // Same flow as conversionDetails, but success only signals the view and passes no data
        // back.
        Disposable disposable = mSimpleRepository.conversionVoucher(couponId,point)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        // fast return
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    if (response.code == 0) {
                        mView.showConversionResult();
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        // fast return
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels in-flight requests of both kinds; subscribe does nothing, so requests start only
        // from explicit calls.
        mCompositeDisposable.clear();
    }
}
