/*
 * Loads the user's followed circles page by page and sends unfollow requests through the
 * repository, reporting each result to the view. getMineCircle and unFollow follow the same path.
 * Each one can turn on the loading indicator, runs the repository call on the io scheduler and
 * then, on the ui scheduler, drops the reply if the view is inactive and turns the indicator off
 * if it turned it on. A reply with code 0 goes to the success callback; any other code, or an
 * error, goes to showLoadingError. Every subscription goes into one CompositeDisposable, which
 * unsubscribe clears, while subscribe does nothing.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class UserCirclePresenter implements UserCircleContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final UserCircleContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public UserCirclePresenter(@NonNull SimpleRepository simpleRepository, @NonNull UserCircleContract.View view,
            @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // The view gets its presenter through this call, so constructing the presenter is enough
        // to connect the two.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Unlike dispose, clear keeps the container open, so requests made after a resume are
        // still tracked and can be cancelled.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getMineCircle(boolean showLoadingUI, String userId, int page) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getMineCircle(userId, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        // bean.data may be null here; the fragment treats a null list as a failed
                        // load-more.
                        mView.showResult(bean.data);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // The error is logged before the active check, so it is recorded even when the
                    // view has gone.
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void unFollow(boolean showLoadingUI, String group_type_id, final int position) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.follow(group_type_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        // The presenter does not use position itself; it hands it back so the view
                        // can match the reply to the row it saved.
                        mView.showUnFollowResult(position);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if(showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }
}
