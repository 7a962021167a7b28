/*
 * Loads the popular-games page of one game section for the view and turns the response into a
 * single flat list. The constructor stores the repository, view and schedulers and calls the
 * view's setPresenter, so the view gets its presenter as soon as this object is built. getList
 * fetches a page on the io scheduler and handles it on the ui scheduler. Each result becomes a
 * header row for this week's hot games, those games, a header row for recommendations and then the
 * recommended games; their states are set, and the list goes to showList and the top game to
 * showBanner. Each request's Disposable is added to mCompositeDisposable, which unsubscribe
 * clears; subscribe does nothing.
 */
package com.dalrezo.game.box.game.classify;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PopularGamePresenter implements PopularGameContract.Presenter {


    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final PopularGameContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every request still in flight. clear() disposes them but leaves the container usable
     * for later getList calls.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public PopularGamePresenter(@NonNull SimpleRepository articleRepository, @NonNull PopularGameContract.View view,
                                @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = articleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();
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
        // 页面返回
    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String id) {
        // Only refreshes pass true; load-more calls run without the spinner.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getHotGame(numberOfPage, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            // Responses are dropped when the view reports itself inactive.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            List<GameInfo> gameInfos = new ArrayList<>();
                            GameInfo gameInfo;

                            {
                                // Header row: item type 2 with a type name. The fragment treats
                                // any row with a non-empty type name as an unclickable header.
                                gameInfo = new GameInfo();
                                gameInfo.setItemTypeId(2);
                                gameInfo.setItemTypeName(ContextHolder.getString(R.string.hot_game_this_week));
                                gameInfo.setItemHasMore(false);
                                gameInfo.setItemHasTopDivider(false);
                                gameInfos.add(gameInfo);
                                gameInfos.addAll(response.data.getHotGame());
                            }
                            {
                                gameInfo = new GameInfo();
                                gameInfo.setItemTypeId(2);
                                gameInfo.setItemTypeName(ContextHolder.getString(R.string.popular_recommendation));
                                gameInfo.setItemHasMore(false);
                                gameInfo.setItemHasTopDivider(false);
                                gameInfos.add(gameInfo);
                                gameInfos.addAll(response.data.getRecommendGame());
                            }
                            // Sets each game's download or install state from the device before
                            // the rows are shown.
                            GameManager.setGameState(ContextHolder.getContext(), gameInfos);
                            // showList advances the view's page counter; the banner is then set
                            // from the response's top game.
                            mView.showList(gameInfos);
                            mView.showBanner(response.data.getTop());

                        },
                        throwable -> {
                            // The error path logs, hides the spinner, shows the message, and
                            // passes null to showList so the view marks load-more failed without
                            // advancing the page.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showList(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }




}
