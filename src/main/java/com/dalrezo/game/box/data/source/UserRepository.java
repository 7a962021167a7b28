package com.dalrezo.game.box.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.guava.common.base.Optional;
import com.amlzq.guava.common.base.Preconditions;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.local.UserLocalDataSource;
import com.dalrezo.game.box.data.source.remote.UserRemoteDataSource;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.amlzq.guava.common.base.Preconditions.checkNotNull;

/**
 * Singleton that puts an in-memory cache keyed by user id in front of a local and a remote source.
 * The LinkedHashMap keeps insertion order, so getUsers returns users in the order they were
 * cached.
 */
public class UserRepository implements UserDataSource {

    @Nullable
    private static UserRepository INSTANCE = null;

    @Nullable
    @VisibleForTesting
    Map<String, UserInfo> mCachedUsers;

    @NonNull
    private final UserLocalDataSource mUserLocalDataSource;

    @NonNull
    private final UserRemoteDataSource mUserRemoteDataSource;

    /**
     * Set by refreshUsers. While true, cached entries are bypassed. It is cleared when the remote
     * list finishes saving or a local lookup returns a user.
     */
    @VisibleForTesting
    boolean mCacheIsDirty = false;

    // Prevent direct instantiation.
    private UserRepository(@NonNull UserRemoteDataSource UserRemoteDataSource, @NonNull UserLocalDataSource UserLocalDataSource) {
        mUserRemoteDataSource = Preconditions.checkNotNull(UserRemoteDataSource);
        mUserLocalDataSource = Preconditions.checkNotNull(UserLocalDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param UserRemoteDataSource the backend data source
     * @param UserLocalDataSource  the device storage data source
     * @return the {@link UserRepository} instance
     */
    public static UserRepository getInstance(@NonNull UserRemoteDataSource UserRemoteDataSource,
                                              @NonNull UserLocalDataSource UserLocalDataSource) {
        // Arguments passed on later calls are ignored until destroyInstance runs.
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(UserRemoteDataSource, UserLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(UserRemoteDataSource, UserLocalDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Writes to one source only. The cache is updated before the write is subscribed, so it holds
     * the user even if the write fails.
     */
    public Single<ObjectBean<String>> insertOrUpdateUser(@NonNull UserInfo user, int type) {
        checkNotNull(user);
        if (mCachedUsers == null) {
            mCachedUsers = new LinkedHashMap<>();
        }
        mCachedUsers.put(user.getUserId(), user);
        if (type == UserDataSource.LOCAL_DATA_SOURCE) {
            return mUserLocalDataSource.insertOrUpdateUser(user);
        } else {
            return mUserRemoteDataSource.insertOrUpdateUser(user);
        }
    }

    @Override
    public Single<ObjectBean<String>> insertOrUpdateUser(@NonNull UserInfo user) {
        checkNotNull(user);
        if (mCachedUsers == null) {
            mCachedUsers = new LinkedHashMap<>();
        }
        mCachedUsers.put(user.getUserId(), user);
        // Building the local Single already writes the row and the saved user id, before any
        // subscription.
        Single<ObjectBean<String>> localUser = mUserLocalDataSource.insertOrUpdateUser(user);
        Single<ObjectBean<String>> remoteUser = mUserRemoteDataSource.insertOrUpdateUser(user);
        // firstElement takes the remote result and cancels, so the local Single itself is never
        // subscribed. A remote error surfaces as the result.
        return Single.concat(remoteUser, localUser).firstElement().toSingle();
    }

    /**
     * Gets Users from user sources: LocalDataSource, then RemoteDataSource.
     */
    @Override
    public Flowable<List<UserInfo>> getUsers() {
        // A clean cache answers directly, even when it holds no users.
        if (mCachedUsers != null && !mCacheIsDirty) {
            return Flowable.fromIterable(mCachedUsers.values()).toList().toFlowable();
        }
        if (mCachedUsers == null) {
            mCachedUsers = new LinkedHashMap<>();
        }

        // Query the local storage if available. If not, query the network.
        Flowable<List<UserInfo>> remoteUsers = getAndSaveRemoteUsers();
        // A dirty cache skips local storage and waits on the remote source.
        if (mCacheIsDirty) {
            return remoteUsers;
        } else {
            Flowable<List<UserInfo>> localUsers = getAndCacheLocalUsers();
            // Empty lists are dropped so an empty local table falls through to remote. If both are
            // empty, firstOrError signals NoSuchElementException.
            return Flowable.concat(localUsers, remoteUsers).filter(users -> !users.isEmpty()) // first的策略不是选择信息最全的，而是本地缓存
                           .firstOrError().toFlowable();
        }
    }

    private Flowable<List<UserInfo>> getAndCacheLocalUsers() {
        // Fills the cache as a side effect, and only once the result is subscribed.
        return mUserLocalDataSource.getUsers().flatMap(users -> Flowable.fromIterable(users).doOnNext(user -> mCachedUsers.put(user.getUserId(), user))
                                                                        .toList()
                                                                        .toFlowable());
    }

    private Flowable<List<UserInfo>> getAndSaveRemoteUsers() {
        return mUserRemoteDataSource.getUsers()
                                     .flatMap(users -> Flowable.fromIterable(users).doOnNext(user -> {
                                         // The returned Single is discarded. This relies on the
                                         // local source writing as soon as it is called. That
                                         // call also makes the user the current one, so the
                                         // current user's id is put back after it.
                                         String currentUserId = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_USERID);
                                         mUserLocalDataSource.insertOrUpdateUser(user);
                                         PrefsUtil.save(ContextHolder.getContext(), MyConstant.SPKEY_USERID, currentUserId);
                                         mCachedUsers.put(user.getUserId(), user);
                                     })
                                                               .toList()
                                                               .toFlowable())
                                     .doOnComplete(() -> mCacheIsDirty = false);
    }

    /**
     * The current user as stored locally, found through the id saved in preferences.
     */
    public Single<Optional<UserInfo>> getUser() {
        return mUserLocalDataSource.getUser();
    }

    public Single<Optional<UserInfo>> getUserFromRemote(String id) {
        return mUserRemoteDataSource.getUser(id);
    }

    /**
     * Gets User from the in-memory cache, or from LocalDataSource if it is not cached or the cache is dirty.
     */
    @Override
    public Single<Optional<UserInfo>> getUser(@NonNull String id) {
        checkNotNull(id);
        UserInfo cachedUser = getUserWithId(id);

        // Respond immediately with cache if available and not dirty
        if (cachedUser != null && !mCacheIsDirty) {
            return Single.just(Optional.of(cachedUser));
        }
        if (mCachedUsers == null) {
            mCachedUsers = new LinkedHashMap<>();
        }

        // Do in memory cache update to keep the app UI up to date
        Single<Optional<UserInfo>> localUser = getUserWithIdFromLocalRepository(id);
        return localUser;
    }

    @Override
    public void refreshUsers() {
        mCacheIsDirty = true;
    }

    @Override
    public void deleteAllUsers() {
        mUserRemoteDataSource.deleteAllUsers();
        mUserLocalDataSource.deleteAllUsers();
        if (mCachedUsers == null) {
            mCachedUsers = new LinkedHashMap<>();
        }
        mCachedUsers.clear();
    }

    @Override
    public void deleteUser(@NonNull String userId) {
        mUserRemoteDataSource.deleteUser(checkNotNull(userId));
        mUserLocalDataSource.deleteUser(checkNotNull(userId));
        if (mCachedUsers != null) {
            mCachedUsers.remove(userId);
        }
    }

    @Nullable
    private UserInfo getUserWithId(@NonNull String id) {
        checkNotNull(id);
        if (mCachedUsers == null || mCachedUsers.isEmpty()) {
            return null;
        } else {
            return mCachedUsers.get(id);
        }
    }

    @NonNull
    Single<Optional<UserInfo>> getUserWithIdFromLocalRepository(@NonNull final String id) {
        // The local source always returns a present Optional, possibly wrapping a blank UserInfo.
        // So this branch runs on every lookup, caching that object under id and clearing the dirty
        // flag.
        return mUserLocalDataSource.getUser(id).doOnSuccess(userOptional -> {
            if (userOptional.isPresent()) {
                UserInfo user = userOptional.get();
                Log.d(user.toString());
                // Do in memory cache update to keep the app UI up to date
                mCachedUsers.put(id, user);
                mCacheIsDirty = false;
            }
        });
    }
}
