/*
 * Fetches one page of the user's gift bags and hands it to the list view. getBagsData subscribes
 * on the IO scheduler and observes on the UI scheduler. On any outcome that reaches an active view
 * it first stops the refresh spinner when showIndicator is set. A zero code delivers the list to
 * showData and a nonzero code only reports the message; a thrown error reports a wrapped message
 * and then calls showData with null. unsubscribe clears all pending requests.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ArrayBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.MyBagsBean;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MyBagsPresenter implements MyBagsContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private MyBagsContract.View mView;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public MyBagsPresenter(@NonNull MyBagsContract.View view,
                           @NonNull SimpleRepository simpleRepository,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mSchedulerProvider = schedulerProvider;
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    /**
     * page is passed through unchanged; the view owns the counter and advances it.
     */
    public void getBagsData(boolean showIndicator, int page) {
        Disposable disposable = mSimpleRepository.getMyBagsData(page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Consumer<ArrayBean<MyBagsBean>>() {
                               @Override
                               public void accept(@NonNull ArrayBean<MyBagsBean> bean) throws Exception {
                                   if (!mView.isActive()) {
                                       // The view is not active: it has been detached.
                                       return;
                                   }
                                   // Stops the spinner before data or errors are shown;
                                   // MyBagsFragment passes true on both of its calls.
                                   if (showIndicator) mView.setLoadingIndicator(false);
                                   if (bean.code == 0) {
                                       mView.showData(bean.data);
                                   } else {
                                       // showData is not called on this branch, so the list's load
                                       // more state is left as it was.
                                       mView.showLoadingError(bean.message);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   Log.e(Log.TAG, throwable);
                                   if (!mView.isActive()) {
                                       // The view is not active: it has been detached.
                                       return;
                                   }
                                   if (showIndicator) mView.setLoadingIndicator(false);
                                   mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                                   // Null tells the view the request failed, which it treats
                                   // differently from an empty list.
                                   mView.showData(null);
                               }
                           }

                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void unsubscribe() {
        // Disposes pending requests but leaves the container usable for later ones.
        mCompositeDisposable.clear();
    }
}
