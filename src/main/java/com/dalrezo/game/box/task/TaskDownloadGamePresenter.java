/*
 * Runs the screen's two repository requests, loading tasks and claiming a task's points, and hands
 * each result to the view. Each request runs on the io scheduler, reports on the ui scheduler and
 * is added to one CompositeDisposable, which unsubscribe clears. A response with code 0 goes to
 * showTask or showGetIntegResult, while any other code or a thrown error ends in showLoadingError.
 * The constructor registers the presenter with its view through setPresenter.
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
 * Listens to user actions from the UI ({@link TaskDownloadGameFragment}), retrieves the data and updates the
 * UI as required.
 */
public class TaskDownloadGamePresenter implements TaskDownloadGameContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final TaskDownloadGameContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every running request; clear disposes them but leaves the container usable, so
     * requests started after a pause are still tracked.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public TaskDownloadGamePresenter(@NonNull SimpleRepository simpleRepository, @NonNull TaskDownloadGameContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Wires the view to this presenter, so the view can call getTask once it is created.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Disposing stops the pending callbacks, so no result of an earlier request reaches the
        // view after a pause.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getTask(boolean showLoadingUI, int type) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        final TaskDownloadGamePresenter presenter = this;
        Disposable disposable = mSimpleRepository.getTask(type)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // Checked before touching the view, so a result for an inactive view is
                    // dropped, along with the indicator reset.
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    // Only code 0 counts as success; response.data is passed on as is, and a null
                    // list makes the view show a load failure.
                    if (response.code == 0) {
                        presenter.mView.showTask(response.data);
                    } else {
                        presenter.mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // Logged even when the view is inactive; ThrowableUtil turns the throwable
                    // into the message shown.
                    Log.w(Log.TAG, throwable);
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // Added to the shared container so unsubscribe can cancel it.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void toGetIntegral(boolean showLoadingUI, int type, int status, String taskId, int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        final TaskDownloadGamePresenter presenter = this;
        Disposable disposable = mSimpleRepository.getIntegralOrTask(type, status,taskId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    if (response.code == 0) {
                        // Only the position is passed back; the view looks up the row and its
                        // reward itself.
                        presenter.mView.showGetIntegResult(position);
                    } else {
                        presenter.mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // Tracked like the task request, so a pause also cancels a claim in flight.
        mCompositeDisposable.add(disposable);
    }
}
