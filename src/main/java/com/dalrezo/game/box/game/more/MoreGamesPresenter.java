/*
 * Loads pages of recommended games from SimpleRepository, doing the work on the io scheduler and
 * delivering results on the ui scheduler. Each request's Disposable goes into one
 * CompositeDisposable, and unsubscribe clears it to cancel requests still in flight. On a success
 * code, GameManager marks each game's install and upgrade state before the list reaches the view.
 * A non-zero code shows the message and an empty list. A thrown error shows a wrapped message and
 * passes null, so the view can mark the page load as failed.
 */
package com.dalrezo.game.box.game.more;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 联网数据服务器返回后，任何对UI的操作都要放在主线程中
 */
public class MoreGamesPresenter implements MoreGamesContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final MoreGamesContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * 依赖注入的目标是降低耦合，这里可以依赖具体类，也可以依赖接口
     *
     * @param simpleRepository
     * @param view
     * @param schedulerProvider
     */
    public MoreGamesPresenter(@NonNull SimpleRepository simpleRepository, @NonNull MoreGamesContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = simpleRepository;
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Hands itself to the view during construction, so the view has its presenter as soon as
        // this object exists.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, keeps the container usable, so getList still works after a pause
        // and resume.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String keys) {
        if (showLoadingUI) {
            // Only refreshes show the indicator, and only they hide it again in the callbacks
            // below.
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getRecommendGame(numberOfPage, keys)
                .subscribeOn(mSchedulerProvider.io())               // 关联事件和观察者所在的线程
                .observeOn(mSchedulerProvider.ui())                 // 指定事件消费者运行在主线程，使用 RxAndroid
                .subscribe(response -> {
                    if (!mView.isActive()) return;
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (response.code == 0) {// 成功
                        // State is set before showList so rows bind with the right action button
                        // state on first display.
                        GameManager.setGameState(ContextHolder.getContext(), response.data);// 根据状态标记是否已安装和升级等
                        mView.showList(response.data);
                    } else {
                        mView.showLoadingError(response.message);
                        // An empty list, not null, ends paging: on page 1 the view shows its empty
                        // view, and on later pages it ends load-more.
                        mView.showList(new ArrayList<>());
                    }
                }, (throwable) -> {
                    Log.e(Log.TAG, throwable);
                    //处理异常
                    if (!mView.isActive()) return;
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // Null tells showList the request failed, so the page is not advanced and
                    // load-more can be retried.
                    mView.showList(null);
                });

        // Tracked so unsubscribe can cancel this request if the view pauses before it completes.
        mCompositeDisposable.add(disposable);
    }

}
