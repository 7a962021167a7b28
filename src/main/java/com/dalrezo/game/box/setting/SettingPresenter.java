/*
 * Handles the settings screen's two network actions, logout and version check, using the
 * repositories and reporting to the view. Each action can show the loading indicator, runs its
 * repository call on the io scheduler, handles the reply on the ui scheduler, and adds the
 * subscription to a shared CompositeDisposable that unsubscribe clears. A successful logout also
 * signs out of the messaging helper, sends a push alias request and deletes the local user record.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.push.PushHelper;
import com.amlzq.android.push.TagAliasBean;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.UpgradeInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;
import com.dalrezo.game.box.lib.easemob.IMHelper;

import io.reactivex.disposables.CompositeDisposable;

public class SettingPresenter implements SettingContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final SettingContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public SettingPresenter(@NonNull UserRepository userRepository,
                            @NonNull SimpleRepository simpleRepository,
                            @NonNull SettingContract.View view,
                            @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Registration with the view comes last, after every field is set.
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
    public void result(int requestCode, int result) {

    }

    @Override
    public void logout(boolean showLoadingUI, boolean forceUpdate, String userId) {
        // The indicator is hidden under the same flag in both callbacks, so show and hide stay
        // paired.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        mCompositeDisposable.add(mSimpleRepository.logout(userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        (response) -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Code 0 is success; any other code shows the server's message.
                            if (response.code == 0) {//退出成功
                                // Messaging and push sign-out run before the view resets the
                                // global user. The local user row is deleted last, using the id
                                // passed in rather than the global user.
                                logoutIM();
                                logoutPush();
                                mView.showLogoutResult(true);
                                mUserRepository.deleteUser(userId);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        (throwable) -> {
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }));
    }


    @Override
    public void checkVersion(boolean showLoadingUI, boolean forceUpdate) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        mCompositeDisposable.add(mSimpleRepository.getUpgradeInfo()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        (response) -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // A nonzero code hides the indicator but shows nothing else, unlike
                            // logout.
                            if (response.code == 0) {
                                mView.showUpgradeInfo(response.data);
                            }
                        },
                        (throwable) -> {
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Failures are logged and then shown to the view as a wrapped message.
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }));
    }

    private void logoutIM() {
        IMHelper.getInstance().logout();
    }

    private void logoutPush() {
        // Builds an alias request with an empty alias and action 3 for the push helper.
        TagAliasBean bean = new TagAliasBean();
        bean.isAliasAction = true;
        bean.action = 3;
        bean.alias = "";

        // Increments the shared static sequence before passing it, so each call uses a number one
        // higher than the previous request.
        PushHelper.sequence++;
        bean.isAliasAction = true;
        PushHelper.getInstance().handleAction(ContextHolder.getContext(), PushHelper.sequence, bean);
    }

}
