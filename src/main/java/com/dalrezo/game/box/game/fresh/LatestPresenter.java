/*
 * Loads latest-release data from SimpleRepository off the UI thread and turns it into what
 * LatestContract.View displays. Each getList call fetches banner games and five days of games,
 * sets their state through GameManager, and flattens the days into one list where a date header
 * precedes each day's games or a single placeholder. The constructor registers the presenter with
 * its view, and every request is kept in a CompositeDisposable that unsubscribe clears, dropping
 * results not yet delivered.
 */
package com.dalrezo.game.box.game.fresh;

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

public class LatestPresenter implements LatestContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final LatestContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public LatestPresenter(@NonNull SimpleRepository repository, @NonNull LatestContract.View view,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = repository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Handing itself to the view here is what fills the fragment's mPresenter, so the
        // presenter must be built before the view requests data.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes pending requests but leaves the composite usable, so later getList calls
        // can still add to it after the next resume.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage) {
        // showLoadingUI governs both turning the indicator on here and off in either callback;
        // refreshes pass true, load-more passes false.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // Work is subscribed on the io scheduler and observed on the ui scheduler, so every view
        // call in the callbacks runs on the UI thread.
        Disposable disposable = mSimpleRepository.getLatestGame()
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
                    // 初始化游戏状态
                    for (GameInfo gameInfo : response.data.getBanner()) {
                        // Banner games get btnType 1 and their state before the gallery sees them;
                        // the day lists get their state in one batch call just before showList.
                        gameInfo.btnType = 1;
                        GameManager.setGameState(ContextHolder.getContext(), gameInfo);
                    }
                    mView.showBanner(response.data.getBanner());
                    List<GameInfo> gameInfoList = new ArrayList<>();

                    // header
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setItemTypeId(1);
                    gameInfo.setItemTypeName(response.data.getDay1().getDate());
                    gameInfo.setItemHasMore(false);
                    gameInfo.setItemHasTopDivider(true);
                    gameInfoList.add(gameInfo);
                    if (response.data.getDay1().getGame().isEmpty()) {
                        // An empty day still gets a row, an item type 2 placeholder with the
                        // no-game text and the empty-news icon, so no date header stands alone.
                        gameInfo = new GameInfo();
                        gameInfo.setItemTypeId(2);
                        gameInfo.setItemTypeName(ContextHolder.getString(R.string.no_game_info_tip));
                        gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
                        gameInfoList.add(gameInfo);
                    } else {
                        gameInfoList.addAll(response.data.getDay1().getGame());
                    }

                    // header
                    gameInfo = new GameInfo();
                    gameInfo.setItemTypeId(1);
                    gameInfo.setItemTypeName(response.data.getDay2().getDate());
                    gameInfo.setItemHasMore(false);
                    gameInfoList.add(gameInfo);
                    if (response.data.getDay2().getGame().isEmpty()) {
                        gameInfo = new GameInfo();
                        gameInfo.setItemTypeId(2);
                        gameInfo.setItemTypeName(ContextHolder.getString(R.string.no_game_info_tip));
                        gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
                        gameInfoList.add(gameInfo);
                    } else {
                        gameInfoList.addAll(response.data.getDay2().getGame());
                    }

                    // header
                    gameInfo = new GameInfo();
                    gameInfo.setItemTypeId(1);
                    gameInfo.setItemTypeName(response.data.getDay3().getDate());
                    gameInfo.setItemHasMore(false);
                    gameInfoList.add(gameInfo);
                    if (response.data.getDay3().getGame().isEmpty()) {
                        gameInfo = new GameInfo();
                        gameInfo.setItemTypeId(2);
                        gameInfo.setItemTypeName(ContextHolder.getString(R.string.no_game_info_tip));
                        gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
                        gameInfoList.add(gameInfo);
                    } else {
                        gameInfoList.addAll(response.data.getDay3().getGame());
                    }

                    // header
                    gameInfo = new GameInfo();
                    gameInfo.setItemTypeId(1);
                    gameInfo.setItemTypeName(response.data.getDay4().getDate());
                    gameInfo.setItemHasMore(false);
                    gameInfoList.add(gameInfo);
                    if (response.data.getDay4().getGame().isEmpty()) {
                        gameInfo = new GameInfo();
                        gameInfo.setItemTypeId(2);
                        gameInfo.setItemTypeName(ContextHolder.getString(R.string.no_game_info_tip));
                        gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
                        gameInfoList.add(gameInfo);
                    } else {
                        gameInfoList.addAll(response.data.getDay4().getGame());
                    }

                    // header
                    gameInfo = new GameInfo();
                    gameInfo.setItemTypeId(1);
                    gameInfo.setItemTypeName(response.data.getDay5().getDate());
                    gameInfo.setItemHasMore(false);
                    gameInfoList.add(gameInfo);
                    if (response.data.getDay5().getGame().isEmpty()) {
                        gameInfo = new GameInfo();
                        gameInfo.setItemTypeId(2);
                        gameInfo.setItemTypeName(ContextHolder.getString(R.string.no_game_info_tip));
                        gameInfo.setItemTypeIconResId(R.drawable.icon_empty_news);
                        gameInfoList.add(gameInfo);
                    } else {
                        gameInfoList.addAll(response.data.getDay5().getGame());
                    }

                    // 初始化游戏状态
                    GameManager.setGameState(ContextHolder.getContext(), gameInfoList);
                    // The list is never null or empty here, since five headers are always added;
                    // showList(null) is kept for the error path.
                    mView.showList(gameInfoList);
                }, throwable -> {
                    // Errors are logged even for an inactive view; otherwise the indicator is
                    // stopped, the wrapped message is shown and showList(null) marks the load as
                    // failed.
                    Log.e(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }
}
