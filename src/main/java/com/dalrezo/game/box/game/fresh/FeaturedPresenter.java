/*
 * Loads featured games for the view from SimpleRepository one page at a time, off the main thread,
 * and passes results back through the view interface. Page 1 also carries a banner game: its state
 * is set, the banner is shown, and a section-title row is placed before the games. Every request's
 * Disposable goes into one CompositeDisposable, which unsubscribe clears, so pending results are
 * dropped when the screen pauses. A failure is reported as a message and then as a null list,
 * which the view treats as a failed load.
 */
package com.dalrezo.game.box.game.fresh;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.NewGameBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FeaturedPresenter implements FeaturedContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final FeaturedContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Cleared rather than disposed in unsubscribe, so it can keep collecting requests after the
     * screen resumes.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public FeaturedPresenter(@NonNull SimpleRepository SimpleRepository,
                             @NonNull FeaturedContract.View view,
                             @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = SimpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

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
    public void getList(boolean showLoadingUI, final int numberOfPage, String mUserId) {
        // Only a request with showLoadingUI turns the spinner on, and only such a request turns it
        // off, so paging requests never touch it.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // Work runs on the io scheduler and the callbacks on the ui scheduler, so the view methods
        // below are called on the main thread.
        Disposable disposable = mSimpleRepository.getFeaturedGame(numberOfPage)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            // If the view is no longer active when the response arrives, nothing
                            // is updated.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (numberOfPage == 1) {
                                // Game state is set on the banner game before it is shown, and on
                                // the whole first page below, before the rows are bound.
                                GameManager.setGameState(ContextHolder.getContext(), response.data.getHugeAd());
                                mView.showBanner(response.data.getHugeAd());

                                List<GameInfo> list = new ArrayList<>();

                                // Section title row
                                GameInfo column = new GameInfo();
                                // Item type 1 makes the adapter use the section-title layout, and
                                // the non-empty name makes the fragment ignore taps on this row.
                                column.setItemTypeId(1);
                                column.setItemTypeName(ContextHolder.getString(R.string.new_game_wind_vane));
                                column.setItemHasMore(false);
                                column.setItemHasTopDivider(false);
                                list.add(column);
                                list.addAll(response.data.getGame());
                                GameManager.setGameState(ContextHolder.getContext(), list);
                                mView.showList(list);
                            } else {
                                // Later pages are passed on as returned, without a title row, and
                                // setGameState is not called for them here.
                                mView.showList(response.data.getGame());
                            }
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            // Sent after the message so the view marks the load as failed and
                            // leaves load-more available.
                            mView.showList(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }
}
