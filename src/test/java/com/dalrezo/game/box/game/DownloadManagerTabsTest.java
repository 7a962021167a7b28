/*
 * Drives the game manager's Downloads and Upgrades tabs from the home screen, using the static
 * helpers of DownloadJobsTest to find rows and buttons, wait for them and capture started
 * activities. The first test downloads a game until its button reads 安装, then deletes the record
 * from the Downloads tab with the file box ticked. It checks that the row, the file and the
 * service's downloaded list are all gone, and that the game then downloads anew. The second test
 * installs an older version of a game, opens the Upgrades tab and checks that its 更新 button
 * fetches the server's newer package.
 */
package com.dalrezo.game.box.game;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Rule;

import static com.dalrezo.game.box.game.DownloadJobsTest.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrezo.game.box.Screen.tap;

/** The game manager's Downloads and Upgrades tabs (own JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadManagerTabsTest {

    @Rule
    public final Host.Device device = new Host.Device();

    @Test
    public void theManagersDownloadsTabDeletesARecordAndItsFileAndTheGameDownloadsAnew() throws Exception {
        MainActivity activity = launchHome();
        Screen.waitFor(activity, "极速狂飙");
        // No download is held here, so waiting for 安装 waits for the whole download to finish and
        // the file to be on disk.
        tap(actionButton(activity, "极速狂飙"));
        assertEquals("安装", waitForButton(activity, "极速狂飙", "安装"));
        java.io.File apk = new java.io.File(GameManager.getAPKPath("极速狂飙"));
        assertTrue(apk.exists());

        android.app.Activity manager = openGameManager(activity);
        // waitFor returns the screen's text, which is passed as the assertion message so a failure
        // shows what the manager displayed.
        String screen = Screen.waitFor(manager, "安装");
        assertTrue(screen, screen.contains("极速狂飙") && screen.contains("安装"));
        // A tap on the row shows its delete label; delete asks, with "also delete the file" ticked.
        tap(row(find(manager, "极速狂飙")));
        tap(find(manager, "删除\"极速狂飙\""));
        // The latest dialog is the confirmation the delete label opened; it is cast to
        // MaterialDialog so its prompt checkbox can be read.
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isPromptCheckBoxChecked());
        tap(dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        // 暂无下载 appearing means the list has no download rows left.
        screen = Screen.waitFor(manager, "暂无下载");
        // The game's name may still appear under 猜你喜欢 as a recommendation, so the check only fails
        // when the name comes before that heading.
        assertTrue(screen, !screen.contains("极速狂飙") || screen.indexOf("极速狂飙") > screen.indexOf("猜你喜欢"));
        assertTrue(!apk.exists());
        // The service's static list must be empty too, so the delete removed the record from the
        // service and not only from the manager's list.
        assertTrue(DownloadManagerService.downloadedInfoList.isEmpty());

        // Downloading it again starts anew.
        manager.finish();
        // Finishing the manager leaves the home activity, whose button now downloads again; the
        // file existing afterwards shows a new download wrote it.
        tap(actionButton(activity, "极速狂飙"));
        assertEquals("安装", waitForButton(activity, "极速狂飙", "安装"));
        assertTrue(apk.exists());
    }

    @Test
    public void theUpgradesTabListsNewerVersionsOfInstalledGamesAndUpgrades() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1.4.0 of 魔境守望 is installed; the server has 1.5.0.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.wz.mojing";
        // The installed versionCode 140 is below the 150 the test reads from the server's package
        // at the end, which is what lets the game be offered as an upgrade.
        installed.versionCode = 140;
        installed.versionName = "1.4.0";
        installAsTheSystemDoes(app, installed);
        // Called after the install so that GameManager's package names include the one just added.
        GameManager.initPackageNames();

        android.app.Activity manager = openGameManager(launchHome());
        android.support.v4.view.ViewPager pager = manager.findViewById(R.id.view_pager);
        // Item 1 is the pager's second page, the Upgrades tab.
        pager.setCurrentItem(1);
        String screen = Screen.waitFor(manager, "魔境守望");
        assertTrue(screen, screen.contains("魔境守望") && screen.contains("更新"));
        // The upgrade row's button (the recommendations under it may list the game too, as installed).
        TextView upgrade = null;
        java.util.List<View> names = new java.util.ArrayList<>();
        find(manager.getWindow().getDecorView(), "魔境守望", names);
        // Each row that shows the name is checked, and only a row whose button reads 更新 is kept; a
        // recommendation row that lists the game as installed shows other text.
        for (View name : names) {
            TextView button = row(name).findViewById(R.id.btn_action);
            if (button != null && "更新".contentEquals(button.getText())) {
                upgrade = button;
            }
        }
        assertTrue(screen, upgrade != null);
        tap(upgrade);
        // The update downloads the package and then starts the installer; the archive read from
        // the game's path afterwards must be version 150.
        Intent install = nextStartedActivity(app);
        assertEquals("application/vnd.android.package-archive", install.getType());
        android.content.pm.PackageInfo archive = app.getPackageManager()
                .getPackageArchiveInfo(GameManager.getAPKPath("魔境守望"), 0);
        assertEquals("com.example.wz.mojing", archive.packageName);
        assertEquals(150, archive.versionCode);
    }
}
