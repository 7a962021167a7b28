/*
 * Sends the check-in requests: getSignData, CheckIn and retroactive each call the repository on
 * the io scheduler, deliver on the ui scheduler, and report to the view only while it is active.
 * Every subscription is added to mCompositeDisposable, so unsubscribe, called from the view's
 * onPause, cancels pending requests. subscribe does nothing, so resuming does not request anything
 * again. Response code 0 means success; any other code shows the server's message.
 */
package com.dalrezo.game.box.welfare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 签到功能Presenter类
 */

public class CheckInPresenter implements CheckInContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final CheckInContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * Repository and schedulers come from Injection; the view is kept directly and not told about
     * this presenter here.
     */
    public CheckInPresenter(Context context, @NonNull CheckInContract.View view) {
        mSimpleRepository = Injection.provideSimpleRepository(context);
        mSchedulerProvider = Injection.provideSchedulerProvider();
        mView = view;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes pending requests but keeps the container usable, so requests made after a
        // pause are still tracked.
        mCompositeDisposable.clear();
    }

    /**
     * 获取签到列表及统计信息
     */
    public void getSignData() {
        Disposable disposable = mSimpleRepository.getSignData()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // A view that is gone gets no callbacks.
                    if (!mView.isActive()) {
                        return;
                    }

                    // A non-zero code or missing data shows the server's message, then the null
                    // list makes the view mark loading as failed.
                    if (response.code == 0 && response.data != null) {
                        this.mView.showList(response.data);
                    } else {
                        this.mView.showLoadingError(response.message);
                        this.mView.showList(null);
                    }
                }, throwable -> {
                    // Errors are logged before the activity check, so they appear even when the
                    // view is gone.
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }

                    this.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    this.mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 每日签到
     */
    public void CheckIn(int signType, String checkIn_Id, String checkIn_Date, int position) {
        // signType is passed unchanged to updateSignState so the view knows which kind succeeded;
        // on any failure the list is left as it was.
        Disposable disposable = mSimpleRepository.checkIn(checkIn_Id, checkIn_Date)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) return;

                    if (response.code == 0) {
                        mView.updateSignState(position, signType);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) return;
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * 补签
     */
    public void retroactive(int signType, String checkIn_Id, String checkIn_Date, int position) {
        // Same flow as CheckIn, but through the repository's make-up call.
        Disposable  disposable = mSimpleRepository.retroactive(checkIn_Id, checkIn_Date)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    if (!mView.isActive()) {
                        return;
                    }

                    if (response.code == 0) {
                        mView.updateSignState(position, signType);
                    } else {
                        mView.showLoadingError(response.message);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }
}
