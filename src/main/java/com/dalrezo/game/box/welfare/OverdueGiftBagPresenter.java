/*
 * Loads the current user's gift packs from SimpleRepository on the io scheduler and hands each
 * result to the view on the ui scheduler. Every request's subscription goes into one
 * CompositeDisposable. unsubscribe clears it, so in-flight results are dropped, and subscribe does
 * nothing. The constructor registers the presenter with its view, so the view can call
 * getMyGiftBag once construction is done.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Listens to user actions from the UI ({@link OverdueGiftBagFragment}), retrieves the data and updates the
 * UI as required.
 */
public class OverdueGiftBagPresenter implements GiftBagContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final UserRepository mUserRepository;

    @NonNull
    private final OverdueGiftBagContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds the disposable of each request. clear() disposes them but keeps the container usable,
     * so requests made after a pause and resume are still tracked.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public OverdueGiftBagPresenter(
            @NonNull UserRepository userRepository,
            @NonNull SimpleRepository simpleRepository,
            @NonNull OverdueGiftBagContract.View view,
            @NonNull BaseSchedulerProvider schedulerProvider
    ) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // The view receives its presenter here. Building this object is what wires the two
        // together.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        ;
    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getMyGiftBag(boolean showLoadingUI, int type, int page) {
        // Only refreshes pass true. Load-more requests leave the swipe spinner untouched.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // The user id is read from preferences on every call, so a change of signed-in user
        // applies to the next request.
        String id = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
        Disposable disposable = mSimpleRepository
                .getMyGiftBag(id, type, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            // If the view is inactive, the result is dropped and the loading
                            // indicator is left as it was.
                            if (!mView.isActive()) {
                                // The view is not visible anymore
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 means success. The data is passed on as is, so a null list
                            // reaches showResult, which the fragment treats as a failed load.
                            if (response.code == 0) {
                                mView.showResult(response.data);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        }, throwable -> {
                            // Errors are logged before the isActive check, so they are recorded
                            // even when the view is gone.
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                // The view is not visible anymore
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        // Registered so that unsubscribe can cancel the request if it is still running.
        mCompositeDisposable.add(disposable);
    }
}
