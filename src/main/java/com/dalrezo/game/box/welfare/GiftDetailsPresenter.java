/*
 * Runs the gift details requests for GiftDetailsContract.View: loading one gift's details and
 * sending a claim or reservation for it. Both go to the repository on the io scheduler and report
 * back on the ui scheduler. Each subscription is added to one CompositeDisposable that unsubscribe
 * clears; subscribe starts nothing. Results reach the view only while it reports itself active.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.GiftDetailsBean;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GiftDetailsPresenter implements GiftDetailsContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private GiftDetailsContract.View mView;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public GiftDetailsPresenter(@NonNull GiftDetailsContract.View view, @NonNull SimpleRepository repository,
                                @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = repository;
        mSchedulerProvider = schedulerProvider;
        mView = view;

        mCompositeDisposable = new CompositeDisposable();
        // The presenter registers itself with the view here, so the view can use it as soon as
        // construction ends.
        mView.setPresenter(this);
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    /**
     * showLoadingUI only controls hiding the indicator when the request ends; this method never
     * shows it.
     */
    public void getGameDetails(boolean showLoadingUI, String gift_id) {
        Disposable disposable = mSimpleRepository
                .getGiftDetails(gift_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(data -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Code 0 hands the details to showResult; any other code shows the server's
                    // message.
                    if (data.code == 0) {
                        mView.showResult(data.data);
                    } else {
                        mView.showLoadingError(data.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // showResult(null) follows the error message; the fragment ignores null, so
                    // whatever is on screen stays.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    mView.showResult(null);
                });

        mCompositeDisposable.add(disposable);
    }

    public void getGiftOperation(String gift_id){
        Disposable disposable = mSimpleRepository
                .getGiftOperation(gift_id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(data -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (data.code == 0) {
                        // On success the view applies the returned data itself instead of
                        // reloading the details.
                        mView.updateGiftState(data.data);
                    } else {
                        mView.showLoadingError(data.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // Unlike getGameDetails, this method does not touch the loading indicator.
                    mView.showResult(null);
                });

        mCompositeDisposable.add(disposable);
    }
}
