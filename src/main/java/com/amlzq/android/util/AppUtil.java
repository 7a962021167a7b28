/*
 * Takes the package name from ContextHolder's context and passes it to PackageUtil for the version
 * code and name, so ContextHolder.init must run first.
 */
package com.amlzq.android.util;

import com.amlzq.android.content.ContextHolder;

/**
 * Facts about this application.
 */
public class AppUtil {

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    public static int getVersionCode() {
        return PackageUtil.getVersionCode(getPackageName());
    }

    public static String getVersionName() {
        return PackageUtil.getVersionName(getPackageName());
    }
}
