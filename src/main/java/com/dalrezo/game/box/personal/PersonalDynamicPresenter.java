/*
 * Loads a page of personal dynamic entries from the repository for the view. The request runs on
 * the io scheduler and its result is delivered on the ui scheduler. The constructor hands itself
 * to the view through setPresenter, and every request's subscription is kept in
 * mCompositeDisposable until unsubscribe clears it. Results reach the view only while isActive()
 * is true. A code of 0 with non-null data shows the list, any other code shows the server message,
 * and a stream error shows a message built from the throwable.
 */
package com.dalrezo.game.box.personal;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PersonalDynamicPresenter implements PersonalDynamicContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final PersonalDynamicContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public PersonalDynamicPresenter(@NonNull SimpleRepository simpleRepository, @NonNull PersonalDynamicContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // The view receives its presenter during construction, so it must be able to accept the
        // call before any request is made.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the current subscriptions but leaves the container usable, so
        // getDynamicList can still be called after unsubscribe.
        mCompositeDisposable.clear();
    }

    @Override
    public void getDynamicList(boolean showLoadingUI, String id, String pfId, int page) {

        // The indicator is turned on only under showLoadingUI, and each callback below turns it
        // off under the same flag, which keeps on and off paired.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getPersonalDynamicList(id, pfId, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        response -> {

                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                // An inactive view is left untouched, and that includes leaving
                                // the loading indicator as it is.
                                return;
                            }

                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (response.code == 0) {
                                // A code of 0 with null data shows nothing and reports no error
                                // either.
                                if (response.data != null) {
                                    mView.showDynamicList(response.data);
                                }
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },

                        // onError
                        throwable -> {

                            // The error is logged before the active check, so it is recorded even
                            // when the view is gone.
                            Log.w(Log.TAG, throwable);
                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                return;
                            }

                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }
                );

        mCompositeDisposable.add(disposable);
    }
}
