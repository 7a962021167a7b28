/*
 * Sends a new comment through the repository on the IO scheduler and reports the outcome to the
 * view on the UI scheduler. The constructor registers this presenter with its view. Each request's
 * Disposable joins one shared CompositeDisposable, and unsubscribe clears it, so pending results
 * are dropped. When the server returns code 0 the view gets a CommentInfo built locally from the
 * text and the current user. Any other code gives the view null, and a thrown error gives it only
 * a message.
 */
package com.dalrezo.game.box.comment;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.DateUtil;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PublishCommentPresenter implements PublishCommentContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final PublishCommentContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every in-flight comment request. Clearing it disposes them, but the container stays
     * usable for later sendComment calls.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public PublishCommentPresenter(@NonNull SimpleRepository simpleRepository, @NonNull PublishCommentContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Registering here means the view already holds its presenter once construction returns.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Unlike dispose(), clear() disposes the current requests and still accepts new ones, so
        // the presenter can be resubscribed. A cleared request runs neither callback, so the
        // indicator stays as it was.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void sendComment(boolean showLoadingUI, int typeId, String id, String content) {
        // The same captured showLoadingUI flag switches the indicator off in both callbacks. A
        // caller passing false never touches the indicator.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.comment(typeId, id, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    CommentInfo newComment = null;
                    // Only code 0 builds a comment. Any other code leaves newComment null, and the
                    // view gets no message for it.
                    if (response.code == 0) {
                        /* generate new temp comment show */
                        newComment = new CommentInfo();
                        newComment.setContent(content);
                        // Built locally from the current user, not synced from server.
                        newComment.setUserId(MyApplication.mUser.getUserId());
                        newComment.setUserAvatar(MyApplication.mUser.getAvatar());
                        newComment.setUserNickname(MyApplication.mUser.getNickName());
                        newComment.setTime(DateUtil.getSecondTimestamp());
                    }

                    // commentResult is called on every successful response, with null as the
                    // failure signal.
                    mView.commentResult(newComment);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // On a thrown error commentResult is not called. The view learns of the
                    // failure only through this message.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        // Tracked so that unsubscribe can cancel the request.
        mCompositeDisposable.add(disposable);
    }
}
