/*
 * Presenter for the detail screen of a single moment. Each public action starts one repository
 * request on the io scheduler, switches to the ui scheduler and reports back to the view. Every
 * subscription goes into one CompositeDisposable, so unsubscribe cancels all requests still in
 * flight, and later calls can still add new ones. Each callback first checks mView.isActive() and
 * returns early if the view is gone, so a late response touches nothing. The showLoadingUI flag
 * decides whether the loading indicator is switched on before the call and switched off again on
 * both the success and error paths.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.bean.Moment;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class MomentDetailPresenter implements MomentDetailContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final MomentDetailContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Not final, but assigned only in the constructor. clear() in unsubscribe disposes the
     * requests it holds and leaves the container usable for later adds.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MomentDetailPresenter(@NonNull SimpleRepository simpleRepository, @NonNull MomentDetailContract.View view,
                          @NonNull BaseSchedulerProvider baseSchedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = baseSchedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Hands this presenter to the view as soon as all fields are set, so the view can call
        // back into it without extra wiring.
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
    public void result(int requestCode, int resultCode) {

    }


    @Override
    public void getMoment(boolean showLoadingUI, String a_id, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // a_id and id are forwarded unchanged to the repository, and the moment comes back in
        // bean.data.
        Disposable disposable = mSimpleRepository.getMoment(a_id, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);

                    Moment moment = bean.data;
                    List<String> urls = new ArrayList<>();
                    // With no pic string the moment keeps its current item type and gets an empty
                    // image list. pic is parsed as a JSON array of paths. A malformed string
                    // throws inside this consumer, and the RxJava lambda subscriber routes that to
                    // the error callback below.
                    if (!TextUtils.isEmpty(moment.getPic())) { //防空
                        JSONArray ja = new JSONArray(moment.getPic());
                        int count = ja.length();
                        // At most nine images are kept, and the item type is set to the kept
                        // count: a 12-entry array gives type 9 and nine URLs, and a 3-entry array
                        // gives type 3.
                        if (count > 9) {
                            count = 9;
                        }
                        moment.setItemType(count);
                        for (int i = 0; i < count; i++) {
                            // Each entry is a relative path joined straight onto
                            // RemoteAPIs.BASE_URL, with no separator added.
                            urls.add(RemoteAPIs.BASE_URL + ja.get(i).toString());
                        }
                        if (urls.size() > 0) {
                            // The extension must be followed by a query '?' or by the end of the
                            // string. So 'a.mp4?t=1' and 'a.mp4' match, but 'a.mp4x' does not.
                            String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)(\\?|$)";
                            Pattern p = Pattern.compile(reg);
                            // Only the first URL is checked. A video file extension at its end
                            // sets type 10, which overrides the count.
                            boolean isVideo = p.matcher(urls.get(0)).find();
                            if (isVideo) {
                                moment.setItemType(10);
                            }
                        }
                    }
                    // setImages runs even when pic was empty, so the view never receives a null
                    // image list from this path.
                    moment.setImages(urls);

                    mView.showMoment(moment);
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeArticle(boolean showLoadingUI, String a_id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // Only the article id is sent. On success the view is always told true, whatever bean
        // contains.
        Disposable disposable = mSimpleRepository.circleLike(a_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.likeArticleResult(true); //不需要结果
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // 把订阅的事情添加到总订阅管理中
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String id) {
        if (showLoadingUI) mView.setLoadingIndicator(true);
        // Page number and id are forwarded together with the fixed constant 3, the same value that
        // sendComment, replyComment and likeComment pass.
        Disposable disposable = mSimpleRepository.getComment(numberOfPage, 3, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    CommentInfo commentInfo;
                    // Resulting order: an empty page becomes [header (type 1), placeholder (type
                    // 2)], and a page [c1, c2] becomes [header, c1, c2]. The header is inserted
                    // last at index 0, so it always ends up first.
                    if (bean.data.size() == 0) {
                        //为后序的热门字样及在后续的适配器中判断空处理插入一条空数据
                        commentInfo = new CommentInfo();
                        commentInfo.setItemTypeId(2);
                        bean.data.add(0, commentInfo); //添加到首位
                    }

                    commentInfo = new CommentInfo();
                    commentInfo.setItemTypeId(1);
                    commentInfo.setItemTypeName(ContextHolder.getString(R.string.all_comments));
                    commentInfo.setItemHasTopDivider(true);
                    bean.data.add(0, commentInfo); //添加到首位

                    mView.showList(bean.data);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // Passing null lets the view tell a failure apart from an empty page, because
                    // an empty page always arrives holding at least the header.
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void sendComment(boolean showLoadingUI, String id, String content) {
        if (showLoadingUI) mView.setLoadingIndicator(true);
        Disposable disposable = mSimpleRepository.comment(3, id, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        bean -> {
                            if (!mView.isActive()) return;
                            if (showLoadingUI) mView.setLoadingIndicator(false);
                            CommentInfo comment = null;
                            // Only code 0 builds a local comment from the sent text and the
                            // signed-in user in MyApplication.mUser. Any other code passes null to
                            // commentResult. On a transport error only the message is shown, and
                            // commentResult is not called.
                            if (bean.code == 0) {
                                comment = new CommentInfo();
                                comment.setContent(content);
                                comment.setUserId(MyApplication.mUser.getUserId());
                                comment.setUserAvatar(MyApplication.mUser.getAvatar());
                                comment.setUserNickname(MyApplication.mUser.getNickName());
                            }
                            mView.commentResult(comment);
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) return;
                            if (showLoadingUI) mView.setLoadingIndicator(false);
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void replyComment(boolean showLoadingUI, String id, String content) {
        if (showLoadingUI) mView.setLoadingIndicator(true);
        // Unlike sendComment, the error path here also calls replyResult(null), so an active view
        // gets exactly one replyResult per call, whether the request succeeds or fails.
        Disposable disposable = mSimpleRepository.replyComment(3, id, "0", content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        bean -> {
                            if (!mView.isActive()) return;
                            if (showLoadingUI) mView.setLoadingIndicator(false);
                            CommentInfo reply = null;
                            if (bean.code == 0) {
                                reply = new CommentInfo();
                                reply.setContent(content);
                                reply.setUserId(MyApplication.mUser.getUserId());
                                reply.setUserAvatar(MyApplication.mUser.getAvatar());
                                reply.setUserNickname(MyApplication.mUser.getNickName());
                            }
                            mView.replyResult(reply);
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) return;
                            if (showLoadingUI) mView.setLoadingIndicator(false);
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.replyResult(null);
                        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeComment(boolean showLoadingUI, String id) {
        if (showLoadingUI) mView.setLoadingIndicator(true);
        Disposable disposable = mSimpleRepository.likeComment(id, 3) //圈子评论
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    // The view gets true only for code 0. A transport error shows a message and
                    // sends no likeCommentResult.
                    mView.likeCommentResult(bean.code == 0);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // 把订阅的事情添加到总订阅管理中
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void share(boolean showLoadingUI, String aId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.share(aId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    // A non-zero code shows the server's own message text instead of the share
                    // result.
                    if (bean.code == 0) {
                        mView.showShareResult();
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    if (showLoadingUI) mView.setLoadingIndicator(false);
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // 把订阅的事情添加到总订阅管理中
        mCompositeDisposable.add(disposable);
    }
}
