/*
 * Loads the circle follow feed, likes articles and runs square searches, each as a repository call
 * run on the io scheduler whose result is delivered to the view on the UI scheduler. Every request
 * adds its Disposable to one shared CompositeDisposable, and unsubscribe clears it so that pending
 * callbacks stop reaching the view. Each callback first checks isActive. It then turns off the
 * loading indicator if that call turned it on, and finally reports either data or an error
 * message. Feed and search results share the same article preparation: a video flag derived from
 * the pic value, and image infos parsed from that value as a JSON array.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.lzy.ninegrid.ImageInfo;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Listens to user actions from the UI ({@link FollowContract.View}), retrieves the data and updates the
 * UI as required.
 */
public class FollowPresenter implements FollowContract.Presenter {

    @NonNull
    private final FollowContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private final SimpleRepository mSimpleRepository;

    /**
     * Holds the Disposable of every request started here, so unsubscribe can stop all of them at
     * once.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public FollowPresenter(@NonNull SimpleRepository simpleRepository, @NonNull FollowContract.View view,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Registers itself with the view during construction, so the view has its presenter as
        // soon as this object exists.
        mView.setPresenter(this);
    }


    /**
     * Starts nothing; requests run only when the view calls getFollowList, circleLike or search.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the current requests but leaves the container usable, unlike dispose, so
        // requests made after this call can still be added and run.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getFollowList(final boolean showLoadingUI, int numberOfPage, String userId) {
        // Only calls made with showLoadingUI turn the indicator on, and the same captured flag
        // turns it off in both callbacks, so quiet loads never stop an indicator started
        // elsewhere.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getCircleFollow(numberOfPage, userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        arrayBean -> {
                            // Results for a view that is no longer active are dropped before any
                            // view method is touched.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 marks success; any other code shows the server's message
                            // instead of the list.
                            if (arrayBean.code == 0) {
                                // Articles are annotated only when the follow part is non-null,
                                // but the article list is shown further down in either case.
                                if (arrayBean.data.getFollow() != null) {
                                    List<Article> articles = arrayBean.data.getArticles();
                                    for (Article article : articles) {
                                        // find() matches a dotted extension anywhere in the value,
                                        // which holds a JSON array of paths.
                                        String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b";
                                        Pattern p = Pattern.compile(reg);
                                        // A null pic value counts as not a video. For example,
                                        // ["a/b.mp4"] matches because the quote after mp4 is a
                                        // word boundary, giving item type 1. ["a/b.mp4x"] fails
                                        // that \b and gets 0. ".rmvb" first tries rm, fails \b on
                                        // the v, then backtracks to match rmvb.
                                        boolean isVideo = article.getPicUrl() != null
                                                && p.matcher(article.getPicUrl()).find();
                                        if (isVideo) {
                                            article.setItemTypeId(1);
                                        } else {
                                            article.setItemTypeId(0);
                                        }

                                        // Null or empty pic values skip parsing. Otherwise the
                                        // value must be a JSON array: ["x.jpg","y.jpg"] yields two
                                        // image infos in array order.
                                        if (!TextUtils.isEmpty(article.getPicUrl())) {
                                            JSONArray ja = new JSONArray(article.getPicUrl());
                                            ArrayList<String> images = new ArrayList<String>();
                                            ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                                            for (int j = 0; j < ja.length(); j++) {
                                                // Each element is passed through
                                                // Util.getArticleImgUrl, and the resulting URL is
                                                // used as both the thumbnail and the large image.
                                                String url = ja.get(j).toString();
                                                url = Util.getArticleImgUrl(url);
                                                images.add(url);
                                                ImageInfo info = new ImageInfo();
                                                info.setThumbnailUrl(url);
                                                info.setBigImageUrl(url);
                                                // Every image gets the same fixed 110 by 110 view
                                                // size, whatever the picture's real dimensions.
                                                info.setImageViewHeight(110);
                                                info.setImageViewWidth(110);
                                                imageInfos.add(info);
                                            }
                                            article.setImageInfos(imageInfos);
                                        }
                                    }
                                }
                                // Articles are pushed before the follow data, and both are pushed
                                // only after all articles have been annotated.
                                mView.showFollowList(arrayBean.data.getArticles());
                                mView.showMineCircle(arrayBean.data.getFollow());
                            } else {
                                mView.showLoadingError(arrayBean.message);
                            }
                        },
                        throwable -> {
                            // The error is logged before the isActive check, so it is recorded
                            // even when the view is gone.
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // ThrowableUtil turns the throwable into the text shown to the user.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 点赞文章
     */
    @Override
    public void circleLike(final boolean showLoadingUI, String articleId, final int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // Only the article id goes to the repository. The row position is captured by the callback
        // and returned with likeResult, so the view knows which row changed.
        Disposable disposable = mSimpleRepository.circleLike(articleId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        beans -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Any non-zero code reports false rather than the server message. A
                            // thrown error goes to showLoadingError instead, so likeResult is not
                            // called in that case.
                            mView.likeResult(position, beans.code == 0 ? true : false);
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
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

    /**
     * 广场搜索
     */
    @Override
    public void search(final boolean showLoadingUI, int type, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // The search type and text are passed to the repository unchanged.
        Disposable disposable = mSimpleRepository.search(type, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        arrayBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (arrayBean.code == 0) {
                                // A null data field shows a null list, while an empty array
                                // reaches showFollowList as an empty list.
                                if (arrayBean.data == null) {
                                    mView.showFollowList(null);
                                } else {
                                    List<Article> articles = new ArrayList<Article>();
                                    Article article;
                                    // Each SearchResult is copied into a new Article so the feed
                                    // view can render it. Some fields are renamed on the way:
                                    // create time becomes publish time, click number becomes like
                                    // count, feedback number becomes comment count, and share
                                    // number becomes share number.
                                    for (int i = 0; i < arrayBean.data.size(); i++) {
                                        SearchResult searchResult = arrayBean.data.get(i);
                                        article = new Article();
                                        article.setId(searchResult.getId());
                                        article.setAvatar(searchResult.getAvatar());
                                        article.setNickname(searchResult.getNickName());
                                        article.setPublishTime(searchResult.getCreateTime());
                                        article.setText(searchResult.getContent());
                                        article.setPicUrl(searchResult.getPic());
                                        article.setGameIcon(searchResult.getIcon());
                                        article.setGameName(searchResult.getGameName());
                                        article.setIsFollow(searchResult.getIsFollow());
                                        article.setLikeCount(searchResult.getClickNum());
                                        article.setCommentCount(searchResult.getFeedbackNum());
                                        article.setShareNumber(searchResult.getShareNum());
                                        article.setaId(searchResult.getaId());

                                        // This is the same video test as the feed: a dotted video
                                        // extension anywhere in the pic value gives item type 1,
                                        // and anything else gives 0.
                                        String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b";
                                        Pattern p = Pattern.compile(reg);
                                        boolean isVideo = article.getPicUrl() != null
                                                && p.matcher(article.getPicUrl()).find();
                                        if (isVideo) {
                                            article.setItemTypeId(1);
                                        } else {
                                            article.setItemTypeId(0);
                                        }

                                        if (!TextUtils.isEmpty(article.getPicUrl())) {
                                            JSONArray ja = new JSONArray(article.getPicUrl());
                                            ArrayList<String> images = new ArrayList<String>();
                                            ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                                            for (int j = 0; j < ja.length(); j++) {
                                                String url = ja.get(j).toString();
                                                url = Util.getArticleImgUrl(url);
                                                images.add(url);
                                                ImageInfo info = new ImageInfo();
                                                info.setThumbnailUrl(url);
                                                info.setBigImageUrl(url);
                                                info.setImageViewHeight(110);
                                                info.setImageViewWidth(110);
                                                imageInfos.add(info);
                                            }
                                            article.setImageInfos(imageInfos);
                                        }
                                        articles.add(article);
                                    }
                                    // Search results go to showFollowList, the same view method
                                    // the feed uses, in the order the server returned them.
                                    mView.showFollowList(articles);
                                }
                            } else {
                                mView.showLoadingError(arrayBean.message);
                            }
                        },
                        throwable -> {
                            Log.w(Log.TAG, throwable);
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
