/*
 * Exercises the update check in Settings, opened for a signed-in user. When the installed version
 * is left as it is, the check answers with a MaterialDialog holding the latest-version string.
 * When the installed version is lowered to 10 and archive info carrying the installed app's
 * signature is registered for the expected download path, the check shows an upgrade AlertDialog.
 * Its positive button downloads the APK and starts the installer.
 */
package com.dalrezo.game.box.game;

import android.app.Application;
import android.content.Intent;

import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Rule;

import static com.dalrezo.game.box.game.DownloadJobsTest.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;

/** The app's update check in Settings (own JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadUpdateCheckTest {

    @Rule
    public final Host.Device device = new Host.Device();

    @Test
    public void theUpdateCheckSaysLatestWhenTheServerHasNoNewerVersion() throws Exception {
        android.app.Activity settings = openSettings();
        tap(settings.findViewById(R.id.ll_check_update));
        // waitForDialog polls the main looper for up to 10 s and fails when no dialog is showing.
        android.app.Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof com.afollestad.materialdialogs.MaterialDialog);
        // Compared against the string resource rather than a literal, so the check follows the
        // app's own text.
        assertEquals(settings.getString(R.string.currently_the_latest_version),
                ((com.afollestad.materialdialogs.MaterialDialog) dialog).getContentView().getText().toString());
    }

    @Test
    public void theUpdateCheckDownloadsTheNewerAppAndOffersInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has version 1.0.9 (10) of the app, signed; the server has 1.0.10 (11).
        android.content.pm.Signature signature = new android.content.pm.Signature("0102030405");
        // The mutable PackageInfo changes what the package manager reports for this app itself, so
        // the check reads version 10 with this signature.
        android.content.pm.PackageInfo me = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        me.versionCode = 10;
        me.versionName = "1.0.9";
        me.signatures = new android.content.pm.Signature[]{signature};
        // The expected download path is the download directory plus the app name, an underscore
        // and the version name, for example 1.0.10 giving the name followed by _1.0.10.apk; the
        // registered info below is keyed on this exact path.
        java.io.File apk = new java.io.File(com.amlzq.android.util.StorageUtil.getDownload(),
                app.getString(R.string.app_name) + "_1.0.10.apk");
        // What the installer reads of the release's signature (the served APK is not signed).
        android.content.pm.PackageInfo signedArchive = new android.content.pm.PackageInfo();
        signedArchive.packageName = app.getPackageName();
        signedArchive.versionCode = 11;
        signedArchive.signatures = new android.content.pm.Signature[]{signature};
        // Reading archive info at this path now returns version 11 with the same signature as the
        // installed app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), signedArchive);

        android.app.Activity settings = openSettings();
        tap(settings.findViewById(R.id.ll_check_update));
        // The upgrade offer is a platform AlertDialog, not a MaterialDialog, so its title is read
        // through the shadow.
        android.app.AlertDialog dialog = (android.app.AlertDialog) waitForDialog();
        assertEquals(app.getString(R.string.app_upgrade), shadowOf(dialog).getTitle().toString());
        tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent install = nextStartedActivity(app);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is the server's release of this app.
        java.io.File copy = new java.io.File(apk.getParentFile(), "copy.apk");
        // The file is copied to another path so that getPackageArchiveInfo parses the real bytes
        // instead of returning the info registered for the original path.
        java.nio.file.Files.copy(apk.toPath(), copy.toPath());
        android.content.pm.PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0);
        assertEquals(app.getPackageName(), archive.packageName);
        assertEquals(11, archive.versionCode);
    }
}
