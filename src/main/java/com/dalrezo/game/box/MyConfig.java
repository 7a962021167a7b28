package com.dalrezo.game.box;

import android.app.Application;

import com.amlzq.android.content.ContextHolder;
import com.dalrezo.game.box.game.GameManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application's configuration, and what has to be set up before anything else runs.
 */
public class MyConfig {

    public static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Prefix of every SharedPreferences key the application saves.
     */
    public static final String IDENTIFY = "gamebox";

    /**
     * The distribution channel reported to analytics.
     */
    public static final String CHANNEL_ID = BuildConfig.FLAVOR;

    /**
     * host[:port]/ of the portal server, from the system property "portal.host"
     * (default "127.0.0.1:8080/"). It always ends with "/", as RemoteAPIs.BASE_URL needs.
     */
    public static final String PORTAL_HOST = portalHost();

    private static String portalHost() {
        String host = System.getProperty("portal.host", "127.0.0.1:8080/");
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * Called first in Application.onCreate: keeps the application Context for the whole app, sets
     * up the downloader, and reads the installed packages.
     */
    public static void configApplication(Application application) {
        ContextHolder.init(application);
        FileDownloader.setup(application);
        GameManager.initPackageNames();
    }
}
