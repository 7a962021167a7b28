/*
 * Loads the signed-in user's gift bags of a given type and page from the repository and hands the
 * result to the view. The constructor registers this presenter with its view. Each request runs on
 * the io scheduler and reports back on the ui scheduler. Every subscription goes into one
 * CompositeDisposable, so unsubscribe cancels requests still in flight.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GiftBagPresenter implements GiftBagContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final GiftBagContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public GiftBagPresenter(@NonNull SimpleRepository repository, @NonNull GiftBagContract.View view,
                            @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = repository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes pending requests but leaves the container usable, so getMyGiftBag can
        // still be called afterwards.
        mCompositeDisposable.clear();
    }

    @Override
    public void getMyGiftBag(boolean showLoadingUI,int type,int page) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // The user id is read from shared preferences on each call, so a change of user is picked
        // up by the next request.
        String user_id = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
        Disposable disposable = mSimpleRepository
                .getMyGiftBag(user_id,type,page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(data -> {
                    // Results that arrive after the view stops being active are dropped, including
                    // hiding the loading indicator.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // A code of 0 means success; any other code shows the server's message as an
                    // error.
                    if (data.code == 0) {
                        mView.showResult(data.data);
                    } else {
                        mView.showLoadingError(data.message);
                    }
                }, throwable -> {
                    // The failure is logged before the activity check, so it is recorded even when
                    // the view is gone.
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }
}
