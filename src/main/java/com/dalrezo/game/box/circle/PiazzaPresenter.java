/*
 * Loads the circle plaza lists, follows a circle and runs a circle search through the repository,
 * then turns each reply into calls on the view. All three requests follow one pattern: optionally
 * show the loading indicator, run the repository Observable on the io scheduler and deliver on the
 * ui scheduler. On delivery they skip all work if the view is inactive, hide the indicator and
 * treat code 0 as success, otherwise showing the server message. Every Disposable goes into one
 * shared CompositeDisposable that unsubscribe clears, and the constructor hands the presenter to
 * the view through setPresenter.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.Piazza;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class PiazzaPresenter implements PiazzaContract.Presenter {

    /**
     * Supplies the Observables for the plaza lists, follow and search requests.
     */
    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final PiazzaContract.View mView;

    /**
     * Its io scheduler runs each repository request and its ui scheduler receives the result, so
     * view calls in the callbacks happen on the ui scheduler.
     */
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every subscription made by the three request methods so that unsubscribe can cancel
     * them together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public PiazzaPresenter(@NonNull SimpleRepository simpleRepository,
                           @NonNull PiazzaContract.View view,
                           @NonNull BaseSchedulerProvider schedulerProvider) {

        this.mSimpleRepository = simpleRepository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registers with the view while still constructing, so the view must be able to accept
        // setPresenter at that point.
        mView.setPresenter(this);
    }

    /**
     * Loads nothing on its own; the view has to call getCiclePiazza to fill the list.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests so their callbacks no longer reach the view, and it
        // leaves the container usable for requests made later.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Flattens the reply into one list for a multi-type view: a header (type 2), the hot items
     * (type 0), a second header (type 2) and the recommended items (type 1). With 3 hot and 2
     * recommended items the list holds 7 entries: header at 0, hots at 1–3, header at 4,
     * recommended at 5–6.
     */
    @Override
    public void getCiclePiazza(boolean showLoadingUI, String userId) {
        // The same flag later decides whether to hide the indicator, so showing and hiding stay
        // paired.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getCirclePiazza(userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Code 0 means success; any other code shows the message sent with the reply.
                    if (bean.code == 0) {
                        List<Article> datas = new ArrayList<>();
                        // Header rows carry their title in the game name field, with itemHasMore
                        // set and follow cleared.
                        Article item = new Article();
                        item.setItemTypeId(2);
                        item.setGameName("热门圈子");
                        item.setIsFollow(false);
                        item.setItemHasMore(true);
                        datas.add(item);

                        // Each hot item is retyped to 0 and its follow flag forced to false,
                        // whatever the server sent.
                        for (Article temp : bean.data.getHots()) {
                            temp.setItemTypeId(0);
                            temp.setIsFollow(false);
                        }
                        datas.addAll(bean.data.getHots());

                        item = new Article();
                        item.setItemTypeId(2);
                        item.setGameName("你可能感兴趣的圈子");
                        item.setItemHasMore(true);
                        item.setIsFollow(false);
                        datas.add(item);

                        // Recommended items get type 1 so the view can lay them out apart from the
                        // hot ones.
                        for (Article temp : bean.data.getRecommend()) {
                            temp.setItemTypeId(1);
                            temp.setIsFollow(false);
                        }
                        datas.addAll(bean.data.getRecommend());

                        mView.showData(datas);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // Logging comes before the activity check, so failures are recorded even when
                    // the view is gone.
                    Log.w(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // wrapperMessage turns the throwable into the text shown to the user.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        // Added to the shared container so unsubscribe can cancel the request.
        mCompositeDisposable.add(disposable);
    }

    /**
     * The position is not used here except to pass it unchanged to showFollowResult, which lets
     * the view update that one row.
     */
    @Override
    public void follow(boolean showLoadingUI, String group_type_id, int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.follow(group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        mView.showFollowResult(position);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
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
     * Maps each SearchResult to an Article of type 0 by copying its fields, so search hits share a
     * row type with the hot circles.
     */
    @Override
    public void search(boolean showLoadingUI, int type, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.search(type, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        // A null data field reaches the view as showData(null); an empty list
                        // reaches it as an empty list.
                        if (bean.data == null) {
                            mView.showData(null);
                            return;
                        }
                        List<Article> articles = new ArrayList<>();
                        for (int i = 0; i < bean.data.size(); i++) {
                            SearchResult searchResult = bean.data.get(i);
                            Article article = new Article();
                            article.setGameIcon(searchResult.getIcon());
                            article.setGameName(searchResult.getGameName());
                            article.setIsFollow(searchResult.getIsFollow());
                            // The click count is stored as the like count, and the fan count below
                            // as the fans number.
                            article.setLikeCount(searchResult.getClickNum());
                            article.setGroupTypeId(searchResult.getGroupTypeId());
                            article.setGroupNum(searchResult.getGroupNum());
                            article.setFansNumber(searchResult.getFansNum());
                            article.setItemTypeId(0);
                            articles.add(article);
                        }
                        mView.showData(articles);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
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
