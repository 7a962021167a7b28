/*
 * Loads the hot circle feed, follows groups and likes articles for CircleHotFragment, sending each
 * outcome back through the view contract. Each call runs its repository request on the io
 * scheduler, handles the answer on the ui scheduler and keeps the disposable in one
 * CompositeDisposable that unsubscribe clears. Response code 0 counts as success; other codes and
 * errors reach the view as loading errors, except likes, which report a plain true or false.
 * Before the feed reaches the view, each article is tagged as video or not and given its image
 * list.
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
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Listens to user actions from the UI ({@link CircleHotFragment}), retrieves the data and updates the
 * UI as required.
 */
public class CircleHotPresenter implements CircleHotContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final CircleHotContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;
    /**
     * Banner games from the last successful feed response, read by the fragment when a banner is
     * tapped; null until the first success.
     */
    public List<GameInfo> mBanners;

    public CircleHotPresenter(@NonNull SimpleRepository simpleRepository,
                              @NonNull CircleHotContract.View circleHostFragment,
                              @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = circleHostFragment;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Registers itself with the view, so constructing the presenter binds the pair.
        mView.setPresenter(this);
    }

    //region BasePresenter
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes pending requests but leaves the container usable, so later calls can add
        // new ones.
        mCompositeDisposable.clear();
    }
    //endregion

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getHostList(final boolean showLoadingUI, int numberOfPage, String user_id) {
        // Only the refresh path passes true; paging relies on the adapter's footer instead.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getCircleHost(numberOfPage, user_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        bean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (bean.code == 0) {
                                // Stored before showBanner so the fragment's banner positions
                                // index this same list.
                                mBanners = bean.data.getGameInfos();
                                mView.showBanner(bean.data.getGameInfos());

                                List<Article> articles = bean.data.getArticles();

                                for ( Article article:articles) {
                                    // video file extensions mark the article as a video item
                                    String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b";
                                    // The extension must end at a word boundary: "clip.mp4\""
                                    // matches and "clip.mp4x" does not, while ".rmvb" matches once
                                    // "rm" fails the boundary and the alternation falls back to
                                    // "rmvb".
                                    Pattern p = Pattern.compile(reg);
                                    // find() matches a dotted extension anywhere in picUrl, since
                                    // it holds a JSON array of paths.
                                    boolean isVideo = !TextUtils.isEmpty(article.getPicUrl())
                                            && p.matcher(article.getPicUrl()).find();

                                    // Item type 1 marks a video article, 0 any other.
                                    if(isVideo){
                                        article.setItemTypeId(1);
                                    }else{
                                        article.setItemTypeId(0);
                                    }
                                    if(!TextUtils.isEmpty(article.getPicUrl())) {
                                        // picUrl must hold a JSON array; a malformed value throws
                                        // here, and RxJava routes that exception to the error
                                        // handler below, so the page shows as a load error.
                                        JSONArray ja = new JSONArray(article.getPicUrl());
                                        ArrayList<String> images = new ArrayList<>();
                                        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                                        for (int i = 0; i < ja.length(); i++) {
                                            String url = ja.get(i).toString();
                                            // Each path is passed through Util.getArticleImgUrl,
                                            // and the result serves as both thumbnail and full
                                            // image with a fixed 110 by 110 view size.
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
                                }
                                // The list is handed over only after every article is tagged and
                                // given its images.
                                mView.showHostList(articles);
                            } else {
                                mView.showLoadingError(bean.message);
                            }

                        }, throwable -> {
                            // Logged before the active check, so errors are recorded even when the
                            // view would ignore them.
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

    @Override
    public void follow(boolean showLoadingUI,final String group_type_id, int postion) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.follow(group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        bean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (bean.code == 0) {
                                // Passes the group id rather than a position, so the view can flip
                                // every row of that group.
                                mView.showFollowResult(group_type_id);
                            } else {
                                mView.showLoadingError(bean.message);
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
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void circleLike(boolean showLoadingUI, String articleId, final int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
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
                            // A non-zero code gives false, which the view treats as no change;
                            // only a thrown error shows a message.
                            mView.likeResult(position,beans.code == 0 ? true : false);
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
        mCompositeDisposable.add(disposable);
    }
}
