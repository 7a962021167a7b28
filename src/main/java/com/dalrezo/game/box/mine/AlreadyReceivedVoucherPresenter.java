/*
 * Fetches one page of the user's vouchers from SimpleRepository and hands it to the view. The
 * request runs on the io scheduler, is observed on the ui scheduler and is kept in a
 * CompositeDisposable that unsubscribe clears. While the view is active, each failure, whether a
 * nonzero code or an exception, ends with showVoucher(null). The view can use that answer to reset
 * its load-more state.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AlreadyReceivedVoucherPresenter implements AlreadyReceivedVoucherContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final AlreadyReceivedVoucherContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public AlreadyReceivedVoucherPresenter(@NonNull SimpleRepository simpleRepository,
                                           @NonNull AlreadyReceivedVoucherContract.View View,
                                           @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = View;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // The view receives this presenter during construction, which is how the fragment's
        // mPresenter gets set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Clearing disposes pending page requests but lets later getVoucher calls add new ones,
        // which the fragment relies on after onPause.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getVoucher(boolean showLoadingUI, int type, int page) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // type and page are passed through unchanged; the fragment always sends type 1.
        Disposable disposable = mSimpleRepository.mineVoucher(type, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // On a 0 code the data goes straight to showVoucher, and null data
                            // there is handled by the view as a failed page.
                            if (response.code == 0) {
                                mView.showVoucher(response.data);
                            } else {
                                mView.showLoadingError(response.message);
                                mView.showVoucher(null);
                            }
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // On failure a message is shown and showVoucher gets null, which it
                            // treats as a failed page.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showVoucher(null);
                        });
        mCompositeDisposable.add(disposable);
    }
}
