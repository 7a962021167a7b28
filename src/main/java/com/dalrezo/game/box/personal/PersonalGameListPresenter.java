/*
 * Fetches a user's game list for the view: masterId is the logged-in user and userId is the user
 * being viewed. The request runs on the io scheduler and its result is delivered on the ui
 * scheduler, and each subscription is kept until unsubscribe clears it. Callbacks reach the view
 * only while isActive() is true. On a code of 0 the data is passed to showGameList even when it is
 * null, and the fragment treats a null list as a failed load.
 */
package com.dalrezo.game.box.personal;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PersonalGameListPresenter implements PersonalGameListContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final PersonalGameListContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private final CompositeDisposable mCompositeDisposable;

    public PersonalGameListPresenter(@NonNull SimpleRepository simpleRepository, @NonNull PersonalGameListContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // The view receives its presenter during construction, before any request is made.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear cancels pending requests but keeps the container usable for later getGameList
        // calls.
        mCompositeDisposable.clear();
    }

    @Override
    public void getGameList(boolean showLoadingUI, String masterId, String userId) {

        // The indicator is turned on only under showLoadingUI, and both callbacks turn it off
        // under the same flag.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getFriendGameList(masterId, userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        response -> {

                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                // An inactive view is left untouched, and the indicator stays as
                                // it is.
                                return;
                            }

                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (response.code == 0) {
                                // The data is passed on as it is, including null, and the view
                                // decides how to show it.
                                mView.showGameList(response.data);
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
