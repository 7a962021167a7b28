package com.dalrezo.game.box;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.amlzq.android.io.PrefsUtil;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;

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
}
