/*
 * Loads one page of Integral records from SimpleRepository and pushes the outcome into
 * IntegralDetailContract.View. The repository call runs on the io scheduler and the callbacks run
 * on the ui scheduler. A response with code 0 delivers its data. Any other code, or a thrown
 * error, shows a message and then passes null, which the view treats as a failed load. Every
 * request is tracked in one CompositeDisposable, so unsubscribe cancels all pending replies at
 * once.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class IntegralDetailPresenter implements IntegralDetailContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final IntegralDetailContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * Creates an IntegralDetailPresenter to load data from the data repository
     * and to perform operations on the {@link IntegralDetailContract.View}.
     */
    public IntegralDetailPresenter(@NonNull SimpleRepository simpleRepository,
                                   @NonNull IntegralDetailContract.View view,
                                   @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registers this presenter with the view, so constructing it is how the view receives its
        // presenter.
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getIntegralDetail(boolean showLoadingUI, int page) {
        // The same flag decides whether the spinner is hidden again in both the success and the
        // error callback.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // observeOn the ui scheduler lets the callbacks call view methods directly.
        Disposable disposable = mSimpleRepository.integralDetail(page).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Only code 0 counts as success. For any other code, the message is shown
                    // first, then null marks the load as failed.
                    if (bean.code == 0) {
                        mView.showIntegralDetailList(bean.data);
                    } else {
                        mView.showLoadingError(bean.message);
                        mView.showIntegralDetailList(null);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showIntegralDetailList(null);
                });

        // Stored so that unsubscribe can cancel the request before it replies.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the held subscriptions but leaves the composite usable, so
        // getIntegralDetail still works after a refresh has called unsubscribe.
        mCompositeDisposable.clear();
    }
}
