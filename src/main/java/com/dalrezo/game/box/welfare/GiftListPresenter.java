/*
 * Loads gift pages and sends gift claims through SimpleRepository. Each request runs on the io
 * scheduler, and its reply is delivered to the view on the ui scheduler. Every subscription goes
 * into one CompositeDisposable, so unsubscribe cancels all requests still in flight. The
 * constructor passes itself to the view through setPresenter, so the view holds its presenter as
 * soon as this object exists.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GiftListPresenter implements GiftListContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;
    @NonNull
    private GiftListContract.View mView;

    public GiftListPresenter(@NonNull GiftListContract.View view,
                             @NonNull SimpleRepository simpleRepository,
                             @NonNull BaseSchedulerProvider baseSchedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = baseSchedulerProvider;
        mView = view;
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

    /**
     * showLoadingUI only decides whether the spinner is switched off when the reply arrives; this
     * method never switches it on.
     */
    public void getGiftData(boolean showLoadingUI, String type, int page) {

        Disposable disposable = mSimpleRepository.getGiftData(type, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            // Code 0 passes the data, possibly null, to showResult, which treats
                            // null as a failed load. Any other code only shows the server message
                            // and leaves the list untouched.
                            if (response.code == 0) {
                                mView.showResult(response.data);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        }, throwable -> {
                            // The error is logged before the isActive check, so it is recorded
                            // even when the view is inactive.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            // Passing null makes the fragment mark the pending load-more as failed
                            // and enable it again for a retry.
                            mView.showResult(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * position is only carried through to updateGiftState, where the fragment uses it to look up
     * the gift id it recorded.
     */
    public void getGiftOperation(String giftId, int position) {
        Disposable disposable = mSimpleRepository.getGiftOperation(giftId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) return;

                    if (response.code == 0) {
                        mView.updateGiftState(position, response.data);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showResult(null);
                }
        );
        mCompositeDisposable.add(disposable);
    }

}
