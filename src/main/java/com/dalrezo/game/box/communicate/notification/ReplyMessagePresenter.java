/*
 * Fetches reply notifications from SimpleRepository one page at a time, on the io scheduler, and
 * delivers them on the ui scheduler to the view. Each request's Disposable is kept in
 * mCompositeDisposable, so unsubscribe drops every pending result. Each response reaches the
 * view's showList as one of three values: the data on code 0, an empty list on any other code, or
 * null on an error.
 */
package com.dalrezo.game.box.communicate.notification;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 时刻(动态消息) 回复通知通知列表
 */
public class ReplyMessagePresenter implements ReplyMessageContract.Presenter {

    @NonNull
    private final ReplyMessageContract.View mView;

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every request still in flight; clear() disposes them but keeps the container usable
     * for later adds.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public ReplyMessagePresenter(@NonNull SimpleRepository simpleRepository, @NonNull ReplyMessageContract.View view,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registers itself with the view, which gets its presenter only through this call.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Uses clear rather than dispose, so getList can keep adding requests after a pause.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String userId) {
        // Only refreshes show the indicator; load-more requests pass false.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getReplyNotification(numberOfPage, userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        response -> {
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 is success, matching RemoteAPICode.SUCCESS.
                            if (response.code == 0) {
                                mView.showList(response.data);
                            } else {
                                Log.w(response.message);
                                // A non-zero code becomes an empty list, which the view treats as
                                // an empty result that ends paging rather than as a failure.
                                mView.showList(new ArrayList<>(0));
                            }
                        },
                        // onError
                        throwable -> {
                            // The error is logged before the active check, so it is recorded even
                            // if the view is skipped.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            // null tells showList the request failed, so the view shows the
                            // load-more failure state.
                            mView.showList(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }
}
