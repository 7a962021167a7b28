package com.dalrezo.game.box;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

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
