/*
 * Runs the comment-list and like requests for the review view on the scheduler provider's io
 * thread and delivers their results on its ui thread. Each request is kept in mCompositeDisposable
 * so that unsubscribe can clear them all when the view pauses. The constructor hands itself to the
 * view through setPresenter, so building the presenter is what wires the two together.
 */
package com.dalrezo.game.box.game.detail;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GameReviewPresenter implements GameReviewContract.Presenter {

    @NonNull private final SimpleRepository mSimpleRepository;
    @NonNull private final GameReviewContract.View mView;
    @NonNull private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull private CompositeDisposable mCompositeDisposable;

    public GameReviewPresenter(@NonNull SimpleRepository simpleRepository, @NonNull GameReviewContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        mView.setPresenter(this);
    }

    /**
     * Does nothing; lists are loaded only when the view calls getList.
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
    public void getList(boolean showLoadingUI, int numberOfPage, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // The spinner is turned off on both paths only when showLoadingUI was set, matching the
        // call that turned it on.
        Disposable disposable = mSimpleRepository.getComment(numberOfPage, 2, id)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(response -> {

                if (!mView.isActive()) {
                    return;
                }
                if (showLoadingUI) {
                    mView.setLoadingIndicator(false);
                }
                mView.showList(response.data);

            }, throwable -> {
                Log.e(Log.TAG, throwable);
                if (!mView.isActive()) {
                    return;
                }
                if (showLoadingUI) {
                    mView.setLoadingIndicator(false);
                }
                // 根据需要显示
                mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                // Sent after the message so the view can mark the load-more as failed and keep its
                // page counter where it was.
                mView.showList(null);

            });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeComment(boolean showLoadingUI, String commentId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.likeComment(commentId, 2)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(response -> {

                if (!mView.isActive()) {
                    return;
                }
                if (showLoadingUI) {
                    mView.setLoadingIndicator(false);
                }
                // Success is judged only by a response code of 0, and the view changes the like
                // count only in that case.
                mView.refreshLikeComment(response.code == 0);

            }, throwable -> {
                // A failed like only shows a message. refreshLikeComment is not called, so the row
                // is left as it was.
                Log.e(Log.TAG, throwable);
                if (!mView.isActive()) {
                    return;
                }
                if (showLoadingUI) {
                    mView.setLoadingIndicator(false);
                }
                // 根据需要显示
                mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));

            });
        mCompositeDisposable.add(disposable);

    }

}
