/*
 * Checks that downloads survive a restart of the app. One game is paused mid-download and another
 * downloaded in full; then the service's variables are reset, a new service instance is created
 * and started, and the game manager is opened. The manager must list the finished game with 安装 and
 * the paused one with 继续.
 */
package com.dalrezo.game.box.game;

import android.app.Application;

import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.Screen;

import stubs.portal.DownloadRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Rule;

import static com.dalrezo.game.box.game.DownloadJobsTest.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrezo.game.box.Screen.tap;

/** The download service keeps the downloads over a restart of the app (own JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadServiceRestartTest {

    @Rule
    public final Host.Device device = new Host.Device();

    @Test
    public void theDownloadServiceKeepsTheDownloadsOverARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launchHome();
        Screen.waitFor(activity, "方块消消乐");
        // Holding the downloads keeps 青锋剑影 in progress long enough to pause it; the finally
        // releases them so the next download runs through.
        DownloadRoutes.holdDownloads(true);
        try {
            tap(actionButton(activity, "青锋剑影"));
            assertTrue(waitForButton(activity, "青锋剑影", "%").endsWith("%"));
            tap(actionButton(activity, "青锋剑影"));
            assertEquals("继续", waitForButton(activity, "青锋剑影", "继续"));
        } finally {
            DownloadRoutes.holdDownloads(false);
        }
        // Downloaded after the release, so it reaches 安装 and leaves a finished record beside the
        // paused one.
        tap(actionButton(activity, "方块消消乐"));
        assertEquals("安装", waitForButton(activity, "方块消消乐", "安装"));

        // The app starts again: the service reads the downloads back from the database.
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get().finish();
        // Reset before the service is built again, so the new instance starts from initial
        // variables rather than the ones the first run filled.
        DownloadManagerService.initVars();
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1.
        Robolectric.buildService(DownloadManagerService.class).create().startCommand(0, 1);
        // Wi-Fi is reported again to the new service's context.
        Host.onWifi(DownloadManagerService.context);
        android.app.Activity manager = openGameManager(launchHome());
        String screen = Screen.waitFor(manager, "青锋剑影");
        assertTrue(screen, screen.contains("方块消消乐") && screen.contains("安装"));
        // actionButton also works on the manager's list; the paused download must still offer 继续.
        assertEquals("继续", actionButton(manager, "青锋剑影").getText().toString());
    }
}
