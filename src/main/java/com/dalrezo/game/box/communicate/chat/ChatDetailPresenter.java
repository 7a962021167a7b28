/*
 * Loads one friend's profile for a chat detail screen and passes the outcome to the view. The
 * constructor registers the presenter with the view as soon as it is built. getUser fetches from
 * the repository on the io scheduler and delivers on the ui scheduler. Each subscription goes into
 * one shared CompositeDisposable, and clearing it in unsubscribe drops any response still in
 * flight.
 */
package com.dalrezo.game.box.communicate.chat;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ChatDetailPresenter implements ChatDetailContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final ChatDetailContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private final CompositeDisposable mCompositeDisposable;

    public ChatDetailPresenter(@NonNull SimpleRepository simpleRepository, @NonNull ChatDetailContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        mView = view;
        // Runs after all fields are assigned, so a view that calls back into the presenter from
        // setPresenter finds them set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the current subscriptions but leaves the container usable, so getUser can
        // be called again later.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getUser(final boolean showLoadingUI, String userId, String friendId) {
        // The indicator is turned on only when the caller asks for it, and both callbacks check
        // the same flag before turning it off.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getFriendInfo(userId, friendId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        data -> {
                            // A result that arrives after the view reports inactive is dropped
                            // without touching any UI, including the indicator.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 marks success; any other code shows the server's message as
                            // an error instead of a user.
                            if (data.code == 0) {
                                mView.showUser(data.data);
                            } else {
                                mView.showLoadingError(data.message);
                            }
                        },
                        // onError
                        throwable -> {
                            // Logged before the active check, so a failure is recorded even when
                            // the view is gone.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }
                );
        // Tracked so that unsubscribe can cancel this request.
        mCompositeDisposable.add(disposable);
    }
}
