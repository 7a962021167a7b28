/*
 * Submits a name and card number for the logged-in user and, on success, copies them into the
 * in-memory user and the local user store. binding reads the user id from preferences, runs the
 * request on the io scheduler and handles the reply on the ui scheduler. It reports to the view
 * through the loading indicator, an error message or bindResult. Every request's Disposable goes
 * into one CompositeDisposable that unsubscribe clears, dropping any reply still in flight.
 */
package com.dalrezo.game.box.personal;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RealNameAuthenticationPresenter implements RealNameAuthenticationContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final RealNameAuthenticationContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public RealNameAuthenticationPresenter(@NonNull UserRepository userRepository, @NonNull SimpleRepository simpleRepository,
                                           @NonNull RealNameAuthenticationContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Registers itself with the view, so constructing this presenter is what gives the
        // fragment its mPresenter.
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getVerifyCode(boolean showLoadingUI, String voucher) {

    }

    @Override
    public void binding(boolean showLoadingUI, String realName, String card) {

        // The user id is read fresh from preferences on each call rather than stored in the
        // presenter.
        final String mUserId = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);

        // The same showLoadingUI flag is captured by both callbacks, so the indicator is hidden
        // only if it was shown here.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.bindIdCard(realName, card, mUserId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        bean -> {

                            if (!mView.isActive()) {
                                return;
                            }

                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            // Only code 0 counts as success; any other code shows the server's
                            // message, and showLoadingError ignores an empty one.
                            if (bean.code == 0) {

                                MyApplication.mUser.setRealName(realName);
                                MyApplication.mUser.setIdCard(card);
                                // The updated user object is written to local storage before
                                // bindResult so the stored copy matches before the screen closes.
                                mUserRepository.insertOrUpdateUser(MyApplication.mUser, 0);

                                mView.bindResult();
                            } else {
                                mView.showLoadingError(bean.message);
                            }
                        }, throwable -> {
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Loading failed
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the current requests but leaves the container usable, so binding still
        // works after a pause and resume.
        mCompositeDisposable.clear();
    }
}
