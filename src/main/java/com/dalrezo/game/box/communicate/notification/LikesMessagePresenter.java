/*
 * Fetches pages of like notifications for a user and turns each outcome into a showList call on
 * the view. Requests run on the io scheduler and report on the ui scheduler. Every subscription
 * goes into one CompositeDisposable, so unsubscribe cancels all pending pages at once. The view
 * depends on three cases from here: a list on success, an empty list when the server returns a
 * non-zero code, and null when the request throws.
 */
package com.dalrezo.game.box.communicate.notification;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class LikesMessagePresenter implements LikesMessageContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final LikesMessageContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public LikesMessagePresenter(@NonNull SimpleRepository simpleRepository, @NonNull LikesMessageContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = simpleRepository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Registers with the view only after every field is set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear keeps the container reusable, so getList works again after unsubscribe.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getList(final boolean showLoadingUI, final int numberOfPage, String userId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getLikesNotification(numberOfPage, userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        data -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            // A non-zero code is logged and reported as an empty page, so the view
                            // ends paging instead of showing an error.
                            if (data.code == 0) {
                                mView.showList(data.data);
                            } else {
                                Log.w(data.message);
                                mView.showList(new ArrayList<>());
                            }
                        },
                        // onError
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // The error text is shown first, then null tells the view to mark the
                            // load-more as failed.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showList(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }
}
