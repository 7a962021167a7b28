/*
 * Feeds the download screen with two lists: the games GameManager currently tracks, and pages of
 * recommended games fetched from SimpleRepository. getList is synchronous and always hands the
 * view at least one row. getRecommendList runs the repository call on the io scheduler and
 * delivers on the ui scheduler. It filters the results, tags their state and prepends a section
 * row on page 1. Each such request is kept in a CompositeDisposable that unsubscribe clears, and
 * the constructor registers the presenter with its view.
 */
package com.dalrezo.game.box.game.manager;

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

/**
 * Listens to user actions from the UI ({@link DownloadFragment}), retrieves the data and updates
 * the UI as required.
 */
public class DownloadPresenter implements DownloadContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final DownloadContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Collects every pending recommendation request so that unsubscribe can cancel them together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * Creates a presenter for the download view.
     *
     * @param view                 The view that this presenter is associated with.
     * @param simpleRepository     {@link SimpleRepository}.
     * @param schedulerProvider    {@link BaseSchedulerProvider}.
     */
    public DownloadPresenter(@NonNull SimpleRepository simpleRepository, @NonNull DownloadContract.View view,
                             @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // The view receives its presenter here, so constructing the presenter is enough to wire
        // the pair together; GameManagerActivity relies on this and keeps no reference of its own.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear rather than dispose, so the container stays usable and later getRecommendList
        // calls can still add to it.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getList() {
        // 获取游戏下载列表
        List<GameInfo> gameInfos = new ArrayList<>();

        // With nothing tracked, the view gets one placeholder row with type id 2 carrying the
        // empty-download text and icon instead of an empty list.
        if (GameManager.getGameManagerList().isEmpty()) {
            GameInfo gameInfo = new GameInfo();
            gameInfo.setItemTypeId(2);
            gameInfo.setItemTypeName(ContextHolder.getString(R.string.empty_download));
            gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
            gameInfos.add(gameInfo);
        } else {
            // The rows are copied into a fresh list, so the view never holds the list object
            // GameManager returns.
            gameInfos.addAll(GameManager.getGameManagerList());
        }
        mView.showList(gameInfos);
    }

    @Override
    public void getRecommendList(final boolean showLoadingUI, final int numberOfPage, String param) {
        // The indicator is only touched when the caller asks for it; a call with false leaves it
        // alone on success and on error alike.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getRecommendGame(numberOfPage, param)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        response -> {
                            // A response arriving after the view went inactive is dropped
                            // entirely, including the indicator reset.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // A non-zero code counts as failure: the message is only logged and
                            // the view gets an empty list, whereas the error path below passes
                            // null.
                            if (response.code != 0) {
                                Log.w(response.message);
                                mView.showList(new ArrayList<>());
                                return;
                            }
                            List<GameInfo> gameInfos = new ArrayList<>();

                            // The size test below runs after this filter on response.data, so it
                            // counts the filtered result.
                            GameManager.gameFilter(response.data);

                            if (response.data.size() > 0) {
                                // Only the first page gets the "you may also like" section row;
                                // for example, page 1 with 5 games yields 6 rows, while page 2
                                // with 5 games yields 5. setItemHasMore is true here because this
                                // branch already requires a non-empty list.
                                if (numberOfPage == 1) {
                                    GameInfo gameInfo = new GameInfo();
                                    gameInfo.setItemTypeId(1);
                                    gameInfo.setItemTypeName(ContextHolder.getString(R.string.you_may_also_like));
                                    gameInfo.setItemHasMore(!response.data.isEmpty());
                                    gameInfo.setItemHasTopDivider(true);
                                    gameInfos.add(gameInfo);
                                }
                                GameManager.setGameState(ContextHolder.getContext(), response.data);
                                gameInfos.addAll(response.data);
                            }
                            // If nothing remains after filtering, the list is empty even on page
                            // 1, with no section row.
                            mView.showList(gameInfos);
                        },
                        // onError
                        throwable -> {
                            // Errors are logged before the isActive check, so they are recorded
                            // even when the view is gone.
                            Log.e(Log.TAG, throwable);

                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showList(null);
                        });
        // Registered so that unsubscribe can cancel the request if it is still running.
        mCompositeDisposable.add(disposable);
    }
}
