/*
 * Carries out the password-reset requests for the view it is built with, through SimpleRepository.
 * getVerifyCode, checkVerifyCode and resetPwdProcess each run the repository call on the io
 * scheduler, deliver on the ui scheduler, and add the subscription to one CompositeDisposable that
 * unsubscribe clears. Every callback first returns if the view is no longer active, then hides the
 * loading indicator when that call showed it. Response code 0 counts as success, while any other
 * code, or a thrown error, becomes a message for showLoadingError. A successful checkVerifyCode
 * makes the view call back into resetPwdProcess.
 */
package com.dalrezo.game.box.login;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RetrievePwdPresenter implements RetrievePwdContract.Presenter {

    @NonNull
    private final RetrievePwdContract.View mView;

    /*********************
     *   REPOSITORY
     *********************/
    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every in-flight request, so a single clear cancels them all.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public RetrievePwdPresenter(@NonNull UserRepository userRepository,
                                @NonNull SimpleRepository simpleRepository,
                                @NonNull RetrievePwdContract.View view,
                                @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Registers with the view last, after every field is assigned, so the view never receives
        // a half-built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes the current requests but keeps the container usable, so requests made
        // after a later resume are still tracked.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getVerifyCode(final boolean showLoadingUI, String voucher) {
        // showLoadingUI is final so the callbacks can read it, and they hide the indicator only
        // when this call showed it.
        if (showLoadingUI) mView.setLoadingIndicator(true);

        Disposable disposable = mSimpleRepository
                .getVerifyCode(voucher)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // A result arriving after the view is gone is dropped before any widget is
                    // touched.
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    if (response.code == 0) {
                        mView.startVerifyCodeCountDown();
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // The error is logged before the activity check, so it is recorded even when
                    // the view has gone.
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkVerifyCode(final boolean showLoadingUI, String voucher, String code) {
        if (showLoadingUI) mView.setLoadingIndicator(true);

        Disposable disposable = mSimpleRepository
                .checkVerifyCode(voucher, code)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    // On code 0 the view rereads its fields and calls resetPwdProcess, chaining
                    // the two requests.
                    if (response.code == 0) {
                        // success
                        mView.startResetPwdProcess();
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);

    }

    @Override
    public void resetPwdProcess(final boolean showLoadingUI, String account, String pwd, String code) {
        if (showLoadingUI) mView.setLoadingIndicator(true);

        Disposable disposable = mSimpleRepository
                .resetPwd(account, pwd, code)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    // Code 0 lets the view close. Any other code keeps the screen open and shows
                    // the server message.
                    if (response.code == 0) {// success
                        mView.showResult();
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);

    }
}
