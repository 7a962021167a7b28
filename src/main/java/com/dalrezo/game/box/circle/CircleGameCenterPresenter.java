/*
 * Loads a game circle's info and toggles following for a CircleGameCenterContract.View, using the
 * repository and scheduler provider obtained from Injection. Each request runs on the io
 * scheduler, delivers on the ui scheduler and is added to one CompositeDisposable, which
 * unsubscribe clears to cancel whatever is still running. Every result first checks isActive, then
 * turns a code of 0 into the success view call and any other code, or an error, into
 * showLoadingError.
 */
package com.dalrezo.game.box.circle;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CircleGameCenterPresenter implements CircleGameCenterContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final CircleGameCenterContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every request's disposable; clear() disposes them but leaves the container usable, so
     * requests made after an unsubscribe can still be added and cancelled.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public CircleGameCenterPresenter(Context context, @NonNull CircleGameCenterContract.View view) {

        mSimpleRepository = Injection.provideSimpleRepository(context);
        mSchedulerProvider = Injection.provideSchedulerProvider();
        mCompositeDisposable = new CompositeDisposable();
        mView = view;

    }

    /**
     * Has no body, so resuming does not reload anything.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getGameInfo(final boolean showLoadingUI, String userId, final String group_type_id) {
        // When showLoadingUI is true the indicator is turned on here and off again in both the
        // success and error branches, but only if the view is still active.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getGameInfo(userId, group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(basicBean -> {

                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A response code of 0 counts as success and its data goes to showGameInfo;
                    // any other code shows the response message instead.
                    if (basicBean.code == 0){
                        mView.showGameInfo(basicBean.data);
                    } else {
                        mView.showLoadingError(basicBean.message);
                    }

                }, throwable -> {
                    // Failures are logged even when the view is no longer active, then reported
                    // with the text from ThrowableUtil.wrapperMessage.
                    Log.w(Log.TAG, throwable);

                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));

                });

        // Tracked so unsubscribe can cancel it.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void follow(final boolean showLoadingUI, final String group_type_id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.follow(group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(basicBean -> {

                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (basicBean.code == 0){
                        // On success the view is told only which group was toggled; neither the
                        // request nor the result carries a follow or unfollow direction.
                        mView.showFollowResult(group_type_id);
                    } else {
                        mView.showLoadingError(basicBean.message);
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

        // Added like getGameInfo's request, so a pause also cancels a pending follow.
        mCompositeDisposable.add(disposable);
    }

}
