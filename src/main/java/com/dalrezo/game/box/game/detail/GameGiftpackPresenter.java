/*
 * Loads gift pages for a game and claims gift codes for the fragment's view, running repository
 * calls on the io scheduler and delivering results on the ui scheduler. Each request's disposable
 * goes into one CompositeDisposable that unsubscribe clears, so replies arrive only between the
 * view's resume and pause. The constructor registers the presenter with the view, and that is how
 * the fragment receives it.
 */
package com.dalrezo.game.box.game.detail;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @describe
 * 持有 View 实例，{@link SimpleRepository} 实例，{@link BaseSchedulerProvider} 实例
 */

public class GameGiftpackPresenter implements GameGiftpackContract.Presenter {

    @NonNull private final SimpleRepository mSimpleRepository;
    @NonNull private final GameGiftpackContract.View mView;
    @NonNull private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every request in flight; clear disposes them but leaves the container usable for later
     * requests.
     */
    @NonNull private CompositeDisposable mCompositeDisposable;


    public GameGiftpackPresenter(@NonNull SimpleRepository simpleRepository,
                                 @NonNull GameGiftpackContract.View view,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();
        // Called after all fields are set, so the view can use the presenter immediately.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear is used rather than dispose so that a later resume can add new requests.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String id, GameInfo data) {
        // The success and error paths both hide the indicator only when this call showed it.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getGiftpackByGameId(numberOfPage, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            // A reply for an inactive view is dropped before any UI call.
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Only page 1 carries the recommended games. Their state is filled in
                            // through GameManager before the view shows them, and then the gifts
                            // are shown.
                            if (numberOfPage == 1) {
                                GameManager.setGameState(ContextHolder.getContext(),response.data.getHot());
                                mView.showGameData(response.data.getHot());
                            }
                            mView.showGiftData(response.data.getGiftpack());
                        }, throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) return;
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showList(null);
                        }
                );//end of subscribe

        mCompositeDisposable.add(disposable);
    }


    /**
     * position is only passed through to updateGiftState; the view maps it back to a gift id.
     */
    public void getGiftOperation(String giftId, int position) {

        Disposable disposable = mSimpleRepository.getGiftOperation(giftId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                            if (!mView.isActive()) return;
                            // A code of 0 forwards the returned data with the original position.
                            // Any other code shows the response message and leaves the row
                            // unchanged.
                            if (bean.code == 0) {
                                mView.updateGiftState(position, bean.data);
                            } else {
                                mView.showLoadingError(bean.message);
                            }
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            // A thrown error is shown as a wrapped message, and then showGiftData
                            // receives null, which puts the gift list's load more into its failed
                            // state.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showGiftData(null);
                        }
                );//end of subscribe

        mCompositeDisposable.add(disposable);
    }

}
