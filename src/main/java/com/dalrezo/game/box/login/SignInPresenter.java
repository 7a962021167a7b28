/*
 * Drives the sign-in screen: each public request method shows the view's loading indicator when
 * asked, runs a repository call on the io scheduler and delivers the answer to the view on the ui
 * scheduler. Every subscription goes into one CompositeDisposable, so unsubscribe cancels all
 * pending requests at once. A successful account login also signs into the IM helper and registers
 * the user id as a push alias. Successful logins store the returned user through UserRepository.
 * Answers that arrive after the view reports inactive are dropped, including the indicator update.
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

public class SignInPresenter implements SignInContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final SignInContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every in-flight request; unsubscribe clears it rather than disposing it, so later
     * requests can still be added.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * Registers itself with the view through setPresenter, so the view must be able to take that
     * call while this constructor is still running.
     */
    public SignInPresenter(@NonNull UserRepository userRepository,
                           @NonNull SimpleRepository simpleRepository,
                           @NonNull SignInContract.View signInView,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = signInView;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        mView.setPresenter(this);
    }

    /**
     * Nothing starts on subscribe; requests begin only when the view calls one of the request
     * methods.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes every pending request, so none of their consumers run afterwards, yet the
        // container stays open for new requests when the view comes back.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Logs in with a username and password. The showLoadingUI flag is captured by both consumers,
     * so the indicator is hidden only when this call showed it.
     */
    @Override
    public void loginProcess(boolean showLoadingUI, String username, String pwd) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.login(username,pwd)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ObjectBean<UserInfo>>() {
                    @Override
                    public void accept(ObjectBean<UserInfo> userObjectBean) throws Exception {
                        // The active check comes before hiding the indicator, so a view that has
                        // gone away gets no calls at all.
                        if (!mView.isActive()) {
                            return;
                        }
                        if (showLoadingUI) {
                            mView.setLoadingIndicator(false);
                        }

                        // A code of 0 marks success; any other code carries a server message that
                        // is shown as the error, and nothing is stored.
                        if (userObjectBean.code == 0) {
                            UserInfo user = userObjectBean.data;
                            // The IM and push logins are started before the view is shown the
                            // user, and their outcome is not awaited here.
                            login2IM(user.getUserId(), user.getPassWord());
                            login2Push(user.getUserId());

                            mView.showResult(user);
                            Log.d("头像=="+user.getAvatar());
                            // The user is saved after the view is updated; the second argument is
                            // 0 at every call in this class.
                            mUserRepository.insertOrUpdateUser(user, 0);

                        } else {
                            mView.showLoadingError(userObjectBean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged before the active check, so failures are recorded
                        // even when the view is gone.
                        Log.w(Log.TAG, throwable);
                        if (!mView.isActive()) {
                            return;
                        }
                        if (showLoadingUI) {
                            mView.setLoadingIndicator(false);
                        }

                        // ThrowableUtil.wrapperMessage turns the throwable into the text shown to
                        // the user.
                        mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Logs in with an external account uid and login type. Unlike loginProcess, it does not start
     * the IM or push logins.
     */
    @Override
    public void thirdpartyLogin(boolean showLoadingUI, String uid, String loginType) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.thirdpartyLogin(uid,loginType)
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

                        if (userObjectBean.code == 0) {
                            // A success code with no data counts as an account not yet known: the
                            // view is told through isNewUser, and nothing is saved.
                            if(userObjectBean.data!=null){
                                mView.showResult(userObjectBean.data);
                                mUserRepository.insertOrUpdateUser(userObjectBean.data, 0);

                            }else {
                                //新用户
                                mView.isNewUser();

                            }
                        } else {
                            mView.showLoadingError(userObjectBean.message);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(Log.TAG, throwable);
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
     * Sends the external uid and login type together with a phone number, code and password. On a
     * 0 code the returned data is shown and saved directly.
     */
    @Override
    public void thirdpartyLoginCheckoutPhone(boolean showLoadingUI, String uid, String loginType, String phone, String code, String pwd) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.thirdpartyLoginCheckoutPhone(uid,loginType,phone,code,pwd)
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

                        if (userObjectBean.code == 0) {
                            mView.showResult(userObjectBean.data);
                            mUserRepository.insertOrUpdateUser(userObjectBean.data, 0);

                        } else {
                            mView.showLoadingError(userObjectBean.message);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(Log.TAG, throwable);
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
     * Requests a verification code for the given voucher string. A 0 code starts the view's
     * countdown, and any other code shows the server message.
     */
    @Override
    public void getVerifyCode(boolean showLoadingUI, String voucher) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getVerifyCode(voucher)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    if (response.code == 0) {
                        mView.startVerifyCodeCountDown();
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // This error path passes the throwable's own message, not the wrapped text
                    // that the other request methods use.
                    mView.showLoadingError(throwable.getMessage());
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Reads a stored user by id from UserRepository. The answer offers isPresent and get, and an
     * empty answer only hides the indicator, with no message and no view update.
     */
    private void getUserInfo(boolean showLoadingUI, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mUserRepository.getUser(id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (response.isPresent()) {
                                mView.showResult(response.get());
                            }
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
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


    /***********自定义Utils,帮助的方法************************/

    private void login2IM(String account, String password) {
        // Forwards the account and password to the IM helper singleton; no result is observed
        // here.
        IMHelper.getInstance().login(account, password);
    }

    /**
     * Builds an alias request that sets the account as the push alias with action 2, and hands it
     * to the push helper together with the application context.
     */
    private void login2Push(String account) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.alias = account;

        // PushHelper.sequence is a shared static counter. It is incremented before the call, so if
        // it held 4 the request is sent with 5.
        PushHelper.sequence++;
        tagAliasBean.isAliasAction = true;
        PushHelper.getInstance().handleAction(ContextHolder.getContext(), PushHelper.sequence, tagAliasBean);
    }

}
