/*
 * Drives the article detail screen. Each public request method can show the loading indicator,
 * then runs one repository call on the io scheduler and delivers its result on the ui scheduler to
 * the view. On failure it logs the error and shows a wrapped message instead. Every subscription
 * goes into one CompositeDisposable, so unsubscribe cancels all requests still in flight, while
 * subscribe and result do nothing. Each callback first checks that the view is still active and
 * returns early if not, which leaves any indicator it raised as it was.
 */
package com.dalrezo.game.box.news;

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
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
public class ArticleDetailPresenter implements ArticleDetailContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final ArticleDetailContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds the Disposable of every request this presenter starts, so unsubscribe can cancel them
     * together; it is assigned only in the constructor.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public ArticleDetailPresenter(@NonNull SimpleRepository simpleRepository, @NonNull ArticleDetailContract.View view,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Registration is the last step, so all fields are set before the view can call back into
        // this presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, leaves the container open, so requests started after a later
        // subscribe are still tracked and cancelled.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getItem(boolean showLoadingUI, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getNewsDetail(id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(articleBean -> {
                    // A response can arrive after the screen has gone; the callback stops here
                    // rather than update a view that is no longer active.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showItem(articleBean.data);
                }, throwable -> {
                    // The error is logged before the active check, so it is recorded even when the
                    // view has gone.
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

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getComment(numberOfPage, 1, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(arrayBean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    CommentInfo item;
                    // This check must come before the header is inserted, because after that the
                    // list is never empty. An empty first page becomes [header (type 1), placeholder
                    // (type 2)]. A first page of 5 comments becomes 6 items with the header first;
                    // later pages are only appended.
                    if (numberOfPage == 1 && arrayBean.data.isEmpty()) {
                        item = new CommentInfo();
                        item.setItemTypeId(2);
                        item.setItemTypeName(ContextHolder.getString(R.string.empty_comment));
                        item.setItemTypeIconResId(R.drawable.icon_empty_comment);
                        // Both synthetic rows are inserted at index 0, so the header added next
                        // pushes this placeholder to index 1.
                        arrayBean.data.add(0, item);
                    }
                    if (numberOfPage == 1) {
                        item = new CommentInfo();
                        item.setItemTypeId(1);
                        item.setItemTypeName(ContextHolder.getString(R.string.all_comments));
                        item.setItemHasTopDivider(true);
                        arrayBean.data.add(0, item);
                    }
                    mView.showList(arrayBean.data);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // showList(null) follows the error message, so the view still gets a showList
                    // call for this request on the failure path.
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeArticle(boolean showLoadingUI, String articleId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.praiseArticle(articleId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(objectBean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.refreshLikeArticle(objectBean.code == 0);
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

    @Override
    public void sendComment(boolean showLoadingUI, String id, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.comment(1, id, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(objectBean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    CommentInfo commentInfo = null;
                    if (objectBean.code == 0) {
                        commentInfo = new CommentInfo();
                        commentInfo.setContent(content);
                        // MyApplication.mUser is read when the response arrives, so it must be set
                        // by then or this line fails.
                        commentInfo.setUserId(MyApplication.mUser.getUserId());
                        commentInfo.setUserAvatar(MyApplication.mUser.getAvatar());
                        commentInfo.setUserNickname(MyApplication.mUser.getNickName());
                        commentInfo.setTime(DateUtil.getSecondTimestamp());
                    }
                    mView.refreshComment(commentInfo);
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

    @Override
    public void replyComment(boolean showLoadingUI, String id, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.replyComment(1, id, "0", content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(objectBean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    CommentInfo commentInfo = null;
                    if (objectBean.code == 0) {
                        commentInfo = new CommentInfo();
                        commentInfo.setContent(content);
                        commentInfo.setUserId(MyApplication.mUser.getUserId());
                        commentInfo.setUserAvatar(MyApplication.mUser.getAvatar());
                        commentInfo.setUserNickname(MyApplication.mUser.getNickName());
                    }
                    mView.refreshReply(commentInfo);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.refreshReply(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeComment(boolean showLoadingUI, String commentId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.likeComment(commentId, 1)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(objectBean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.refreshLikeComment(objectBean.code == 0);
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
