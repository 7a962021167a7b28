package com.amlzq.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.amlzq.android.content.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The packages on the device: list, install, launch.
 */
public class SystemUtil {

    /**
     * The installed packages as {@link #getInstalledPackages2()} last read them; callers keep it
     * up to date when a package is added or removed.
     */
    public static List<PackageInfo> installedPackages = new ArrayList<>();

    /**
     * Reads the installed packages from the PackageManager, and keeps them in
     * {@link #installedPackages}.
     */
    public static List<PackageInfo> getInstalledPackages2() {
        List<PackageInfo> packages = ContextHolder.getContext().getPackageManager().getInstalledPackages(0);
        installedPackages = new ArrayList<>(packages);
        return packages;
    }

    public static boolean isInstalled(String packageName) {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the system installer to install the APK, shared through the application's FileProvider
     * whose authority is the package name followed by ".files".
     */
    public static void installApp(String apkPath) {
        Context context = ContextHolder.getContext();
        installApp(context, new File(apkPath), context.getPackageName() + ".files");
    }

    /**
     * Asks the system installer to install the APK file.
     *
     * @param authority the authority of the FileProvider that shares the file (Android 7 and up)
     */
    public static void installApp(Context context, File apkFile, String authority) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Starts the package's launcher activity.
     *
     * @throws ActivityNotFoundException when the package is not installed or has no launcher
     *                                   activity
     */
    public static void launcherApp(String packageName) {
        Context context = ContextHolder.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new ActivityNotFoundException("No launcher activity for " + packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
