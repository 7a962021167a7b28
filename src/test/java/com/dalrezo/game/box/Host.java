package com.dalrezo.game.box;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.amlzq.android.io.PrefsUtil;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.game.DownloadManagerService;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;

import stubs.portal.DownloadRoutes;
import stubs.portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: the portal server stand-in, started once per test JVM on the port the build
 * reserved (MyConfig.PORTAL_HOST reads portal.host, which points at it), and Robolectric, which
 * runs the services the app starts the way the system would.
 */
public final class Host {

    private Host() {
    }

    public static synchronized void startPortal() throws IOException {
        if (System.getProperty("portal.started") == null) {
            PortalServer.start(Integer.getInteger("portal.port"));
            System.setProperty("portal.started", "true");
        }
    }

    /**
     * Starts the portal, runs the services that the application asked for, and launches the activity.
     */
    public static <T extends Activity> T launch(Class<T> activityClass) throws Exception {
        startPortal();
        runStartedServices();
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * Signs the account in against the portal and keeps the user the way SignInFragment does with
     * the server's answer: MyApplication.mUser, the saved user id, the database, the EventBus post.
     */
    public static UserInfo signIn(String account, String password) throws Exception {
        startPortal();
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = Injection.provideSimpleRepository(context).login(account, password).blockingFirst().data;
        MyApplication.mUser = user;
        PrefsUtil.save(context, MyConstant.SPKEY_USERID, user.getUserId());
        Injection.provideUserRepository(context).insertOrUpdateUser(user, 0);
        EventBus.getDefault().post(user);
        return user;
    }

    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            Class<? extends Service> serviceClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
        }
    }

    /** The device is on Wi-Fi. */
    public static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The device of the download tests: storage granted, on Wi-Fi, room for downloads,
     * FileDownloader's service bound; after each test the app's process ends.
     */
    public static final class Device extends ExternalResource {

        private static IBinder sDownloaderBinder;

        @Override
        protected void before() {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            onWifi(app);
            ShadowStatFs.registerStats(app.getExternalFilesDir(null).getParentFile(), 100000, 90000, 90000);
            ShadowStatFs.registerStats(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), 100000, 90000, 90000);
            // Each test has a new application with new directories: FileProvider forgets the roots it
            // read from the last test's (kept in a static cache).
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            // The system binds FileDownloader's service for the app: its binder is handed to whoever
            // binds it. It runs once for the test JVM, like the downloader's process on a device.
            Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
            if (sDownloaderBinder == null) {
                sDownloaderBinder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                        .create().get().onBind(intent);
            }
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), sDownloaderBinder);
        }

        @Override
        protected void after() {
            // The app's process ends: its downloads stop. The app's database outlives the test in
            // this JVM (a static instance): the next test's app starts with none of these downloads.
            DownloadRoutes.holdDownloads(false);
            Injection.provideDatabase().getDownloadInfoDao().deleteAll();
            DownloadManagerService.initVars();
        }
    }
}
