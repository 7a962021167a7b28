/*
 * Fetches fans pages and sends follow requests through SimpleRepository, running each on the io
 * scheduler and delivering replies to FansContract.View on the ui scheduler. Both operations share
 * one CompositeDisposable, so unsubscribe cancels list loads and follow requests alike. Replies
 * with code 0 go to showFansList or addFollowResult; any other code, and any thrown error, reach
 * the view only as a toast message.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class FansPresenter implements FansContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final FansContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public FansPresenter(@NonNull SimpleRepository simpleRepository,
                         @NonNull FansContract.View view,
                         @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // The view obtains mPresenter only through this call, so a fragment is usable only after
        // its presenter is built.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear leaves the container usable for later requests, unlike dispose.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getFansList(final boolean showLoadingUI, int page) {
        // The fragment passes true for pull-to-refresh and false for load-more, so the spinner is
        // only touched on refresh.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getFans(page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        userFansArrayBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            // On a non-zero code showFansList is not called, so the list and its
                            // load-more footer keep their current state; only the message is
                            // shown.
                            if (userFansArrayBean.code == 0) {
                                mView.showFansList(userFansArrayBean.data);
                            } else {
                                mView.showLoadingError(userFansArrayBean.message);
                            }
                        },
                        throwable -> {
                            // Logged before the isActive check so every failure is recorded.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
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
    public void addFollow(final boolean showLoadingUI, final String pfId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // pfId is final because the success lambda hands it back to addFollowResult, letting the
        // view find the matching row.
        Disposable disposable = mSimpleRepository
                .addFollow(pfId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        objectBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (objectBean.code == 0) {
                                mView.addFollowResult(pfId);
                            } else {
                                mView.showLoadingError(objectBean.message);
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

                            // A failed follow only shows the wrapped throwable message; no row
                            // changes.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);
    }
}
