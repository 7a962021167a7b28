/*
 * Runs the verification-code, bind and unbind requests for the phone screen. Each request shows
 * the loading indicator if asked, runs the repository call on the io scheduler and delivers the
 * result on the ui scheduler. It then hides the indicator and either reports success to the view
 * or shows the server message or wrapped error. All subscriptions share one CompositeDisposable,
 * which unsubscribe clears when the view pauses. Bind and unbind also update the global user's
 * phone and save it before notifying the view.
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

public class ChangeOrBinDingPhonePresenter implements ChangeOrBinDingPhoneContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final ChangeOrBinDingPhoneContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Collects every in-flight request; clear disposes them but keeps the container usable for
     * later requests.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public ChangeOrBinDingPhonePresenter(@NonNull UserRepository userRepository, @NonNull SimpleRepository simpleRepository,
                                         @NonNull ChangeOrBinDingPhoneContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Constructing the presenter also registers it with the view, so no separate setPresenter
        // call is needed.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Disposing stops both callbacks, so a request cut off here never hides the loading
        // indicator or reaches the view.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * voucher is the phone the code is sent to, as passed from the view's click handler.
     */
    @Override
    public void getVerifyCode(boolean showLoadingUI, String voucher) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable subscription = mSimpleRepository.getVerifyCode(voucher)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                return;
                            }
                            // showLoadingUI is captured from the call, so the indicator is hidden
                            // only when this call showed it.
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // A code of 0 means success; any other code shows the server message,
                            // which the view skips if it is empty.
                            if (bean.code == 0) {
                                mView.startVerifyCodeCountDown();
                            } else {
                                mView.showLoadingError(bean.message);
                            }
                        }, throwable -> {
                            // Network or parsing failures log the throwable and, after the same
                            // active check, show a message built from it.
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
        mCompositeDisposable.add(subscription);
    }

    @Override
    public void binding(boolean showLoadingUI, String phone, String code) {
        // The user id is read from preferences at call time and sent along with the phone and
        // code.
        String id = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable subscription = mSimpleRepository.binDingPhone(phone, code, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // On success the in-memory user gets the new phone and is saved, and
                            // only then does the view close with that phone.
                            if (bean.code == 0) {
                                //更新用户信息
                                MyApplication.mUser.setPhone(phone);
                                mUserRepository.insertOrUpdateUser(MyApplication.mUser, 0);
                                mView.binDingResult(phone);
                            } else {
                                mView.showLoadingError(bean.message);
                            }
                        }, throwable -> {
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
        mCompositeDisposable.add(subscription);
    }

    @Override
    public void unBind(boolean showLoadingUI, String phone, String code) {
        // Unlike binding, no user id is sent, only the bound phone and the code sent to it.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable subscription = mSimpleRepository.unBindPhone(phone, code)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                            // The view may not be able to handle UI updates anymore
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (bean.code == 0) {
                                // An empty phone marks the user as unbound, in memory and in
                                // storage, before the view switches to binding mode.
                                MyApplication.mUser.setPhone("");
                                mUserRepository.insertOrUpdateUser(MyApplication.mUser, 0);
                                mView.unBindResult();
                            } else {
                                mView.showLoadingError(bean.message);
                            }
                        }, throwable -> {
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
        mCompositeDisposable.add(subscription);
    }
}
