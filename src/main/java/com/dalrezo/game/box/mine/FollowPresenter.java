/*
 * Runs the follow-list requests for a FollowContract.View. It fetches pages of followed users and
 * sends unfollow requests through SimpleRepository, doing the work on the io scheduler and
 * delivering results on the ui scheduler. The constructor registers this presenter with the view,
 * so creating it is what wires the view to it. Every subscription is collected in one
 * CompositeDisposable, which unsubscribe clears.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 展示逻辑与View交互的代理类.
 */
public class FollowPresenter implements FollowContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final FollowContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public FollowPresenter(@NonNull SimpleRepository simpleRepository, @NonNull FollowContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Calls back into the view before the constructor returns. The view should therefore
        // expect setPresenter during construction.
        mView.setPresenter(this);
    }

    /**
     * Does nothing, so no data loads here. The view starts loading through its own refresh.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // RxJava's clear disposes the pending requests but leaves the container usable, so later
        // requests can still be added. Disposed requests never reach the view.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * When showLoadingUI is true, the indicator is switched on here and switched off in both the
     * success and the error path. If the view is inactive, the indicator is left as it is.
     */
    @Override
    public void getFollow(boolean showLoadingUI, int page) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getFollow(page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A code of 0 marks success, and the page's data goes to the view. Any other
                    // code shows the server's message instead.
                    if (bean.code == 0) {
                        mView.showFollow(bean.data);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Turns the throwable into a readable message for the view after logging it.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void unFollow(boolean showLoadingUI, String fansId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // user/addfans follows, or unfollows a user already followed.
        Disposable disposable = mSimpleRepository.addFollow(fansId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // Runs only for a live view. This keeps the indicator and row changes away
                    // from a view that is inactive.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        // Passes back the fansId captured when the request was made, so the view
                        // removes the right row even if the list has changed meanwhile.
                        mView.unFollowResult(fansId);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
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
}
