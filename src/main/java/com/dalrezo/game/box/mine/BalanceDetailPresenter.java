/*
 * Loads balance detail pages from SimpleRepository on the io scheduler and hands each reply to the
 * view on the ui scheduler. Every request's Disposable goes into one CompositeDisposable, so
 * unsubscribe cancels all in-flight pages at once; the fragment calls it before each refresh and
 * in onDestroyView.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BalanceDetailPresenter implements BalanceDetailContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BalanceDetailContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public BalanceDetailPresenter(@NonNull SimpleRepository simpleRepository,
                                  @NonNull BalanceDetailContract.View view,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // The view obtains mPresenter only through this call, and the fragment uses it as soon as
        // afterCreate runs.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, cancels current requests but leaves the container usable, so
        // requests made after a refresh are still tracked.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getBalanceDetail(final boolean showLoadingUI, int page) {
        // The fragment passes false for load-more, so the spinner is then neither shown nor hidden
        // and the adapter footer shows progress.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .balanceDetail(page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            // A non-zero code is an error reply: its message is toasted and null
                            // is passed so the fragment marks load-more as failed.
                            if (response.code == 0) {
                                mView.showBalanceDetailList(response.data);
                            } else {
                                mView.showLoadingError(response.message);
                                mView.showBalanceDetailList(null);
                            }
                        },
                        throwable -> {
                            // Logged before the isActive check, so failures are recorded even when
                            // the view would ignore them.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showBalanceDetailList(null);
                        });
        mCompositeDisposable.add(disposable);
    }
}
