/*
 * Sends a points-to-balance conversion through SimpleRepository and saves users through
 * UserRepository. The request carries only the balance amount. The points cost stays captured in
 * the callback and is handed to the view on success. The work runs on the io scheduler and results
 * arrive on the ui scheduler. The constructor registers this presenter with its view, and
 * unsubscribe clears all pending requests.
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

/**
 * 展示逻辑与View交互的代理类.
 */
public class IntegralConversionPresenter implements IntegralConversionContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final IntegralConversionContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;
    @NonNull
    private final UserRepository mUserRepository;

    public IntegralConversionPresenter(@NonNull UserRepository userRepository, @NonNull SimpleRepository simpleRepository, @NonNull IntegralConversionContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Drops any pending conversion callback. Later calls to integralConversion still work.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void integralConversion(boolean showLoadingUI, int money, final int integral) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // Only the balance amount goes to the repository. The points value is not part of the
        // request.
        Disposable disposable = mSimpleRepository.integralConversion(money)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A code of 0 reports success and passes back the captured points cost. Any
                    // other code shows the server's message.
                    if (bean.code == 0) {
                        mView.showConversionResult(integral);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Logs the failure first, then shows a readable message built from the
                    // throwable.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void saveUser(UserInfo user) {
        // Passes the user object on to UserRepository.insertOrUpdateUser.
        mUserRepository.insertOrUpdateUser(user);
    }
}
