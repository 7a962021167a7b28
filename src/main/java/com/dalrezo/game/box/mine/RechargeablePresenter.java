/*
 * Turns the view's recharge request into a single repository call for an order, run on the io
 * scheduler and delivered on the ui scheduler. Each call's subscription goes into one shared
 * CompositeDisposable, and unsubscribe clears it so answers still pending are never delivered. The
 * success and error paths both check isActive before touching the view, and they hide the loading
 * indicator only when the call asked to show it.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import java.util.UUID;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 展示逻辑与View交互的代理类. Asks recharge/pay for an order; no payment is made here.
 */
public class RechargeablePresenter implements RechargeableContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final RechargeableContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * The presenter registers itself with the view.
     */
    public RechargeablePresenter(@NonNull SimpleRepository simpleRepository, @NonNull RechargeableContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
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
        // clear disposes the pending requests but keeps the container usable, so a later recharge
        // on the same presenter can still add to it.
        mCompositeDisposable.clear();
    }

    @Override
    public void recharge(boolean showLoadingUI, String gameId, String payway, String payAmount) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // The key is new for each order request (32 hex digits), so the server can tell two
        // requests for the same amount apart.
        String key = UUID.randomUUID().toString().replace("-", "");

        // subscribeOn runs the request off the main thread, and observeOn brings the answer back
        // to the ui scheduler, where the view's dialogs and toasts are shown.
        Disposable disposable = mSimpleRepository.getOrder(gameId, payway, payAmount, key)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // If the fragment is no longer added, the answer is dropped, and the loading
                    // indicator is left untouched too.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Code 0 means the server made the order. Any other code shows its message.
                    if (bean.code == 0) {
                        mView.showOrderResult(bean.data);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // The failure is logged before the activity check, so it is recorded even when
                    // no view remains to show it.
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        // Several requests can be pending at once, and all of them are disposed together by
        // unsubscribe.
        mCompositeDisposable.add(disposable);
    }
}
