/*
 * Drives the search screen by fetching hot searches, search results and follow actions from the
 * repository and passing each reply to the view. Every request method follows the same pattern. It
 * optionally shows the loading indicator, subscribes on the IO scheduler and observes on the UI
 * scheduler. When the reply arrives it shows either the data or an error message. All
 * subscriptions go into one CompositeDisposable, so unsubscribe() cancels any request still
 * pending. subscribe() starts nothing; work begins only when the view calls a request method.
 */
package com.dalrezo.game.box.search;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SearchPresenter implements SearchContract.Presenter {

    @NonNull
    private final SearchContract.View mView;

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every pending request subscription until unsubscribe() clears it.
     */
    @NonNull
    private final CompositeDisposable mCompositeDisposable;

    public SearchPresenter(Context context, @NonNull SearchContract.View searchView) {
        mSimpleRepository = Injection.provideSimpleRepository(context);
        mSchedulerProvider = Injection.provideSchedulerProvider();
        mCompositeDisposable = new CompositeDisposable();
        mView = searchView;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() disposes the pending requests but, unlike dispose(), leaves the container open,
        // so requests made afterwards are still tracked.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getHostSearch(final boolean showLoadingUI) {
        // The indicator is turned on and off under the same flag, so a caller passing false never
        // sees it.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        final SearchPresenter presenter = this;
        Disposable disposable = mSimpleRepository
                .getHostSearch()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // Once the view is inactive the reply is dropped entirely, including switching
                    // the indicator off, so no view method runs on a screen that has gone.
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    // Only code 0 counts as success; any other code shows the server's message
                    // instead of data, e.g. code 1 with message "x" gives showLoadingError("x").
                    if (bean.code == 0) {
                        presenter.mView.showHostSearch(bean.data);
                    } else {
                        presenter.mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // Logged before the active check, so failures are recorded even when the view
                    // has gone.
                    Log.w(Log.TAG, throwable);
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    // Network or parsing failures reach the view as text built by
                    // ThrowableUtil.wrapperMessage rather than as the throwable.
                    presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        // Added after subscribe() returns, so unsubscribe() can cancel the request while it is
        // still in flight.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void search(boolean showLoadingUI, int type, String content) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        final SearchPresenter presenter = this;
        Disposable disposable = mSimpleRepository
                .search(type, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        presenter.mView.showSearchResult(bean.data);
                    } else {
                        presenter.mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void follow(boolean showLoadingUI, String group_type_id, int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        final SearchPresenter presenter = this;
        Disposable disposable = mSimpleRepository
                .follow(group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        presenter.mView.showFollowResult(position);
                    } else {
                        presenter.mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!presenter.mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        presenter.mView.setLoadingIndicator(false);
                    }
                    presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }
}
