/*
 * Drives a sign-in screen that logs in with an account and verification code, requests
 * verification codes, and handles third-party login with an optional phone check. Every public
 * action follows one pattern: it optionally turns on the view's loading indicator, runs a
 * SimpleRepository request on the io scheduler, delivers the result on the ui scheduler, and adds
 * the Disposable to one shared CompositeDisposable. Each callback drops the result if the view is
 * no longer active, hides the indicator only if this call showed it, and treats a response code of
 * 0 as success and any other code as an error whose message is shown. Successful logins save the
 * user through UserRepository, and the code login also signs in to the IM helper and registers a
 * push alias. Calling unsubscribe cancels every request still in flight.
 */
package com.dalrezo.game.box.login;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.push.PushHelper;
import com.amlzq.android.push.TagAliasBean;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;
import com.dalrezo.game.box.lib.easemob.IMHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SignInByDCPresenter implements SignInByDCContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final SignInByDCContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every request subscription this presenter starts so that unsubscribe can cancel them
     * together; it is created once in the constructor and shared by all actions.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public SignInByDCPresenter(@NonNull UserRepository userRepository,
                               @NonNull SimpleRepository simpleRepository,
                               @NonNull SignInByDCContract.View view,
                               @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registration with the view comes last, after every field is assigned, so the view
        // receives a presenter whose collaborators are already set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // empty
    }

    @Override
    public void unsubscribe() {
        // clear disposes every pending request but, unlike dispose, leaves the container usable,
        // so requests started afterwards can still be added and cancelled.
        mCompositeDisposable.clear();
    }

    /**
     * No request or result codes are handled; the body is empty.
     */
    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Requests a verification code for the voucher; a response code of 0 starts the view's
     * countdown, and any other code shows the server message.
     */
    @Override
    public void getVerifyCode(boolean showLoadingUI, String voucher) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getVerifyCode(voucher)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            // The view may not be able to handle UI updates anymore.
                            if (!mView.isActive()) {
                                return;
                            }
                            // The flag is captured from the call, so the indicator is hidden only
                            // if this same call turned it on; a call made with false leaves an
                            // indicator from another request untouched.
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (response.code == 0) {
                                mView.startVerifyCodeCountDown();
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        throwable -> {
                            // The failure is logged before the active check, so it is recorded
                            // even after the view has gone.
                            Log.w(Log.TAG, throwable);
                            // The view may not be able to handle UI updates anymore.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // ThrowableUtil turns the exception into display text instead of
                            // showing the raw message.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });

        // Tracking the subscription lets unsubscribe cancel it if the screen goes away before the
        // response arrives.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Logs in with account, verification code and password. Success runs four steps in order: IM
     * login, push alias registration, showing the user, and saving the user; if the view is
     * inactive when the response arrives, none of them run.
     */
    @Override
    public void loginProcess(boolean showLoadingUI, String account, String code, String pwd) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .loginByCode(account, code, pwd)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            // The view may not be able to handle UI updates anymore.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (response.code == 0) {
                                // The returned user id is passed as both the IM account and the IM
                                // password.
                                login2IM(response.data.getUserId(), response.data.getUserId());
                                login2Push(response.data.getUserId());
                                mView.showResult(response.data);
                                // The user is saved with a second argument of 0, the same value
                                // every login path in this presenter passes.
                                mUserRepository.insertOrUpdateUser(response.data, 0);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
                            // The view may not be able to handle UI updates anymore.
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

    /**
     * Logs in with a third-party uid and login type; unlike loginProcess, success does not sign in
     * to IM or register a push alias.
     */
    @Override
    public void thirdpartyLogin(boolean showLoadingUI, String uid, String loginType) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .thirdpartyLogin(uid, loginType)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ObjectBean<UserInfo>>() {
                               @Override
                               public void accept(ObjectBean<UserInfo> userObjectBean) throws Exception {

                                   if (!mView.isActive()) {
                                       return;
                                   }
                                   if (showLoadingUI) {
                                       mView.setLoadingIndicator(false);
                                   }
                                   // A code of 0 splits on the data: with a user it shows and
                                   // saves it; with null data the account is treated as new. For
                                   // example, code 0 with null data calls isNewUser, while code 5
                                   // shows the server message.
                                   if (userObjectBean.code == 0) {
                                       if (userObjectBean.data != null) {
                                           mView.showResult(userObjectBean.data);
                                           mUserRepository.insertOrUpdateUser(userObjectBean.data, 0);
                                       }else{
                                           // Nothing is saved on this branch, since there is no
                                           // user to store.
                                           mView.isNewUser();
                                       }
                                   } else {
                                       mView.showLoadingError(userObjectBean.message);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.w(Log.TAG, throwable);

                                // The view may not be able to handle UI updates anymore.
                                if (!mView.isActive()) {
                                    return;
                                }
                                if (showLoadingUI) {
                                    mView.setLoadingIndicator(false);
                                }
                                mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            }
                        });
        mCompositeDisposable.add(disposable);
    }



    /**
     * Completes a third-party login by pairing it with a phone number and code; a response code of
     * 0 always shows and saves the returned data, with no null check and no new-user branch.
     */
    @Override
    public void thirdpartyLoginCheckoutPhone(boolean showLoadingUI, String uid, String loginType, String phone, String code) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // The fifth argument is an empty string on every call made from this presenter.
        Disposable disposable = mSimpleRepository
                .thirdpartyLoginCheckoutPhone(uid, loginType,phone, code,"")
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ObjectBean<UserInfo>>() {
                               @Override
                               public void accept(ObjectBean<UserInfo> userObjectBean) throws Exception {


                                   // The view may not be able to handle UI updates anymore.
                                   if (!mView.isActive()) {
                                       return;
                                   }
                                   if (showLoadingUI) {
                                       mView.setLoadingIndicator(false);
                                   }
                                   if (userObjectBean.code == 0) {
                                       mView.showResult(userObjectBean.data);
                                       mUserRepository.insertOrUpdateUser(userObjectBean.data, 0);
                                   } else {
                                       mView.showLoadingError(userObjectBean.message);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.w(Log.TAG, throwable);
                                if (!mView.isActive()) {
                                    return;
                                }
                                if (showLoadingUI) {
                                    mView.setLoadingIndicator(false);
                                }
                                // This path shows the exception's own getMessage text instead of
                                // passing it through ThrowableUtil as the other actions do.
                                mView.showLoadingError(throwable.getMessage());
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Uses the same repository call as getVerifyCode and differs only on success, where it starts
     * the phone-check countdown instead of the sign-in one.
     */
    @Override
    public void getCheckoutPhoneCode(boolean showLoadingUI, String voucher) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getVerifyCode(voucher)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            // The view may not be able to handle UI updates anymore.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (response.code == 0) {
                                mView.startCheckoutPhoneCodeCountDown();
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
                            // The view may not be able to handle UI updates anymore.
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

    /**
     * Thin wrapper over the IMHelper singleton; the outcome of the IM login is not observed here.
     */
    private void login2IM(String account, String password) {
        IMHelper.getInstance().login(account, password);
    }

    /**
     * Builds an alias request whose alias is the account and hands it to PushHelper with the
     * current application context.
     */
    private void login2Push(String account) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.alias = account;
        // PushHelper.sequence is a static counter shared by every caller; it is incremented before
        // use so this request carries a number one higher than the last one issued, and that same
        // value goes to handleAction.
        PushHelper.sequence++;
        tagAliasBean.isAliasAction = true;
        PushHelper.getInstance().handleAction(ContextHolder.getContext(), PushHelper.sequence, tagAliasBean);
    }

}
