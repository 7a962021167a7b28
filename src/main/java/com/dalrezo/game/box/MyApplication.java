package com.dalrezo.game.box;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.amlzq.android.push.PushHelper;
import com.amlzq.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.game.DownloadManagerService;
import com.dalrezo.game.box.lib.easemob.IMHelper;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    public static UserInfo mUser;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter());
        MyConfig.configApplication(this);

        // init user: the one signed in last time (by the saved user id), else a blank one
        mUser = Injection.provideUserRepository(this).getUser().blockingGet().get();

        uMengInitialize();

        Intent intent = new Intent(this, DownloadManagerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        //environment initialization
        IMHelper.DEBUG = MyConfig.DEBUG;
        IMHelper.getInstance().onApplicationCreate(this);
        PushHelper.getInstance().onApplicationCreate(this);
    }

    public static boolean isLogin() {
        return null != mUser && StringUtil.notEmpty(mUser.getAccessToken());
    }

    public static String getLoginUserId() {
        String id = "";
        if (isLogin()) {
            id = mUser.getUserId();
        }
        return id;
    }

    private void uMengInitialize() {
        UMConfigure.init(this
                , "YOUR_UMENG_APP_KEY"
                , MyConfig.CHANNEL_ID
                , UMConfigure.DEVICE_TYPE_PHONE
                , null);
        // enable log encryption
        UMConfigure.setEncryptEnabled(true);
        // enable log output in debug builds
        UMConfigure.setLogEnabled(MyConfig.DEBUG);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setSessionContinueMillis(40 * 1000);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

}
