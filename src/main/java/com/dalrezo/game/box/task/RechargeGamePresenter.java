/*
 * Presenter for the recharge-game task screen, running two network requests: loading the task list
 * for a type, and claiming a task's reward by type, status and task id. Both requests run on the
 * io scheduler, deliver on the ui scheduler and drop their results if the view is inactive. Both
 * treat response code 0 as success and any other code as an error carrying the server's message.
 * Their subscriptions share one CompositeDisposable that unsubscribe clears. subscribe is empty,
 * so nothing reloads on resume. The constructor passes itself to the view through setPresenter.
 */
package com.dalrezo.game.box.task;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Description : 充值游戏任务页面
 */

public class RechargeGamePresenter implements RechargeGameContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final RechargeGameContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Shared by getTask and toGetIntegral so that unsubscribe cancels both kinds of request
     * together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public RechargeGamePresenter(@NonNull SimpleRepository simpleRepository,
                                 @NonNull RechargeGameContract.View view,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests but keeps the container usable for requests made
        // later.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Loads the tasks of the given type. If code 0 comes back with null data, the null still goes
     * to showTask, which the fragment treats as a failed load.
     */
    @Override
    public void getTask(boolean showLoadingUI, int type) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getTask(type)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // Drops the result, indicator reset included, once the view is inactive.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (response.code == 0) {
                        mView.showTask(response.data);
                    } else {
                        mView.showLoadingError(response.message);
                    }

                }, throwable -> {
                    // Logs before the active check, so errors are recorded even after the view is
                    // gone.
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

    @Override
    public void toGetIntegral(boolean showLoadingUI, int type, int status, String taskId, int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getIntegralOrTask(type, status, taskId)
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
                        // Success carries no data to the view; the view works out what changed
                        // from the row's own status.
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
                    // wrapperMessage turns the throwable into text for the view's error display.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

}
