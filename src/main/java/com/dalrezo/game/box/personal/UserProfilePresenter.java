/*
 * Drives the user profile screen. It reads and updates the user through the user repository, runs
 * logout and WeChat binding through the simple repository, and writes avatar images to external
 * storage. Every network call follows the same pattern: optionally show the loading indicator, do
 * the work on the io scheduler, and deliver on the ui scheduler. The result is ignored if the view
 * is no longer active; otherwise the indicator is hidden and success or an error text is reported.
 * Each subscription goes into one CompositeDisposable, which unsubscribe clears to cancel pending
 * requests.
 */
package com.dalrezo.game.box.personal;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserDataSource;
import com.dalrezo.game.box.data.source.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listens to user actions from the user profile UI, retrieves the data and
 * updates the UI as required.
 */
public class UserProfilePresenter implements UserProfileContract.Presenter {

    @NonNull
    private final UserRepository mUserRepository;

    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final UserProfileContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every in-flight request started by updateUser, getUserInfo, logout and bindingWeiXin.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    /**
     * Creates a presenter for the user profile screen.
     *
     * @param userRepository    repository of user data
     * @param simpleRepository  repository for logout and account binding requests
     * @param view              the user profile UI
     * @param schedulerProvider schedulers for background work and UI updates
     */
    public UserProfilePresenter(@NonNull final UserRepository userRepository,
                                @NonNull SimpleRepository simpleRepository,
                                @NonNull UserProfileContract.View view,
                                @NonNull BaseSchedulerProvider schedulerProvider) {
        mUserRepository = userRepository;
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();

        // Registration happens last, once every field is set, so the view can call back into the
        // presenter straight away.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, cancels the current requests but leaves the container usable, so
        // requests made after unsubscribe are still tracked.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void updateUser(boolean showLoadingUI, UserInfo userInfo) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // Remote only: updateResult saves the user locally once the server has taken it.
        Disposable disposable = mUserRepository.insertOrUpdateUser(userInfo, UserDataSource.REMOTE_DATA_SOURCE)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // The response can arrive after the screen has gone. Returning early skips
                    // every UI call, including hiding the loading indicator.
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Code 0 means success. For any other code, updateResult still receives
                    // bean.data, flagged false, and the server's message is shown as well.
                    if (bean.code == 0) {
                        mView.updateResult(true, bean.data);
                    } else {
                        mView.updateResult(false, bean.data);
                        mView.showLoadingError(bean.message);
                    }

                }, throwable -> {
                    com.amlzq.android.log.Log.w(Log.TAG, throwable);
                    // Errors are logged before the activity check, so they are recorded even when
                    // the screen has gone.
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

    @Override
    public void getUserInfo(boolean showLoadingUI) {
        // The user id is read from shared preferences on each call, so the request always uses the
        // currently stored login.
        String userId = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mUserRepository.getUser(userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // bean.get() unwraps the value the repository emitted before handing it to the
                    // view.
                    mView.showUserInfo(bean.get());

                }, throwable -> {
                    com.amlzq.android.log.Log.w(Log.TAG, throwable);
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

    /**
     * Copies photo into a fixed file under external storage, overwriting any earlier copy, and
     * returns that file's path. The same path is returned whether or not the copy succeeded.
     */
    @Override
    public String saveAvatarFile(File photo) {
        File mTmpDir = new File(Environment.getExternalStorageDirectory() + "/WanZhuan");
        // mkdir creates only the last directory level, so the external storage root must already
        // exist.
        if (!mTmpDir.exists()) {
            mTmpDir.mkdir();
        }
        // The name avatar2.png keeps the copied photo apart from the avatar.png written by
        // saveAvatarBitmap, so the two methods never overwrite each other.
        String filePath = mTmpDir.getAbsolutePath() + "/avatar2.png";
        File mImg = new File(filePath);
            FileInputStream fosfrom = null;
            FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(photo);
            fosto = new FileOutputStream(mImg);
            // Copies in 1024-byte chunks until read returns -1 at end of stream. For example, a
            // 2500-byte file is written as 1024, 1024 and 452 bytes.
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }

        } catch (Exception e) {
        } finally {
            try {
                if (fosfrom != null) {
                    fosfrom.close();
                }
                if (fosto != null) {
                    fosto.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * Encodes bitmap as PNG into avatar.png in the same directory and returns its path. PNG is
     * lossless, so the quality value 85 has no effect on the output.
     */
    @Override
    public String saveAvatarBitmap(Bitmap bitmap) {
        File mTmpDir = new File(Environment.getExternalStorageDirectory() + "/WanZhuan");
        if (!mTmpDir.exists()) {
            mTmpDir.mkdir();
        }
        String filePath = mTmpDir.getAbsolutePath() + "/avatar.png";
        File mImg = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(mImg);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            } finally {
                // The inner finally closes fos even if compress or flush throws; the outer catches
                // then print the exception.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    @Override
    public void saveUser(UserInfo user) {
        mUserRepository.insertOrUpdateUser(user);
    }

    @Override
    public void logout(boolean showLoadingUI, boolean forceUpdate, String userId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(showLoadingUI);
        }

        mCompositeDisposable.add(mSimpleRepository.logout(userId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {

                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // Only code 0 is acted on. The view is told first, then the local user record
                    // for userId is deleted. Any other code just hides the indicator and shows no
                    // message.
                    if (bean.code == 0) {
                        mView.showLogoutResult(true);
                        mUserRepository.deleteUser(userId);
                    }

                }, throwable -> {
                    com.amlzq.android.log.Log.w(Log.TAG, throwable);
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
    public void bindingWeiXin(boolean showLoadingUI, UserInfo user) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(showLoadingUI);
        }

        // Only the user's WeChat value is sent to the server. On success, the same user object the
        // caller passed in goes back to the view.
        mCompositeDisposable.add(mSimpleRepository.bindingWeiXin(user.getWechat())
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {

                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    if (bean.code == 0) {
                        mView.showBindingResult(user);
                    } else {
                        mView.showLoadingError(bean.message);
                    }

                }, throwable -> {
                    com.amlzq.android.log.Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }

                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // The raw throwable message is shown here, where the other calls pass it
                    // through ThrowableUtil.wrapperMessage first.
                    mView.showLoadingError(throwable.getMessage());

                }));
    }
}
