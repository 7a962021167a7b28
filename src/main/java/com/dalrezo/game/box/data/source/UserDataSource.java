/*
 * Declares the user data operations shared by the local store, the remote service and the
 * repository: reactive reads, an insert-or-update returning a result bean, and refresh and delete
 * calls.
 */
package com.dalrezo.game.box.data.source;

import android.support.annotation.NonNull;

import com.amlzq.android.bean.ObjectBean;
import com.amlzq.guava.common.base.Optional;
import com.dalrezo.game.box.data.entity.UserInfo;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface UserDataSource {

    /**
     * Source selectors: the repository's two-argument insertOrUpdateUser writes locally for
     * LOCAL_DATA_SOURCE and remotely for any other value.
     */
    int LOCAL_DATA_SOURCE  = 0;
    int REMOTE_DATA_SOURCE = 1;

    Flowable<List<UserInfo>> getUsers();

    Single<Optional<UserInfo>> getUser(@NonNull String id);

    Single<ObjectBean<String>> insertOrUpdateUser(@NonNull UserInfo user);

    void refreshUsers();

    void deleteAllUsers();

    void deleteUser(@NonNull String id);
}
