/*
 * Fetches one game's detail from SimpleRepository and turns the response into the ordered row list
 * the detail view shows, tagging each row with the item type and span size the adapter and grid
 * rely on. The fetch runs on the io scheduler and results come back on the ui scheduler. There
 * each callback checks isActive, stops the loading indicator if it started one, and then calls the
 * view. followGame sends a follow request and tells the view whether the follow flag should flip.
 * Every request's Disposable goes into one CompositeDisposable, which unsubscribe clears.
 */
package com.dalrezo.game.box.game.detail;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GameDetailBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情展示类，用于展示游戏详情。
 */
public class GameDetailPresenter implements GameDetailContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final GameDetailContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every request still in flight; unsubscribe clears it, and the fragment calls
     * unsubscribe in onPause. After clear it still accepts new requests.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    // Constructor
    public GameDetailPresenter(@NonNull SimpleRepository simpleRepository,
                               @NonNull GameDetailContract.View view,
                               @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Hands itself to the view, so the view's presenter field is filled during construction.
        mView.setPresenter(this);
    }

    /**
     * Starts nothing; the fragment replays an interrupted load itself in onResume.
     */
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

    /**
     * data must be non-null, since its id selects the game and its app name goes into the hot-list
     * header.
     */
    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, final GameInfo data) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getGameDetail(data.getId())
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // 显示视图显示
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Rows are built in display order. The fragment reads screenshots from index
                    // 0, so the screenshot row has to stay first.
                    List<GameInfo> gameInfos = new ArrayList<>();
                    // Game screenshot.
                    GameInfo item = new GameInfo();
                    item.setItemTypeId(1);
                    item.setItemTypeName(ContextHolder.getString(R.string.game_screenshot));
                    // A span size of 4 makes each section row fill a whole row of the fragment's
                    // four-column grid.
                    item.setSpanSize(4);
                    item.setScreenshot(response.data.getInfo().getScreenshot());
                    gameInfos.add(item);
                    // Game description.
                    item = new GameInfo();
                    item.setItemTypeId(2);
                    item.setItemTypeName(ContextHolder.getString(R.string.game_introduction));
                    item.setSpanSize(4);
                    item.setDesc(response.data.getInfo().getDesc());
                    gameInfos.add(item);
                    // Game other datas.
                    item = response.data.getInfo();
                    // The info row is the response object itself, given its download state and
                    // type 3; the same object is passed to showBanner afterwards.
                    GameManager.setGameState(ContextHolder.getContext(), item);
                    item.setSpanSize(4);
                    item.setItemTypeId(3);
                    item.setItemTypeName(ContextHolder.getString(R.string.game_information));
                    gameInfos.add(item);
                    // Game recommend datas.
                    if (response.data.getHot().size() > 0) {
                        item = new GameInfo();
                        item.setItemTypeId(4);
                        item.setSpanSize(4);
                        item.setItemHasMore(false);
                        // The header text formats the requested game's app name into the
                        // recommend_download string.
                        String original = String.format(ContextHolder.getString(R.string.recommend_download), data.getAppName());
                        item.setItemTypeName(original);
                        gameInfos.add(item);

                        GameManager.setGameState(ContextHolder.getContext(), response.data.getHot());
                        gameInfos.addAll(response.data.getHot());

                        // 增加假数据
                        int size = (4 - response.data.getHot().size() % 4) % 4;
                        // Blank entries pad the hot list to a multiple of four. For example, 5 hot
                        // games give (4 - 1) % 4 = 3 blanks and 8 give (4 - 0) % 4 = 0; the outer
                        // % 4 keeps an exact multiple from getting four blanks.
                        for (int i = 0; i < size; i++) {
                            item = new GameInfo();
                            gameInfos.add(item);
                        }
                    }
                    if (response.data.getLike().size() > 0) {
                        item = new GameInfo();
                        item.setItemTypeId(4);
                        item.setSpanSize(4);
                        // Unlike the hot-list header, this one is marked as having more.
                        item.setItemHasMore(true);
                        item.setItemTypeName(ContextHolder.getString(R.string.you_may_also_like));
                        gameInfos.add(item);

                        for (GameInfo info : response.data.getLike()) {
                            // Liked games take type 5 and the full width, so each one fills a row
                            // by itself.
                            info.setItemTypeId(5);
                            info.setSpanSize(4);
                            GameManager.setGameState(ContextHolder.getContext(), info);
                        }
                        gameInfos.addAll(response.data.getLike());
                    }

                    // The list goes out before the banner, so the adapter has its data when the
                    // banner's EventBus post reaches updateItem.
                    mView.showList(gameInfos);

                    mView.showBanner(response.data.getInfo());
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    // 显示视图显示
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // After the message, the null list tells showList to mark load-more as failed.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showList(null);
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void followGame(boolean showLoadingUI, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.follow(id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // 显示视图显示
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Code 0 means success, and only then does the view flip and post the follow
                    // flag; any other code shows the server's message.
                    if (response.code == 0) {
                        mView.refreshFollowGame(true);
                    } else {
                        mView.refreshFollowGame(false);
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    // 显示视图显示
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A failed request reports the error without calling refreshFollowGame.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }
}
