/*
 * Loads one page of orders for an order type and page number from the repository, subscribing on
 * the io scheduler and delivering on the ui scheduler, then hands the outcome to the view. The
 * constructor registers itself through setPresenter, so the view holds its presenter as soon as it
 * is built. Each request is added to a shared CompositeDisposable, and unsubscribe clears it,
 * cancelling every request still pending.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MyOrderPresenter
        implements MyOrderContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private MyOrderContract.View mView;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MyOrderPresenter(@NonNull MyOrderContract.View view, @NonNull SimpleRepository simpleRepository, @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = schedulerProvider;
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    /**
     * The loading indicator is only switched off here, when showLoadingUI is set; nothing in this
     * method switches it on.
     */
    public void getOrderData(boolean showLoadingUI, int type, int page) {
        Disposable disposable = mSimpleRepository.getOrderDate(type, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(objectArrayBean -> {
                    // Replies that reach a view reporting itself inactive are dropped without
                    // touching it.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A nonzero code shows the message and passes null, so the view marks
                    // load-more failed and its page counter stays as it was.
                    if (objectArrayBean.code == 0) {
                        mView.showResult(objectArrayBean.data);
                    } else {
                        mView.showLoadingError(objectArrayBean.message);
                        mView.showResult(null);
                    }
                }, throwable -> {
                    // The error is logged before the activity check, so it is recorded even when
                    // the view is gone.
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showResult(null);
                });

        // Tracking the request lets unsubscribe cancel it along with any other pending request.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes every tracked request but, unlike dispose, leaves the container open to
        // later requests.
        mCompositeDisposable.clear();
    }
}
