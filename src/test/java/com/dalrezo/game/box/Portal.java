package com.dalrezo.game.box;

import java.io.IOException;

import stubs.portal.PortalServer;

/**
 * Starts the portal server stand-in once per test JVM, on the port the build reserved
 * (system property portal.port; MyConfig.PORTAL_HOST reads portal.host, which points at it).
 */
public final class Portal {

    private Portal() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("portal.started") == null) {
            PortalServer.start(Integer.getInteger("portal.port"));
            System.setProperty("portal.started", "true");
        }
    }
}
