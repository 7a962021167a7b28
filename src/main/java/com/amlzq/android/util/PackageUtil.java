package com.amlzq.android.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amlzq.android.content.ContextHolder;

import java.io.File;

/**
 * Facts about a package: an APK file, or a package installed on the device.
 */
public class PackageUtil {

    /**
     * @return the package name inside the APK file, "" when it is no readable APK
     */
    public static String getPackageName(File apkFile) {
        PackageManager pm = ContextHolder.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return info == null ? "" : info.packageName;
    }

    /**
     * @return the installed package's version code, 0 when it is not installed
     */
    public static int getVersionCode(String packageName) {
        PackageInfo info = getInstalledInfo(packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the installed package's version name, "" when it is not installed
     */
    public static String getVersionName(String packageName) {
        PackageInfo info = getInstalledInfo(packageName);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getInstalledInfo(String packageName) {
        try {
            return ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
