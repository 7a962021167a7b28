/*
 * Loads game types and pages of games by type from SimpleRepository on the io scheduler and hands
 * the results to the view on the ui scheduler. Each request's Disposable is collected in one
 * CompositeDisposable, so unsubscribe cancels every pending type and game request together. For
 * type "0" the game page is reshaped for the view's six-column grid: page 1 gets section cells and
 * a header before the games, and every item gets a span size.
 */
package com.dalrezo.game.box.game.classify;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GameTypeBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.GameSection;
import com.dalrezo.game.box.data.entity.GameType;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GameTypePresenter implements GameTypeContract.Presenter {

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final GameTypeContract.View mView;

    /**
     * clear() in unsubscribe disposes the collected requests, and the container can still take new
     * ones afterwards.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public GameTypePresenter(@NonNull SimpleRepository source, @NonNull GameTypeContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = source;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registers itself with the view while being constructed, so the view's presenter is set
        // as soon as this object exists.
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
    public void getTypeList(final boolean showLoadingUI, int numberOfPage) {

        // When showLoadingUI is true, the spinner is shown now and hidden again in both the
        // success and the error callback.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getGameType(numberOfPage)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // Results are dropped if the view reports inactive. In the error callback the
                    // throwable is logged before this check.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // A made-up type with id "0" and the recommend label is put first in the
                    // response list and pre-selected. The view treats id "0" as the recommended
                    // layout built in getList.
                    GameType type = new GameType();
                    type.setId("0");
                    type.setName(ContextHolder.getString(R.string.recommend));
                    type.setSelect(true);
                    response.data.add(0, type);

                    mView.showTypyList(response.data);

                }, throwable -> {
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
        mCompositeDisposable.add(disposable);

    }

    @Override
    public void getList(final boolean showLoadingUI, int numberOfPage, String typeId) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // Same threading and error handling as getTypeList. The response is turned into one flat
        // list whose span sizes the view's grid uses.
        Disposable disposable = mSimpleRepository.getGameByTypeId(numberOfPage, typeId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    List<GameInfo> list = new ArrayList<>();
                    // Recommended layout example for page 1 with two sections and 20 games. The
                    // two section cells (item type 3, span 3) share a row. The header (item type
                    // 2, span 6) takes the next row. The games (item type 1, span 2) fill three
                    // per row, giving 23 items. Later pages get only the games.
                    if ("0".equals(typeId)) {
                        if (numberOfPage == 1) {
                            for (GameSection section : response.data.getSection()) {
                                GameInfo gameInfo = new GameInfo();
                                gameInfo.setAppId(section.getId());
                                gameInfo.setAppName(section.getName());
                                gameInfo.setAppIcon(section.getIconWrapper());
                                gameInfo.setSpanSize(3);
                                gameInfo.setItemTypeId(3);
                                list.add(gameInfo);
                            }
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(2);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.new_game_recommend));

                            gameInfo.setItemHasMore(false);
                            gameInfo.setItemHasTopDivider(false);

                            gameInfo.setSpanSize(6);
                            list.add(gameInfo);
                        }
                        for (int i = 0; i < response.data.getGame().size(); ++i) {
                            response.data.getGame().get(i).setItemTypeId(1);
                            response.data.getGame().get(i).setSpanSize(2);
                        }
                    }
                    else {
                        // Games of any other type span all 6 columns, one per row, and keep the
                        // item type id the response gave them.
                        for (int i = 0; i < response.data.getGame().size(); ++i) {
                            response.data.getGame().get(i).setSpanSize(6);
                        }
                    }
                    list.addAll(response.data.getGame());
                    // GameManager.setGameState receives the whole list, including section and
                    // header cells, before the view gets it.
                    GameManager.setGameState(ContextHolder.getContext(), list);
                    mView.showList(list);

                }, throwable -> {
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
        mCompositeDisposable.add(disposable);

    }

}
