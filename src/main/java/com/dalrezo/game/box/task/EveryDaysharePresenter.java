/*
 * Connects the daily share view to the repository with RxJava. Each request runs on the io
 * scheduler and delivers on the ui scheduler. A response code of 0 goes to the view's success
 * method, and any other code or a thrown error goes to showLoadingError. Every subscription is
 * held in one CompositeDisposable, which unsubscribe clears when the fragment pauses. The
 * constructor registers itself with the view, so it must be built before the view uses its
 * presenter.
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
 * Listens to user actions from the UI ({@link EveryDayShareFragment}), retrieves the data and updates
 * the UI as required.
 */
public class EveryDaysharePresenter implements EveryDayShareContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final EveryDayShareContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Collects every in-flight request. clear disposes them but keeps the container usable, so new
     * requests can be added after a resume.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public EveryDaysharePresenter(
            @NonNull SimpleRepository simpleRepository
            , @NonNull EveryDayShareContract.View view
            , @NonNull BaseSchedulerProvider schedulerProvider
    ) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Hands this presenter to the view. The fragment stores it here, and afterCreate depends
        // on that.
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * 获取任务数据
     */
    @Override
    public void getTask(final boolean showLoadingUI, int type) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // The loading indicator is turned off on both the success and error paths, but only when
        // this call turned it on.
        Disposable disposable = mSimpleRepository.getTask(type)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                    arrayBeanResponse -> {
                        if (!mView.isActive()) {
                            return;
                        }
                        if (showLoadingUI) {
                            mView.setLoadingIndicator(false);
                        }
                        // Only code 0 counts as success. Any other code shows the server's
                        // message, and showLoadingError drops it if the message is empty.
                        if (arrayBeanResponse.code == 0) {
                            mView.showTask(arrayBeanResponse.data);
                        } else {
                            mView.showLoadingError(arrayBeanResponse.message);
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
                        // The error is logged before the isActive check, so it is recorded even
                        // when the view would skip showing it.
                        mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    }
            );
        mCompositeDisposable.add(disposable);
    }

    /**
     * 根据type不同上传参数改变   任务完成后领取奖励
     */
    @Override
    public void toGetIntegral(final boolean showLoadingUI, int type, int status, String taskId, final int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // The status goes to the server unchanged, so the caller decides whether this reports a
        // finished task (0) or claims its reward (1).
        Disposable disposable = mSimpleRepository.getIntegralOrTask(type,status,taskId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (response.code == 0) {
                                // The position is returned as given, with no check that the list
                                // still has that row.
                                mView.showGetIntegResult(position);
                            } else {
                                mView.showLoadingError(response.message);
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
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }
}
