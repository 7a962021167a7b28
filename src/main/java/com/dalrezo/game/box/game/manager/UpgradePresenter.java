/*
 * Fetches upgrade info and recommended games from SimpleRepository on the io scheduler, then hands
 * the results to the view on the ui scheduler. Creating the presenter wires it into the view
 * through setPresenter. Every request's Disposable goes into one CompositeDisposable, which
 * unsubscribe clears so that pending replies are dropped. A thrown error reaches the view as a
 * message followed by showList(null), while a non-zero response code is turned into a list
 * instead.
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

public class UpgradePresenter implements UpgradeContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final UpgradeContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * unsubscribe uses clear() rather than dispose(), so this container keeps accepting new
     * requests after a pause.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public UpgradePresenter(@NonNull SimpleRepository simpleRepository, @NonNull UpgradeContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();

        // Hands itself to the view here, so the view can call it as soon as this constructor
        // returns.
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
    public void getList(final boolean showLoadingUI, int numberOfPage, String packageNames) {
        Log.d(packageNames);
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository
                .getGameUpgradeInfo(packageNames)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The reply lands asynchronously, so the view is checked before it is touched.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (response.code == 0) {
                        List<GameInfo> list = new ArrayList<>();
                        // An empty result becomes one placeholder row of type 2 with the
                        // empty-upgrade text and icon, so every reply with a response gives the
                        // view at least one row.
                        if (response.data.isEmpty()) {
                            GameInfo item = new GameInfo();
                            item.setItemTypeId(2);
                            item.setItemTypeName(ContextHolder.getString(R.string.empty_upgrade));
                            item.setItemTypeIconResId(R.drawable.icon_empty_news);
                            list.add(item);
                        } else {
                            for (GameInfo item : response.data) {
                                // Each game is marked as an upgrade, and GameManager sets its
                                // state before it is displayed.
                                item.upgrade = true;
                                GameManager.setGameState(ContextHolder.getContext(), item);
                            }
                            list.addAll(response.data);
                        }
                        mView.showList(list);
                    } else {
                        // A non-zero code is only logged; the user sees the same placeholder as
                        // for an empty result.
                        Log.w(response.message);

                        List<GameInfo> list = new ArrayList<>();
                        GameInfo item = new GameInfo();
                        item.setItemTypeId(2);
                        item.setItemTypeName(ContextHolder.getString(R.string.empty_upgrade));
                        item.setItemTypeIconResId(R.drawable.icon_empty_news);
                        list.add(item);
                        mView.showList(list);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // The message is shown first, then the null list tells the view to mark
                    // load-more as failed.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getRecommendList(final boolean showLoadingUI, int numberOfPage, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository
                .getRecommendGame(numberOfPage, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (response.code == 0) {
                        List<GameInfo> list = new ArrayList<>();

                        // gameFilter is given response.data, and the size check below reads that
                        // same list afterwards.
                        GameManager.gameFilter(response.data);

                        if (response.data.size() > 0) {
                            // Only page 1 gets the header row of type 1 with a top divider and a
                            // more link; later pages append games only.
                            if (numberOfPage == 1) {
                                GameInfo item = new GameInfo();
                                item.setItemTypeId(1);
                                item.setItemTypeName(ContextHolder.getString(R.string.you_may_also_like));
                                item.setItemHasMore(!response.data.isEmpty());
                                item.setItemHasTopDivider(true);
                                list.add(item);
                            }

                            GameManager.setGameState(ContextHolder.getContext(), response.data);

                            list.addAll(response.data);
                        }
                        mView.showList(list);
                    } else {
                        // A non-zero code yields an empty list, which the view treats as a last,
                        // empty page.
                        mView.showList(new ArrayList<>());
                        Log.w(response.message);
                    }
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
