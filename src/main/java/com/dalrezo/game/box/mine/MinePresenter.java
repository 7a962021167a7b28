/*
 * Fetches the current user from SimpleRepository on the io scheduler and delivers the reply to the
 * view on the ui scheduler; saveUser writes users through UserRepository. The constructor
 * registers itself with the view via setPresenter, so creating the presenter is what gives the
 * view its presenter. Each request's Disposable goes into one CompositeDisposable, which
 * unsubscribe clears.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MinePresenter implements MineContract.Presenter {
    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final MineContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MinePresenter(
            @NonNull UserRepository userRepository,
            @NonNull SimpleRepository simpleRepository,
            @NonNull MineContract.View view,
            @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * showLoadingUI governs both turning the indicator on here and turning it off in either
     * callback. A reply with code 0 passes bean.data to showUser, and any other code shows
     * bean.message. Errors are logged, then shown as the text ThrowableUtil builds.
     */
    @Override
    public void getUserInfo(final boolean showLoadingUI) {
        if (showLoadingUI) mView.setLoadingIndicator(true);
        Disposable disposable =
                mSimpleRepository.getUserInfo()
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(
                                bean -> {
                                    // The view's isActive decides whether a late reply still
                                    // reaches it.
                                    if (!mView.isActive()) return;
                                    if (showLoadingUI) mView.setLoadingIndicator(false);
                                    if (bean.code == 0) {
                                        mView.showUser(bean.data);
                                    } else {
                                        mView.showLoadingError(bean.message);
                                    }

                                }
                                ,
                                throwable -> {
                                    Log.e(Log.TAG, throwable);

                                    if (!mView.isActive()) return;
                                    if (showLoadingUI) mView.setLoadingIndicator(false);
                                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                                }
                        );
        // Kept so unsubscribe can cancel the request if no reply has arrived yet.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void saveUser(UserInfo user) {
        mUserRepository.insertOrUpdateUser(user);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() disposes pending requests but, unlike dispose(), leaves the container open, so
        // getUserInfo still works after resuming.
        mCompositeDisposable.clear();
    }
}
