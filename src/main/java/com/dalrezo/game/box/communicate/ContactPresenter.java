/*
 * Fetches one page of fans from the repository on the IO scheduler and delivers it to the contact
 * view on the UI scheduler. Each Fans record is copied into a new UserInfo (id, avatar and
 * nickname). A non-zero response code shows the server message and then an empty list. A thrown
 * error shows only a message and never calls showList. Requests share a CompositeDisposable that
 * unsubscribe clears, and the fragment relies on this to drop a load-more before a refresh.
 */
package com.dalrezo.game.box.communicate;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.Fans;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter implements ContactContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every pending page request, so one clear() cancels them all at once.
     */
    @NonNull
    private final CompositeDisposable mCompositeDisposable;

    @NonNull
    private final ContactContract.View mView;


    public ContactPresenter(@NonNull SimpleRepository simpleRepository, @NonNull ContactContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.mSimpleRepository = simpleRepository;
        this.mSchedulerProvider = schedulerProvider;
        this.mCompositeDisposable = new CompositeDisposable();

        mView = view;
        // The view's presenter is set as soon as construction finishes.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String userId) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.getFans(numberOfPage)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Created before the code check so that both branches hand the view a list,
                    // never null.
                    List<UserInfo> userInfos = new ArrayList<>();
                    if (response.code == 0) {
                        for (Fans fans : response.data) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(fans.getFansId());
                            userInfo.setAvatar(fans.getFansAvatar());
                            userInfo.setNickName(fans.getFansNickname());
                            userInfos.add(userInfo);
                        }

                        mView.showList(userInfos);

                    } else {
                        // The message is shown first, then an empty list. On page 1 this makes the
                        // fragment show its empty view.
                        mView.showLoadingError(response.message);
                        mView.showList(userInfos);
                    }
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    // The view may not be able to handle UI updates anymore
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // showList is not called here, so the view's load-more state is left as it
                    // was.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });

        mCompositeDisposable.add(disposable);
    }

}
