/*
 * Carries out the comment detail screen's requests. Each repository call runs on the io scheduler,
 * reports back on the ui scheduler, and is added to a CompositeDisposable that unsubscribe clears.
 * getList hands each page of replies to the view, and on page 1 also the top comment and a section
 * row. sendReply turns a success code into a local CommentInfo for the new reply. The constructor
 * registers the presenter with its view, and every callback checks isActive and stops any spinner
 * it started before calling the view.
 */
package com.dalrezo.game.box.comment;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.DateUtil;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Listens to user actions from the UI ({@link CommentDetailFragment}), retrieves the data and updates
 * the UI as required.
 */
public class CommentDetailPresenter implements CommentDetailContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final CommentDetailContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Cleared rather than disposed, so requests made after the view resumes can still be added.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public CommentDetailPresenter(@NonNull SimpleRepository repository, @NonNull CommentDetailContract.View view,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = repository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        this.mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels requests in flight so their callbacks never run; the view has to clear its own
        // spinner, as the fragment does in onPause.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getItem(boolean showLoadingUI, String id) {

    }

    @Override
    public void getList(boolean showLoadingUI, int page, int objType, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getCommentDetail(page, id, objType)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Page 1 also carries the top comment, which refreshes the header. A type-1
                    // row titled from R.string.all_reply is put at index 0 so it heads the reply
                    // list.
                    if (page == 1) {
                        mView.showItem(bean.data.getComment());
                        // section header shown above the replies
                        CommentInfo item = new CommentInfo();
                        item.setItemTypeId(1);
                        item.setItemTypeName(ContextHolder.getString(R.string.all_reply));
                        item.setItemHasTopDivider(true);
                        bean.data.getReplys().add(0, item);
                    }
                    mView.showList(bean.data.getReplys());
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // After the error text, showList(null) tells the view to mark load-more as
                    // failed.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void sendReply(boolean showLoadingUI, int objTypeId, String cmtObjId, String replyId, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.replyComment(objTypeId, cmtObjId, replyId, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) return;

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    CommentInfo reply = null;
                    // Only the response code is read. Code 0 builds the reply locally from the
                    // sent content, the logged-in user's id, avatar and nickname, and the current
                    // time. Any other code leaves it null, which the view treats as failure.
                    if (response.code == 0) {
                        reply = new CommentInfo();
                        reply.setContent(content);
                        reply.setUserId(MyApplication.mUser.getUserId());
                        reply.setUserAvatar(MyApplication.mUser.getAvatar());
                        reply.setUserNickname(MyApplication.mUser.getNickName());
                        reply.setTime(DateUtil.getSecondTimestamp());
                    }
                    mView.replyResult(reply);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // null tells the view the reply failed, after the error message has been
                    // shown.
                    mView.replyResult(null);
                });
        mCompositeDisposable.add(disposable);
    }
}
