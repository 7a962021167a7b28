package com.dalrezo.game.box;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.architecture.schedulers.SchedulerProvider;
import com.amlzq.guava.common.base.Preconditions;
import com.dalrezo.game.box.data.database.DaoSession;
import com.dalrezo.game.box.data.database.MyDatabase;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.data.source.UserRepository;
import com.dalrezo.game.box.data.source.local.UserLocalDataSource;
import com.dalrezo.game.box.data.source.remote.UserRemoteDataSource;

public class Injection {

	public static DaoSession provideDatabase() {
		return MyDatabase.getInstance().getDaoSession();
	}

	public static UserRepository provideUserRepository(@NonNull Context context) {
		Preconditions.checkNotNull(context);
		return UserRepository.getInstance(UserRemoteDataSource.getInstance(), UserLocalDataSource.getInstance(
				context.getApplicationContext(), provideSchedulerProvider(), provideDatabase().getUserInfoDao()));
	}

	public static SimpleRepository provideSimpleRepository(@NonNull Context context) {
		Preconditions.checkNotNull(context);
		return SimpleRepository.getInstance(context.getApplicationContext());
	}

	public static BaseSchedulerProvider provideSchedulerProvider() {
		return SchedulerProvider.getInstance();
	}

}
