/*
 * Sends a new moment (a list of files, text content and a group type id) through the repository
 * and reports the outcome to the publish view. publish can turn on the view's loading indicator,
 * runs the repository request on the io scheduler and handles its reply on the ui scheduler. A
 * reply with code 0 calls showPublishResult; any other code, or an error, shows a message instead.
 * Each subscription is kept in a CompositeDisposable that unsubscribe clears, so a pending publish
 * is dropped once the view stops listening.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class PublishMomentPresenter implements PublishMomentContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final PublishMomentContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * The presenter registers itself with the view here, so the view holds this presenter as soon
     * as it is built.
     */
    public PublishMomentPresenter(@NonNull SimpleRepository simpleRepository, @NonNull PublishMomentContract.View view,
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
        // clear disposes the pending requests but leaves the container usable, so publish can
        // still be called afterwards.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void publish(boolean showLoadingUI, List<File> files, String content, String group_type_id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.publishMoment(files, content, group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // A reply for a view that is no longer active is ignored, and so is the
                    // indicator reset.
                    if (!mView.isActive()) {
                        return;
                    }
                    // The indicator is only turned off when this call turned it on.
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        mView.showPublishResult();
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }
}
