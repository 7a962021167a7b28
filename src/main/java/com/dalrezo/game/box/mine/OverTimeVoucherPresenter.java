/*
 * Fetches a page of vouchers from the repository for a type and page number, subscribing on the io
 * scheduler and delivering on the ui scheduler, then passes the list or a failure to the view. The
 * constructor hands itself to the view through setPresenter. Every request joins a
 * CompositeDisposable that unsubscribe clears, cancelling replies still pending; subscribe does
 * nothing.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OverTimeVoucherPresenter implements OverTimeVoucherContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final OverTimeVoucherContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public OverTimeVoucherPresenter(@NonNull SimpleRepository simpleRepository,
                                    @NonNull OverTimeVoucherContract.View view,
                                    @NonNull BaseSchedulerProvider schedulerProvider) {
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
        // clear disposes every tracked request but, unlike dispose, leaves the container open to
        // new ones.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getVoucher(boolean showLoadingUI, int type, int next_page) {
        // Switching the spinner on here pairs with switching it off in both reply branches when
        // showLoadingUI is set.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.mineVoucher(type,next_page).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // Replies for a view reporting itself inactive are dropped.
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // On a nonzero code the message is shown and showVoucher gets null, a failed
                    // page, so the page counter does not advance.
                    if (bean.code == 0) {
                        mView.showVoucher(bean.data);

                    } else {
                        mView.showLoadingError(bean.message);
                        mView.showVoucher(null);
                    }


                }, throwable -> {
                    // Logging happens before the activity check, so failures are recorded even if
                    // the view is gone.
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A message is shown and showVoucher gets null, a failed page.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showVoucher(null);

                });
        // Adding the request lets unsubscribe cancel it, as the fragment does on refresh and on
        // pause.
        mCompositeDisposable.add(disposable);
    }
}
