package com.dalrezo.game.box.game;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.manager.GameManagerActivity;

import stubs.portal.DownloadRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;

/**
 * Downloading, installing and upgrading games, the game manager, the app's update
 * check; from the app's screens, against the portal stand-in, which serves the packages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadJobsTest {

    @Rule
    public final Host.Device device = new Host.Device();

    @Test
    public void theActionButtonDownloadsPausesResumesInstallsAndOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launchHome();
        Screen.waitFor(activity, "萌宠小镇");
        assertEquals("下载", actionButton(activity, "萌宠小镇").getText().toString());

        DownloadRoutes.holdDownloads(true);
        try {
            tap(actionButton(activity, "萌宠小镇"));
            String shown = waitForButton(activity, "萌宠小镇", "%");
            assertTrue(shown, shown.endsWith("%"));
            assertEquals(1, downloadBadge(activity));
            tap(actionButton(activity, "萌宠小镇"));
            assertEquals("继续", waitForButton(activity, "萌宠小镇", "继续"));
            tap(actionButton(activity, "萌宠小镇"));
            assertTrue(waitForButton(activity, "萌宠小镇", "%").endsWith("%"));
        } finally {
            DownloadRoutes.holdDownloads(false);
        }
        assertEquals("安装", waitForButton(activity, "萌宠小镇", "安装"));
        assertEquals(0, downloadBadge(activity));
        // At the end of the download the installer is asked to install the file.
        Intent install = nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dalrezo.game.box.files", install.getData().getAuthority());
        // The downloaded file is the server's package of the game.
        java.io.File apk = new java.io.File(GameManager.getAPKPath("萌宠小镇"));
        android.content.pm.PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        assertEquals("com.example.pettown", archive.packageName);
        assertEquals(301, archive.versionCode);
        // The user taps install: the installer again.
        tap(actionButton(activity, "萌宠小镇"));
        assertEquals(install.getData(), nextStartedActivity(app).getData());

        installAsTheSystemDoes(app, archive);
        assertEquals("打开", waitForButton(activity, "萌宠小镇", "打开"));
        tap(actionButton(activity, "萌宠小镇"));
        Intent launch = nextStartedActivity(app);
        assertEquals("com.example.pettown", launch.getComponent().getPackageName());
    }

    @Test
    public void aPackageAddedOrRemovedTurnsTheButtonsToOpenOrDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launchHome();
        Screen.waitFor(activity, "方块消消乐");
        android.content.pm.PackageInfo game = new android.content.pm.PackageInfo();
        game.packageName = "com.example.blockpop";
        installAsTheSystemDoes(app, game);
        assertEquals("打开", waitForButton(activity, "方块消消乐", "打开"));
        shadowOf(app.getPackageManager()).removePackage("com.example.blockpop");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.blockpop")));
        assertEquals("下载", waitForButton(activity, "方块消消乐", "下载"));
    }

    @Test
    public void aGameKeepsItsStateOnItsPageAndRowThroughADeletedPackageAnInstallAndAnUninstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launchHome();
        Screen.waitFor(activity, "星海远航");
        tap(actionButton(activity, "星海远航"));
        assertEquals("安装", waitForButton(activity, "星海远航", "安装"));
        nextStartedActivity(app);
        // The package is deleted before the user installs it: 安装 downloads it again.
        java.io.File apk = new java.io.File(GameManager.getAPKPath("星海远航"));
        assertTrue(apk.delete());
        DownloadRoutes.holdDownloads(true);
        tap(actionButton(activity, "星海远航"));
        assertTrue(waitForButton(activity, "星海远航", "%").endsWith("%"));
        DownloadRoutes.holdDownloads(false);
        assertEquals("安装", waitForButton(activity, "星海远航", "安装"));
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity(app).getAction());

        // The game's page, opened from its row, shows the downloaded state, and the row keeps it.
        tap(row(actionButton(activity, "星海远航")));
        GameDetailActivity page = Robolectric.buildActivity(GameDetailActivity.class, nextStartedActivity(app)).setup().get();
        Screen.waitFor(page, "游戏截图");
        TextView download = page.findViewById(R.id.btn_download);
        assertEquals("安装", download.getText().toString());
        assertEquals("安装", waitForButton(activity, "星海远航", "安装"));

        // Installed, the page shows 打开 under its own header; uninstalled with the package still
        // on disk, 安装 again, and a tap asks the installer.
        installAsTheSystemDoes(app, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
        assertEquals("打开", download.getText().toString());
        assertEquals("星海远航", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(app.getPackageManager()).removePackage("com.example.starsea");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.starsea")));
        assertEquals("安装", waitForButton(activity, "星海远航", "安装"));
        assertEquals("安装", download.getText().toString());
        tap(download);
        assertEquals("application/vnd.android.package-archive", nextStartedActivity(app).getType());
    }

    /** The user taps the home top bar's download button: the game manager. */
    static android.app.Activity openGameManager(MainActivity activity) throws Exception {
        tap(activity.findViewById(R.id.ib_download));
        Intent intent = nextStartedActivity(RuntimeEnvironment.getApplication());
        assertEquals(GameManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameManagerActivity.class, intent).setup().get();
    }

    /** Settings, as the Mine tab opens it for a signed-in user. */
    static android.app.Activity openSettings() throws Exception {
        Host.signIn("tester01", "pass1234");
        Host.runStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dalrezo.game.box.ActionActivity.class);
        intent.putExtra("KEY_FRAGMENT_TAG", "SettingFragment");
        return Robolectric.buildActivity(com.dalrezo.game.box.ActionActivity.class, intent).setup().get();
    }

    static android.app.Dialog waitForDialog() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        android.app.Dialog dialog;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no dialog");
    }

    static View find(android.app.Activity activity, String text) {
        java.util.List<View> found = new java.util.ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text + " on\n" + Screen.text(activity));
        }
        return found.get(0);
    }

    /** The next activity the app starts, waiting for it (10 s at most); null when none. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                break;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return intent;
    }

    /** The installer installs the package and the system broadcasts PACKAGE_ADDED. */
    static void installAsTheSystemDoes(Application app, android.content.pm.PackageInfo archive) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        archive.applicationInfo = new android.content.pm.ApplicationInfo();
        archive.applicationInfo.packageName = archive.packageName;
        pm.installPackage(archive);
        ComponentName main = new ComponentName(archive.packageName, archive.packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + archive.packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the game's action button text contains the text (10 s at most); the
     * screen is laid out again each time, as a device's next frame does after a list's data changed.
     */
    static String waitForButton(android.app.Activity activity, String name, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String shown;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            shown = actionButton(activity, name).getText().toString();
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return shown;
    }

    /** The number the home top bar's download badge draws (0 when it draws none). */
    static int downloadBadge(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View download = activity.findViewById(R.id.ib_download);
        ViewGroup parent = (ViewGroup) download.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof q.rorbin.badgeview.QBadgeView) {
                String text = org.robolectric.util.ReflectionHelpers.getField(parent.getChildAt(i), "mBadgeText");
                return text == null ? 0 : Integer.parseInt(text);
            }
        }
        return 0;
    }

    /** The app starts on its home screen (the download service it starts sees the Wi-Fi too). */
    static MainActivity launchHome() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        Host.onWifi(DownloadManagerService.context);
        return activity;
    }

    /** The action button of the first list row that shows the game's name. */
    static TextView actionButton(android.app.Activity activity, String name) {
        java.util.List<View> found = new java.util.ArrayList<>();
        find(activity.getWindow().getDecorView(), name, found);
        // The last: a list's header (home's banner) holds rows of its own before the list's rows.
        java.util.Collections.reverse(found);
        for (View view : found) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            TextView button = row.findViewById(R.id.btn_action);
            if (row.getParent() instanceof android.support.v7.widget.RecyclerView && button != null && button.isShown()) {
                return button;
            }
        }
        throw new AssertionError("no action button for " + name + " on\n" + Screen.text(activity));
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void find(View view, String text, java.util.List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
