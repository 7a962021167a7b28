/*
 * Runs a registration request against the simple repository on the io scheduler and delivers the
 * reply to its view on the ui scheduler. A successful reply (code 0) also registers the user with
 * the IM helper and the push service, hands the user to the view, and stores it in the user
 * repository. Any other code, or an error, is shown as a message. Each request's Disposable is
 * kept in a CompositeDisposable that unsubscribe clears.
 */
package com.dalrezo.game.box.login;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.push.PushHelper;
import com.amlzq.android.push.TagAliasBean;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;
import com.dalrezo.game.box.lib.easemob.IMHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RegisterPresenter implements RegisterContract.Presenter {
    @NonNull
    private final UserRepository mUserRepository;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final RegisterContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public RegisterPresenter(@NonNull UserRepository userRepository, @NonNull SimpleRepository simpleRepository, @NonNull RegisterContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Hands itself to the view here, so whoever builds this presenter need not call
        // setPresenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear disposes pending requests but leaves the container reusable, so registerProcess
        // calls still work after a pause and resume.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void registerProcess(boolean showLoadingUI, String account, String pwd) {

        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // 构造请求
        Disposable disposable = mSimpleRepository.register(account, pwd)
                .subscribeOn(mSchedulerProvider.io())
                // 将耗时操作切换到UI线程（保证异步回调在主线程执行）
                .observeOn(mSchedulerProvider.ui())
                // 将信息显示
                .subscribe(
                        response -> {
                            // 防止Disposable未移除
                            if (!mView.isActive()) {
                                return;
                            }
                            // The dialog is closed only if this call opened it.
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (response.code == 0) {
                                // The user id is passed as both the IM account and the IM
                                // password.
                                register2IM(response.data.getUserId(), response.data.getUserId());
                                register2Push(response.data.getUserId());
                                // showResult finishes the activity before the user is written to
                                // the repository on the next line.
                                mView.showResult(response.data);
                                mUserRepository.insertOrUpdateUser(response.data, 0);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        throwable -> {
                            // Errors are logged even when the view is gone; only the UI updates
                            // are skipped.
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

    private void register2IM(String account, String password) {
        IMHelper.getInstance().register(account, password);
    }

    /**
     * 注册到推送服务器
     */
    private void register2Push(String account) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.alias = account;
        // Increments the shared static PushHelper.sequence, so this request carries a number not
        // used by earlier ones in the process.
        PushHelper.sequence++;
        tagAliasBean.isAliasAction = true;
        PushHelper.getInstance().handleAction(ContextHolder.getContext(), PushHelper.sequence, tagAliasBean);
    }

}
