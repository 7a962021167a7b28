/*
 * Stores users in a local database through the DAO and keeps the current user's id in shared
 * preferences. It is a process-wide singleton: getInstance builds it once, and destroyInstance
 * drops it so the next call builds a fresh one. Reads run the DAO query as soon as they are called
 * and wrap the result. Writes and deletes act on the DAO directly and also change the stored
 * current-user id.
 */
package com.dalrezo.game.box.data.source.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.guava.common.base.Optional;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.database.UserInfoDao;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.UserDataSource;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

import static com.amlzq.guava.common.base.Preconditions.checkNotNull;

public class UserLocalDataSource implements UserDataSource {

    @Nullable
    private static UserLocalDataSource INSTANCE;

    @NonNull
    private final UserInfoDao mUserDao;

    /**
     * Context and scheduler provider are only checked for null; the DAO is the only dependency
     * kept.
     */
    private UserLocalDataSource(@NonNull Context context, @NonNull BaseSchedulerProvider scheduleProvider, @NonNull UserInfoDao UserDao) {
        checkNotNull(context, "context cannot be null");
        checkNotNull(scheduleProvider, "scheduleProvider cannot be null");
        mUserDao = UserDao;
    }

    public static UserLocalDataSource getInstance(@NonNull Context context, @NonNull BaseSchedulerProvider schedulerProvider,
                                                   @NonNull UserInfoDao UserDao) {
        if (INSTANCE == null) {
            INSTANCE = new UserLocalDataSource(context, schedulerProvider, UserDao);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Flowable<List<UserInfo>> getUsers() {
        // The DAO is read when getUsers is called, not on subscription, so every subscriber to the
        // returned Flowable sees that same snapshot.
        return Flowable.just(mUserDao.loadAll());
    }

    @Override
    public Single<Optional<UserInfo>> getUser(@NonNull String userId) {
        UserInfo entity = mUserDao.load(userId);
        // A missing row is replaced by a newly constructed UserInfo, so the Optional is always
        // present and callers cannot use isPresent to tell an unknown id.
        if (entity == null) {
            entity = new UserInfo();
        }
        return Single.just(Optional.of(entity));
    }

    public Single<Optional<UserInfo>> getUser() {
        // Looks up whichever id is stored under the current-user preference key, with the same
        // blank-user fallback as getUser(id).
        String userId = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
        UserInfo user = mUserDao.load(userId);
        if (user == null) {
            user = new UserInfo();
        }
        return Single.just(Optional.of(user));
    }

    @SuppressLint("CheckResult")
    @Override
    public Single<ObjectBean<String>> insertOrUpdateUser(@NonNull final UserInfo user) {
        Log.d(this);
        checkNotNull(user);
        // Marking the user as current and writing the row happen before anything subscribes, so
        // the write takes effect even if the returned Single is discarded; UserRepository relies
        // on this when saving remote users.
        PrefsUtil.save(ContextHolder.getContext(), MyConstant.SPKEY_USERID, user.getUserId());
        mUserDao.insertOrReplace(user);
        return Single.create(new SingleOnSubscribe<ObjectBean<String>>() {
            @Override
            public void subscribe(SingleEmitter<ObjectBean<String>> emitter) throws Exception {
                Log.d(this);
                // Each subscription repeats the insert, then emits a result bean with code 0.
                mUserDao.insertOrReplace(user);
                ObjectBean bean = new ObjectBean();
                bean.code = 0;
                emitter.onSuccess(bean);
            }
        });
    }

    @Override
    public void refreshUsers() {
        // Not required because the {@link UserRepository} handles the logic of refreshing the
        // Users from all the available data sources.
    }

    @Override
    public void deleteAllUsers() {
        mUserDao.deleteAll();
    }

    @Override
    public void deleteUser(@NonNull String id) {
        // The current-user preference is cleared whatever id is being deleted.
        PrefsUtil.save(ContextHolder.getContext(), MyConstant.SPKEY_USERID, "");
        mUserDao.deleteByKey(id);
    }
}
