/*
 * Runs the news list's server calls, fetching a page of articles, liking an article and searching,
 * on the scheduler provider's io thread and delivers the results to the view on its ui thread.
 * Each call optionally turns the view's loading indicator on, subscribes, and keeps the Disposable
 * in one CompositeDisposable that unsubscribe clears. Before articles reach the view, their picUrl
 * JSON array of relative paths is expanded into full image URLs, and the number of images picks
 * the row layout id. The constructor registers the presenter with its view, so the view has a
 * presenter as soon as one is created.
 */
package com.dalrezo.game.box.news;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ArrayBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 文章列表
 */
public class NewsListPresenter implements NewsListContract.Presenter {

    @NonNull
    private final SimpleRepository         mSimpleRepository;
    @NonNull
    private final NewsListContract.View     mView;
    @NonNull
    private final BaseSchedulerProvider    mSchedulerProvider;
    /**
     * Holds every running request; clear() disposes them but leaves the container usable, so
     * requests started after unsubscribe are still tracked.
     */
    @NonNull
    private CompositeDisposable                         mCompositeDisposable;

    public NewsListPresenter(@NonNull SimpleRepository simpleRepository,
                             @NonNull NewsListContract.View view,
                             @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Hands this presenter to the view straight away; the fragment calls getList, subscribe
        // and unsubscribe through this reference.
        mView.setPresenter(this);
    }

    //
    //                                  interface implements
    // =============================================================================================

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // The fragment calls this from onPause; disposing cancels pending getList, likeArticle and
        // search subscriptions so their callbacks do not run.
        mCompositeDisposable.clear();
    }

    /**
     * Does nothing; like results coming back from the detail screen are applied by the fragment's
     * own onActivityResult.
     */
    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String typeId, String gameId) {
        // The same flag is captured by both callbacks, so the indicator is only switched off when
        // it was switched on here.
        if(showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository
                .getNewsList(numberOfPage, typeId, gameId)
                .map(new Function<ArrayBean<NewsArticle>, ArrayBean<NewsArticle>>() {
                    @Override
                    public ArrayBean<NewsArticle> apply(ArrayBean<NewsArticle> response) throws
                            Exception {
                        // Runs on the io scheduler before observeOn; a JSONException from a
                        // malformed picUrl sends the whole page to the error callback instead of
                        // showList.
                        for (NewsArticle item : response.data) {
                            List<String> images = new ArrayList<>();
                            JSONArray ja = new JSONArray(item.getPicUrl());
                            for (int i = 0; i < ja.length(); i++) {
                                String url = ja.get(i).toString();
                                // Each entry is a path relative to RemoteAPIs.BASE_URL; for
                                // example, a picUrl array of two paths yields two absolute URLs
                                // and layout id 4.
                                url = RemoteAPIs.BASE_URL + url;
                                images.add(url);
                            }
                            item.setImages(images);

                            // 按图片数量选择列表项布局：多图、单图、无图
                            if (item.getImages().size() >= 2) {
                                item.setItemTypeId(4);
                            } else if (item.getImages().size() >= 1) {
                                item.setItemTypeId(3);
                            } else {
                                item.setItemTypeId(0);
                            }

                        }
                        // Returns the same response object, with its articles changed in place.
                        return response;
                    }
                }).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showList(response.data);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // Sending null after the message tells the fragment to mark load-more as
                    // failed without advancing its page counter.
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void likeArticle(boolean showLoadingUI, String articleId, int position) {
        if(showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository
                .praiseArticle(articleId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A response code of 0 counts as a successful like toggle; any other code
                    // makes refreshLike leave the row as it is, and no message is shown.
                    mView.refreshLike(position, response.code == 0);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // On a request error refreshLike is not called at all, so the row keeps its
                    // previous like state.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void search(boolean showLoadingUI, int type, String content) {
        if(showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository
                .search(type, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A non-zero code is checked here, unlike in getList, and the server's message
                    // is shown in place of a list.
                    if (response.code == 0) {
                        if (response.data == null) {
                            mView.showList(null);
                            return;
                        }

                        // Search hits are converted into NewsArticle rows so the same adapter can
                        // show them; the click count fills the like count field.
                        List<NewsArticle> view = new ArrayList<>();
                        for(int index = 0; index < response.data.size(); ++index) {
                            SearchResult data = response.data.get(index);

                            NewsArticle item = new NewsArticle();
                            item.setId(data.getId());
                            item.setTitle(data.getTitle());
                            item.setPublishTime(data.getCreateTime());
                            item.setPicUrl(data.getPic());
                            item.setType(data.getCateTitle());
                            item.setLikeCount(data.getClickNum());

                            List<String> images = new ArrayList<>();
                            // Same picUrl expansion and layout choice as in getList, but done on
                            // the ui thread; a JSONException thrown here goes to the error
                            // callback below.
                            JSONArray ja = new JSONArray(item.getPicUrl());
                            for (int i = 0; i < ja.length(); i++) {
                                String url = ja.get(i).toString();
                                url = RemoteAPIs.BASE_URL + url;
                                images.add(url);
                            }
                            item.setImages(images);

                            if (item.getImages().size() >= 2) {
                                item.setItemTypeId(4);
                            } else if (item.getImages().size() >= 1) {
                                item.setItemTypeId(3);
                            } else {
                                item.setItemTypeId(0);
                            }
                            view.add(item);
                        }
                        // These results go through the fragment's showList, so they replace or
                        // append according to its current page counter.
                        mView.showList(view);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // The search error path does not call showList(null), so the list keeps
                    // whatever it showed before.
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
