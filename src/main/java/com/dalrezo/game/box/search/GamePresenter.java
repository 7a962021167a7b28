/*
 * Loads hot searches and game search results from SimpleRepository on the io scheduler and hands
 * them to the view on the ui scheduler. Each request's Disposable goes into one
 * CompositeDisposable, which unsubscribe clears to cancel pending requests. A response with code 0
 * is shown; any other code, or an error, shows a message instead. Search results are turned from
 * SearchResult into GameInfo, and their game state is set before they are displayed. The
 * constructor registers the presenter with its view, so creating it is enough to wire the two
 * together.
 */
package com.dalrezo.game.box.search;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GamePresenter implements GameContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final GameContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * clear cancels what it holds but still accepts new additions, so the presenter keeps working
     * after a pause and resume.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public GamePresenter(@NonNull SimpleRepository uiRepository, @NonNull GameContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = uiRepository;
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
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getHostSearch(boolean showLoadingUI) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getHostSearch().subscribeOn(mSchedulerProvider.io()).observeOn(mSchedulerProvider.ui()).subscribe(response -> {
                    // Skips the update when the view reports that it is inactive.
                    if (!mView.isActive()) {
                        return;
                    }
                    // The spinner is turned off only when this call turned it on, so a call made
                    // with false leaves an existing refresh alone.
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Code 0 means success; for any other code the server's message is shown.
                    if (response.code == 0) {
                        // 显示热门搜索.
                        mView.showHostSearch(response.data);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    // The error is logged before the isActive check, so it is logged even when the
                    // view is inactive.
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // ThrowableUtil.wrapperMessage turns the error into text for the toast.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                }
        );
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void search(boolean showLoadingUI, int type, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.search(type,content).subscribeOn(mSchedulerProvider.io()).observeOn(mSchedulerProvider.ui()).subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    if (response.code == 0) {
                        // Each SearchResult becomes one GameInfo, with its id, name, icon, package
                        // name, size, features, download URL, version code, version name and type
                        // name copied, in the response's order.
                        List<GameInfo> gameInfos = new ArrayList<>();
                        for (SearchResult item : response.data) {
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.id = item.getId();
                            gameInfo.appName = item.getGameName();
                            gameInfo.appIcon = item.getIcon();
                            gameInfo.packageName = item.apk_pck_name;
                            gameInfo.apkSize = item.getGameSize();
                            gameInfo.features = item.getFeatures();
                            gameInfo.downloadUrl = item.getAndroidDownloadAddress();
                            gameInfo.versionCode = item.version_num;
                            gameInfo.versionName = item.version;
                            gameInfo.typeName = item.getGameTypeName();
                            gameInfos.add(gameInfo);
                        }
                        //判断搜索后的游戏状态
                        GameManager.setGameState(ContextHolder.getContext(), gameInfos);
                        // 显示游戏搜索结果.
                        mView.showSearchResult(gameInfos);
                    } else {
                        mView.showLoadingError(response.message);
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
                }
        );
        // Added so unsubscribe can cancel this search if it is still running.
        mCompositeDisposable.add(disposable);
    }
}
