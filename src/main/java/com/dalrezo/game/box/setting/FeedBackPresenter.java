/*
 * Sends a feedback submission (picture paths, text content and extra info) to the repository and
 * reports the outcome to its view. The constructor registers the presenter with the view.
 * publishFeedBack then runs the repository call on the io scheduler and delivers the reply on the
 * ui scheduler. Every subscription goes into one CompositeDisposable, which unsubscribe clears so
 * pending replies are dropped; subscribe and result do nothing.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FeedBackPresenter implements FeedBackContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final FeedBackContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public FeedBackPresenter(@NonNull SimpleRepository simpleRepository,
                             @NonNull FeedBackContract.View view,
                             @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // This runs last in the constructor, so the view receives a presenter whose fields are
        // already set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int result) {

    }

    @Override
    public void publishFeedBack(boolean showLoadingUI,List<String> paths,String content,String info) {
        // The indicator is shown only when asked, and both callbacks hide it under the same flag,
        // so show and hide stay paired.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.publishFeedBack(paths,content,info)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        (response) -> {
                            // A view that is no longer active gets no updates, not even the hiding
                            // of the indicator.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 is success; any other code shows the server's message as an
                            // error.
                            if (response.code == 0) {//反馈成功
                                mView.showPublishResult();
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        (throwable) -> {
                            // The failure is logged before the active check, so it is recorded
                            // even when the view is gone.
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        // The subscription is kept so that unsubscribe can dispose it if the view goes away before
        // the reply arrives.
        mCompositeDisposable.add(disposable);
    }

}
