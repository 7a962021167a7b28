/*
 * Presenter for the new-hand task screen, connecting its view to the simple and user repositories.
 * Each request method can turn on the view's loading indicator, runs its repository call on the io
 * scheduler and delivers the result on the ui scheduler. Results are dropped if the view is no
 * longer active. Response code 0 goes to the matching success method on the view; any other code,
 * or a thrown error, goes to showLoadingError. Every request's subscription goes into one
 * CompositeDisposable, which unsubscribe clears, and saveUser hands a user straight to the user
 * repository.
 */
package com.dalrezo.game.box.task;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Description : 新手任务任务页面
 */

public class NewHandPresenter implements NewHandContract.Presenter {
    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final NewHandContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds the subscriptions from task, toGetIntegral and bindingWeiXin so that unsubscribe can
     * cancel them all together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public NewHandPresenter(@NonNull UserRepository userRepository,
                            @NonNull SimpleRepository simpleRepository,
                            @NonNull NewHandContract.View view,
                            @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();
        // Gives this presenter to the view during construction, so the view is wired up before any
        // request method can run.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests but leaves the container usable, so requests started
        // after a pause can still be added.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Loads the new-hand task list. Both callbacks capture the same showLoadingUI flag, so they
     * turn the indicator off only when this call turned it on.
     */
    @Override
    public void task(boolean showLoadingUI) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getNewsTask()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // A result that arrives after the view went inactive is dropped, and the
                    // indicator is not reset either.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Response
                    if (response.code == 0) {
                        // Code 0 means success, and response.data is passed to showTask unchanged.
                        mView.showTask(response.data);
                    } else {
                        // Any non-zero code shows the server's message instead.
                        mView.showLoadingError(response.message);
                    }

                }, throwable -> {
                    // Logging comes before the active check, so failures are recorded even when
                    // the view is gone.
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

    /**
     * Claims points or completes a task for the given type and status. position is not sent to the
     * server; it is passed back to showGetIntegResult so the view knows which row to update.
     */
    @Override
    public void toGetIntegral(boolean showLoadingUI, int type, int status, int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getNewsHandIntegralOrTask(type,status)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Response
                    if (response.code == 0) {
                        mView.showGetIntegResult(position);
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
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends only user.getWechat() to the server, so a null user throws before any request starts.
     * On success the whole user object and the position go to showBindResult.
     */
    @Override
    public void bindingWeiXin(boolean showLoadingUI, UserInfo user, int position) {
        if (showLoadingUI) {
            // Passes the flag itself, which is always true inside this branch.
            mView.setLoadingIndicator(showLoadingUI);
        }
        mCompositeDisposable.add(mSimpleRepository.bindingWeiXin(user.getWechat())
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
                        mView.showBindResult(user,position);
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
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                }));
    }

    /**
     * Delegates to the user repository. No scheduler is applied here, unlike the network calls
     * above.
     */
    @Override
    public void saveUser(UserInfo user) {
        mUserRepository.insertOrUpdateUser(user);
    }

}
